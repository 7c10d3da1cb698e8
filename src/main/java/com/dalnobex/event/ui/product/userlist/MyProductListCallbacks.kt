package com.dalnobex.event.ui.product.userlist

import com.dalnobex.event.helper.mvp.ResultCallback
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor

/** The signed-in user's exhibitor id from the server goes to the screen; a refusal ends the refresh. */
class UserExhibitorInfoCallback(presenter: MyProductListPresenter, private val view: MyProductListContract.View?) :
    ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        view?.onUserExhibitorInfo(result as Int)
    }

    override fun onFailure(message: String?) {
        view?.swipeRefreshing(false)
        super.onFailure(message)
    }
}

/** The exhibitor's record from the server goes to the screen; a failure ends the refresh. */
class MyExhibitorDetailCallback(presenter: MyProductListPresenter, private val view: MyProductListContract.View?) :
    ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        view?.onMyExhibitorDetail(result as RMExhibitor)
    }

    override fun onFailure(message: String?) {
        view?.swipeRefreshing(false)
        super.onFailure(message)
    }
}

/** A publish status change: shows the server's message and, once stored, redraws the product's row. */
class PublishStatusCallback(
    presenter: MyProductListPresenter, productId: Int, status: Int,
    private val position: Int, private val view: MyProductListContract.View?
) : ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        super.onSuccess(result, message)
        view?.onPublishStatusChanged(position)
    }
}
