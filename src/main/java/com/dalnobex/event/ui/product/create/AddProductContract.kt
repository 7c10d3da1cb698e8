package com.dalnobex.event.ui.product.create

import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductCategory

/** Adding, editing and deleting one of the exhibitor's products. */
interface AddProductContract {
    interface View : IBaseView {
        fun onBindProductCategories(categories: List<RMProductCategory>)
        fun onBindMyExhibitor(exhibitor: RMExhibitor)
        fun onBindProductDetail(product: RMExhibitorProduct)
    }

    interface Presenter {
        fun fetchProductCategories(appEditionId: Int, isButtonPressed: Boolean)
        fun fetchMyExhibitorDetails(appEditionId: Int, productId: Int, updateProduct: Boolean)
        fun fetchProductDetail(appEditionId: Int, productId: Int)
        fun saveOrUpdateProduct(updateProduct: Boolean, newProduct: AddProductDetail, oldProduct: RMExhibitorProduct?)
        fun deleteProduct(productDetail: RMExhibitorProduct)
    }
}
