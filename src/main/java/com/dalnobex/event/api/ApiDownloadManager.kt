/*
 * Fetches every given model class's rows from the sync endpoint on a background thread, and does
 * all of it before it touches the database. Then, in one transaction, it clears each class's table
 * and inserts the rows that arrived. The first failed or empty response ends the run, so nothing
 * is written unless every class was downloaded. The callback hears the outcome on the main looper,
 * and HTTP 401 goes to onTokenExpired instead of onFailed. The token and edition id are read from
 * the preferences for each request.
 */
package com.dalnobex.event.api

import android.os.Handler
import android.os.Looper
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.NetworkController
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmModel
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Downloads the edition's data, one collection per model class (named after the class), and
 * replaces what the local database holds of each.
 */
class ApiDownloadManager(private val dataManager: IDataManager) {

    interface APIDownloadCallBack {
        fun onSuccess()
        fun onFailed(message: String)
        fun onTokenExpired(message: String)
    }

    /**
     * Results go through the main-looper Handler so the callback can touch views, while the
     * network and database work run on the new thread.
     */
    fun downloadAllData(classes: Array<Class<*>>, callBack: APIDownloadCallBack) {
        val main = Handler(Looper.getMainLooper())
        val preferences = dataManager.appPreferenceManager
        val api = NetworkController.getInstance().apiMethods
        Thread {
            try {
                val downloaded = classes.map { clazz ->
                    val response = api.sync(preferences.token, clazz.simpleName, preferences.editionId).execute()
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        val failure = NetworkController.failure(response)
                        val message = failure.error.message ?: dataManager.getStringRes(R.string.failed)
                        main.post {
                            if (failure.error.code == HttpURLConnection.HTTP_UNAUTHORIZED) callBack.onTokenExpired(message)
                            else callBack.onFailed(message)
                        }
                        // Leaves the thread lambda, skipping the remaining classes and the
                        // transaction, so the database keeps its old data for every class.
                        return@Thread
                    }
                    // Each JSON element is parsed into the class by a new Gson. The pair keeps the
                    // class so its table can be cleared later; for example, three classes yield
                    // three (class, rows) pairs.
                    clazz to body.data.map { Gson().fromJson(it, clazz) as RealmModel }
                }
                // Deleting before inserting means rows the server no longer sends disappear, and
                // since executeTransaction cancels on an exception, a failure part way leaves
                // every table as it was.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        downloaded.forEach { (clazz, rows) ->
                            @Suppress("UNCHECKED_CAST")
                            r.delete(clazz as Class<out RealmModel>)
                            r.insertOrUpdate(rows)
                        }
                    }
                }
                main.post { callBack.onSuccess() }
            } catch (e: IOException) {
                // Only an IOException is turned into the no-internet message.
                main.post { callBack.onFailed(dataManager.getStringRes(R.string.no_internet)) }
            }
        }.start()
    }
}
