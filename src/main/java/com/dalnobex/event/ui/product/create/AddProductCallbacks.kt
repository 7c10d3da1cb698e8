package com.dalnobex.event.ui.product.create

import com.dalnobex.event.dao.local.ExhibitorDao
import com.dalnobex.event.helper.mvp.ResultCallback
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductCategory

/** The categories to pick from go to the form; the dialog is hidden only if the user asked for them. */
class FetchProductCategoriesCallback(
    presenter: AddProductPresenter, isButtonPressed: Boolean, private val view: AddProductContract.View?
) : ResultCallback(presenter, view, hideProgress = isButtonPressed) {

    override fun onSuccess(result: Any?, message: String?) {
        @Suppress("UNCHECKED_CAST")
        view?.onBindProductCategories(result as List<RMProductCategory>)
    }
}

/** The exhibitor (the product's owner) goes to the form, then an edited product is loaded; without it the screen closes. */
class FetchMyExhibitorDetailsCallback(
    private val presenter: AddProductPresenter, private val updateProduct: Boolean, private val appEditionId: Int,
    private val productId: Int, dao: ExhibitorDao, private val view: AddProductContract.View?
) : ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        view?.onBindMyExhibitor(result as RMExhibitor)
        if (updateProduct) presenter.fetchProductDetail(appEditionId, productId)
    }

    override fun onFailure(message: String?) {
        super.onFailure(message)
        view?.closeActivity()
    }
}

/** A new product saved: the server's message, then the screen closes. */
class SaveOrUpdateProductCallback(presenter: AddProductPresenter, view: AddProductContract.View?) :
    ResultCallback(presenter, view, closeOnSuccess = true)

/** An edited product saved: the server's message, then the screen closes. */
class SaveOrUpdateProductUpdateCallback(presenter: AddProductPresenter, view: AddProductContract.View?) :
    ResultCallback(presenter, view, closeOnSuccess = true)

/** The product deleted: the server's message, then the screen closes. */
class AddProductDeleteCallback(presenter: AddProductPresenter, view: AddProductContract.View?) :
    ResultCallback(presenter, view, closeOnSuccess = true)
