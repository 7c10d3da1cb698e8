/*
 * Pairs the login screen's callbacks with the presenter calls behind them. login and guestUser
 * start a session, downloadAllData fetches the listed classes, and validateExhibition can toggle
 * the switch-event menu.
 */
package com.dalnobex.event.ui.login

import com.dalnobex.event.dao.model.auth.GuestRequest
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.helper.mvp.IDataManager

interface LoginContract {
    interface View : IBaseView, IDataManager {
        fun proceedAsGuest(name: String?, email: String?)
        fun showResponseMessage(message: String?, success: Boolean)
        fun guestAccessSuccess(appEditionId: Int)
        fun downloadSuccess(appEditionId: Int)
        fun downloadFailed(message: String)
        /**
         * True makes the switch-event menu item visible.
         */
        fun invalidateNavigationMenu(showSwitchEvent: Boolean)
    }

    interface Presenter {
        fun login(appEditionId: Int, editionId: Int, guestRequest: GuestRequest)
        fun guestUser(appEditionId: Int)
        fun downloadAllData(appEditionId: Int, classes: Array<Class<*>>)
        fun validateExhibition()
    }
}
