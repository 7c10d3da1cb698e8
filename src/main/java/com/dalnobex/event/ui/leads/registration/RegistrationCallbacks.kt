package com.dalnobex.event.ui.leads.registration

import com.dalnobex.event.helper.mvp.ResultCallback
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead

/** A scanned registration: its stored lead, or a new one, goes to the screen; an unknown one shows the server's message. */
class ScanRegistrationDetailCallback(
    presenter: RegistrationPresenter, private val registrationId: String, private val view: RegistrationContract.View?
) : ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        view?.onBindLeadDetail(result as RMLead? ?: RMLead().also { it.registrationId = registrationId.toInt() })
    }
}

/** A saved lead: the server's message, and the stored lead goes back to the screen. */
class SaveLeadCallback(presenter: RegistrationPresenter, private val view: RegistrationContract.View?) :
    ResultCallback(presenter, view) {

    override fun onSuccess(result: Any?, message: String?) {
        super.onSuccess(result, message)
        view?.onBindLeadDetail(result as RMLead)
    }
}
