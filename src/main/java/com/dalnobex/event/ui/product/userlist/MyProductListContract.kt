package com.dalnobex.event.ui.product.userlist

import android.util.SparseArray
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.ui.product.list.adapter.ProductSection

/** The signed-in exhibitor's own products, with publish / unpublish. */
interface MyProductListContract {
    interface View : IBaseView {
        fun swipeRefreshing(refreshing: Boolean)
        fun onBindProductList(sortByType: Int, sections: SparseArray<ProductSection>, list: List<RMExhibitorProduct>)
        fun productEmptyVisibility(visible: Boolean)
        fun onUserExhibitorInfo(exhibitorId: Int)
        fun onMyExhibitorDetail(exhibitor: RMExhibitor)
        fun onPublishStatusChanged(position: Int)
    }

    interface Presenter {
        fun fetchUserExhibitorInfo(appEditionId: Int)
        fun fetchMyExhibitorDetails(appEditionId: Int)
        fun getMyProductList(userExhibitorId: Int, sortByType: Int, isRefresh: Boolean)
        fun changePublishStatus(productId: Int, status: Int, position: Int)
    }
}
