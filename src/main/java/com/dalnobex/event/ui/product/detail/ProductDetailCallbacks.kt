package com.dalnobex.event.ui.product.detail

import com.dalnobex.event.helper.mvp.ResultCallback

/** The product deleted: the server's message, then the screen closes. */
class ProductDetailDeleteCallback(presenter: ProductDetailPresenter, view: ProductDetailContract.View?) :
    ResultCallback(presenter, view, closeOnSuccess = true)

/** A lead registered for the product's exhibitor: the server's message. */
class ProductDetailSaveLeadCallback(presenter: ProductDetailPresenter, view: ProductDetailContract.View?) :
    ResultCallback(presenter, view)
