package com.dalnobex.event.helper.mvp

import android.os.Message
import com.dalnobex.event.helper.MyHandlerImpl

/**
 * Takes a data layer answer ("SUCCESS", "MESSAGE", the result as obj) to a presenter's view: drops
 * it once the view is detached, hides the progress dialog (if [hideProgress]) and shows the message;
 * on success it closes the screen if [closeOnSuccess].
 */
open class ResultCallback(
    private val presenter: BasePresenter<*>,
    private val view: IBaseView?,
    private val closeOnSuccess: Boolean = false,
    private val hideProgress: Boolean = true
) : MyHandlerImpl(view as? ICredentialCallback) {

    override fun receiveMessage(msg: Message) {
        super.receiveMessage(msg)
        if (!presenter.isViewAttached) return
        if (hideProgress) view?.hideProgressDialog()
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
