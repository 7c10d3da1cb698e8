/*
 * Reads and writes the signed-in user's settings in the private app_preferences store, under the
 * public key constants that callers also pass to store.
 */
package com.dalnobex.event.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's settings: active app edition, edition, registration, token and flags. */
public class AppPreferenceManager {
    public static final String ACTIVE_APP_EDITION_ID = "active_app_edition_id";
    public static final String EDITION_ID = "edition_id";
    public static final String REGISTRATION_NUMBER = "registration_number";
    public static final String TOKEN = "token";
    public static final String IS_GUEST_USER = "is_guest_user";
    public static final String USER_EXHIBITOR_ID = "user_exhibitor_id";

    private final SharedPreferences preferences;

    public AppPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public int getActiveAppEditionId() {
        // An unset key is told apart from a stored 0, so callers get an IllegalStateException
        // rather than edition 0 when no event has been chosen.
        if (!preferences.contains(ACTIVE_APP_EDITION_ID)) {
            throw new IllegalStateException("No event selected");
        }
        return preferences.getInt(ACTIVE_APP_EDITION_ID, 0);
    }

    public int getEditionId() {
        return preferences.getInt(EDITION_ID, 0);
    }

    public int getRegistrationNumber() {
        // Guests always get 0, whatever registration number is stored.
        return isGuestUser() ? 0 : preferences.getInt(REGISTRATION_NUMBER, 0);
    }

    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    public boolean isGuestUser() {
        return preferences.getBoolean(IS_GUEST_USER, false);
    }

    public int getUserExhibitorId() {
        return preferences.getInt(USER_EXHIBITOR_ID, 0);
    }

    /**
     * Integers and Booleans keep their types; any other value is stored as its toString text, so a
     * Long 5 becomes the string "5"; null goes to putString, which removes the key.
     */
    public void store(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but later reads through this store see the value
        // at once.
        editor.apply();
    }
}
