package com.dalnobex.event.dao.local

import android.os.Handler
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.ProductApi
import io.realm.Realm

/** The signed-in exhibitor's own exhibitor record. */
class ExhibitorDao(private val dataManager: IDataManager) {

    /** Fetches the record from the server and stores it; answers with it as obj. */
    fun getMyExhibitorDetail(appEditionId: Int, handler: Handler) {
        val api = NetworkController.getInstance().create(ProductApi::class.java)
        handler.replyTo(api.myExhibitor(dataManager.appPreferenceManager.token)) { exhibitor ->
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.insertOrUpdate(exhibitor) } }
            exhibitor
        }
    }
}
