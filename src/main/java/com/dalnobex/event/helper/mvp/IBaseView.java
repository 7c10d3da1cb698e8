/*
 * The screen operations presenters call: a connectivity check, string lookup, the progress dialog,
 * toasts and messages, and closing. The int overloads take string resource ids.
 */
package com.dalnobex.event.helper.mvp;

import androidx.annotation.StringRes;

/** What every screen offers its presenter; each Contract.View extends it. */
public interface IBaseView {
    boolean isNetworkConnected();

    String getStringRes(@StringRes int resId);

    void showProgressDialog(String message);

    void showProgressDialog(@StringRes int resId);

    void hideProgressDialog();

    void showToastMessage(String message);

    void showToastMessage(@StringRes int resId);

    void showCustomMessage(String message, boolean success);

    void showErrorMessage(String message);

    void closeActivity();
}
