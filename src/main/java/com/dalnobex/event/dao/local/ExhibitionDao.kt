package com.dalnobex.event.dao.local

import android.os.Handler
import android.os.Message
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import io.realm.Realm

/** The events (app editions) stored on the device. */
class ExhibitionDao(private val dataManager: IDataManager) {

    /** Sends the number of stored events to [handler] as Message.obj. */
    fun getEventCount(handler: Handler) {
        val count = Realm.getDefaultInstance().use { it.where(RMAppEdition::class.java).count().toInt() }
        handler.sendMessage(Message.obtain(handler, 0, count))
    }
}
