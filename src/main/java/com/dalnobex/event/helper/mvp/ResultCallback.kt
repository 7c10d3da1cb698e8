package com.dalnobex.event.helper.mvp

import android.os.Message
import com.dalnobex.event.helper.MyHandlerImpl

/** Takes a data layer answer to a live view: hides the dialog and shows the message. */
open class ResultCallback(private val presenter: BasePresenter<*>, private val view: IBaseView?, private val closeOnSuccess: Boolean = false) :
    MyHandlerImpl(view as? ICredentialCallback) {

    override fun receiveMessage(msg: Message) {
        super.receiveMessage(msg)
        if (!presenter.isViewAttached) return
        view?.hideProgressDialog()
        val message = msg.data.getString("MESSAGE")
        if (isSuccess) onSuccess(msg.obj, message) else onFailure(message)
    }

    open fun onSuccess(result: Any?, message: String?) {
        view?.showToastMessage(message)
        if (closeOnSuccess) view?.closeActivity()
    }

    open fun onFailure(message: String?) {
        view?.showToastMessage(message)
    }
}

/** A [ResultCallback] that closes the screen on success. */
class ClosingCallback(presenter: BasePresenter<*>, view: IBaseView?) : ResultCallback(presenter, view, closeOnSuccess = true)
