/*
 * Gives every screen shared behaviour: toasts, one progress dialog at a time, a network check, and
 * lazily created preferences. It also reads the active edition and the signed-in registration.
 * Those reads open the default Realm, copy the found row out and close the Realm, so callers get
 * detached objects. Lookups use ids kept in AppPreferenceManager, so those ids must be stored
 * before the colour or the login detail can be found.
 */
package com.dalnobex.event.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnobex.event.BuildConfig;
import com.dalnobex.event.dao.model.profile.ProfileDetail;
import com.dalnobex.event.enums.EnumMobilePersona;
import com.dalnobex.event.helper.mvp.IBaseView;
import com.dalnobex.event.helper.mvp.ICredentialCallback;
import com.dalnobex.event.helper.mvp.IDataManager;
import com.dalnobex.event.networking.response.authapp.RMAppEdition;
import com.dalnobex.event.networking.response.authuser.RMRegistration;
import com.dalnobex.event.utils.AppPreferenceManager;
import com.dalnobex.event.utils.EasyPreference;

import io.realm.Realm;

/** Base of every screen: messages, progress dialog, network state and the signed-in user's data. */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView, IDataManager, IBaseRepository, ICredentialCallback {
    /**
     * Used when no active edition is stored or the edition has no colour.
     */
    private static final int DEFAULT_PRIMARY_COLOR = Color.parseColor("#1565C0");

    private ProgressDialog progressDialog;
    private AppPreferenceManager appPreferenceManager;

    public static void statusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light status bar flag, keeping the other system UI flags.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public AppPreferenceManager getAppPreferenceManager() {
        // Created on first use, then reused by every preference read and by storeValues.
        if (appPreferenceManager == null) {
            appPreferenceManager = new AppPreferenceManager(this);
        }
        return appPreferenceManager;
    }

    @Override
    public String getStringRes(int resId) {
        return getString(resId);
    }

    @Override
    public void storeValues(String key, Object value) {
        getAppPreferenceManager().store(key, value);
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, or a network that is not
        // yet connected.
        return info != null && info.isConnected();
    }

    @Override
    public void showProgressDialog(String message) {
        // Dismisses any earlier dialog first, so only one is referenced at a time; the user cannot
        // cancel the new one.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        progressDialog = null;
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(int resId) {
        showToastMessage(getString(resId));
    }

    @Override
    public void showCustomMessage(String message, boolean success) {
        // The success flag does not change how the message is shown.
        showToastMessage(message);
    }

    @Override
    public void showErrorMessage(String message) {
        showToastMessage(message);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    public String storageUrl() {
        // The same prefix that NetworkController.makeUrl builds; logo.png becomes the base URL
        // followed by storage/logo.png.
        return BuildConfig.BASE_URL + "storage/";
    }

    public int getEditionID() {
        return getAppPreferenceManager().getEditionId();
    }

    public int getRegistrationNumber() {
        return getAppPreferenceManager().getRegistrationNumber();
    }

    public RMAppEdition getAppEdition() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RMAppEdition edition = realm.where(RMAppEdition.class)
                    .equalTo("appEditionId", getAppPreferenceManager().getActiveAppEditionId()).findFirst();
            // Copying detaches the row, so it stays readable after try-with-resources closes the
            // Realm.
            return edition == null ? null : realm.copyFromRealm(edition);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public int getPrimaryColor() {
        RMAppEdition edition = getAppEdition();
        if (edition == null || edition.getPrimaryColor() == null) {
            return DEFAULT_PRIMARY_COLOR;
        }
        // Stored as text such as #FF5722; Color.parseColor throws IllegalArgumentException for
        // text it cannot read.
        return Color.parseColor(edition.getPrimaryColor());
    }

    public RMRegistration getLoginDetail() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RMRegistration registration = realm.where(RMRegistration.class)
                    .equalTo("registrationId", getRegistrationNumber()).findFirst();
            // Found by the stored registration number, and null when no row matches; an
            // IllegalStateException here is not caught.
            return registration == null ? null : realm.copyFromRealm(registration);
        }
    }

    public String getUserType() {
        // Guests get the guest persona without a database read; others get the stored
        // registration's persona, or null when no registration is stored.
        if (getAppPreferenceManager().isGuestUser()) {
            return EnumMobilePersona.GUEST.getString();
        }
        RMRegistration registration = getLoginDetail();
        return registration == null ? null : registration.getMobilePersona();
    }

    public ProfileDetail fetchRegistrationDetails() {
        // Read from the user_registration_data preference entry as a ProfileDetail.
        return EasyPreference.with(this).getObject("user_registration_data", ProfileDetail.class);
    }
}
