/*
 * Looks up one stored floor plan by query and hands it to the callback on the main looper. It also
 * loads a plan's image as a bitmap from a local folder, downloading it first when it is missing or
 * a refresh is asked for. The image work runs on a new thread and answers through the given
 * Handler, with SUCCESS true only when a bitmap was decoded.
 */
package com.dalnobex.event.dao.local

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.syncresponse.floor_plan.RMFloorPlan
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The stored floor plans, and their images downloaded from the server's storage and kept in a folder. */
class FloorPlanDao(dataManager: IDataManager) {

    fun getFloorPlanDetail(editionId: Int, floorPlanId: Int, callback: IPassData<RMFloorPlan>) =
        send(mapOf("editionId" to editionId, "floorPlanId" to floorPlanId), callback)

    /**
     * Picks the stored plan whose parentFloorPlanId is 0.
     */
    fun getParentFloorPlanDetail(editionId: Int, callback: IPassData<RMFloorPlan>) =
        send(mapOf("editionId" to editionId, "parentFloorPlanId" to 0), callback)

    private fun send(query: Map<String, Any>, callback: IPassData<RMFloorPlan>) {
        val plan = RealmSingleton.fetchRealmModelDynamicUsingMapCopy(RMFloorPlan::class.java, query, null)
        // Success means a plan was found; no error message is passed.
        Handler(Looper.getMainLooper()).post { callback.handleData(PassDataObject(plan != null, plan, null)) }
    }

    fun getBitmap(floorPlanDir: File, floorPlan: RMFloorPlan, refresh: Boolean, handler: Handler) {
        // The folder is created on the caller's thread, so a failure throws there instead of
        // reaching the handler.
        if (!floorPlanDir.isDirectory && !floorPlanDir.mkdirs()) throw IOException("Cannot create $floorPlanDir")
        val name = floorPlan.image
        Thread {
            val file = name?.let { File(floorPlanDir, it) }
            // With no image name nothing is downloaded and the answer is a null bitmap; an
            // existing file is reused unless refresh is set.
            if (file != null && (refresh || !file.exists())) download(name, file)
            // If the download failed and no older file exists, decoding is skipped and SUCCESS is
            // false; a file that cannot be decoded also gives null.
            val bitmap = file?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }
            handler.sendMessage(Message.obtain(handler, 0, bitmap).apply {
                data = Bundle().apply { putBoolean("SUCCESS", bitmap != null) }
            })
        }.start()
    }

    private fun download(name: String, file: File) {
        try {
            val connection = URL(NetworkController.getInstance().makeUrl(name)).openConnection() as HttpURLConnection
            // Any status other than 200 leaves the existing file untouched.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return
            // The copy goes to a side file that is renamed only after it completes, so an
            // interrupted download never leaves a partial image under the real name.
            val part = File(file.path + ".part")
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        } catch (e: IOException) {
        }
    }
}
