package com.dalnobex.event.helper.mvp;

import androidx.annotation.StringRes;

import com.dalnobex.event.utils.AppPreferenceManager;

/** Gives the data layer the stored settings and the app's strings. */
public interface IDataManager {
    AppPreferenceManager getAppPreferenceManager();

    String getStringRes(@StringRes int resId);
}
