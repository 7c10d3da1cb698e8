package com.dalnobex.event.ui.product.detail

import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMFavoriteProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead

/** One product: favourite, delete (its owner) and a lead for its exhibitor. */
interface ProductDetailContract {
    interface View : IBaseView {
        fun onBindProductDetail(product: RMExhibitorProduct)
        fun favoriteUpdated(isFavorite: Boolean, message: String)
    }

    interface Presenter {
        fun populateProductDetail(appEditionId: Int, exProductId: Int)
        fun deleteProduct(productDetail: RMExhibitorProduct)
        fun changeFavorite(previousReference: RMFavoriteProduct?, editionId: Int, productId: Int, prodCategoryId: Int, favorite: Boolean)
        fun saveLead(exhibitorId: Int, leadDetail: RMLead)
    }
}
