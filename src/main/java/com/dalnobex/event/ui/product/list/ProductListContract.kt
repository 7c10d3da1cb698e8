package com.dalnobex.event.ui.product.list

import android.util.SparseArray
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.ui.product.list.adapter.ProductSection

/** The products of a chosen category. */
interface ProductListContract {
    interface View : IBaseView {
        fun onBindProductList(sortById: Int, sections: SparseArray<ProductSection>, products: List<RMExhibitorProduct>)
        fun productEmptyVisibility(visible: Boolean)
        fun progressBarVisibility(visible: Boolean)
        fun clearLoadedData()
    }

    interface Presenter {
        fun fetchProductList(editionId: Int, categoryId: Int, sortById: Int, isRefresh: Boolean)
        fun getMyExhibitorDetail(appEditionId: Int)
    }
}
