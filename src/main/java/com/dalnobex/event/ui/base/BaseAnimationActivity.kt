/*
 * Themes screens from an app edition. getAppEditionDetail loads the edition by id, detaches a copy
 * and passes it to onApplyTheme, which subclasses override. Nothing is applied when no edition
 * matches.
 */
package com.dalnobex.event.ui.base

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.ui.login.LoginActivity
import io.realm.Realm

/** A screen themed with the active event's colour, with an empty toolbar of its own. */
abstract class BaseAnimationActivity : BaseActivity() {
    var selectedAppEditionId: Int = 0
    var mPrimaryColor: Int = 0

    fun setUpEmptyToolBar(toolbar: Toolbar) {
        toolbar.title = ""
        setSupportActionBar(toolbar)
    }

    fun getAppEditionDetail(appEditionId: Int) {
        Realm.getDefaultInstance().use { realm ->
            realm.where(RMAppEdition::class.java).equalTo("appEditionId", appEditionId).findFirst()
                ?.let { onApplyTheme(realm.copyFromRealm(it)) }
        }
    }

    open fun onApplyTheme(appEdition: RMAppEdition) {
        // The default ignores appEdition and takes the active edition's colour from BaseActivity.
        mPrimaryColor = primaryColor
    }

    fun navigateToExSelectionAffinity() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finishAffinity also closes the screens below this one in the task, leaving only login.
        finishAffinity()
    }
}
