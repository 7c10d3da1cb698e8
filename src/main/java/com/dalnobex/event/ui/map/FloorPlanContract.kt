/*
 * Ties the floor-plan screen to its presenter through a single initialize call, answered by the
 * detail, bitmap and empty-state callbacks. The view also supplies the directory for plan files.
 */
package com.dalnobex.event.ui.map

import android.graphics.Bitmap
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.helper.mvp.ICredentialCallback
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.response.syncresponse.floor_plan.RMFloorPlan
import java.io.File

interface FloorPlanContract {
    interface View : IBaseView, IDataManager, ICredentialCallback {
        val floorPlanDir: File
        fun showEmptyLayoutVisibility(visible: Boolean, message: String?)
        fun onBindFloorPlanDetail(floorPlanDetail: RMFloorPlan)
        fun onLoadBitmap(bitmap: Bitmap)
    }

    interface Presenter {
        fun initialize(editionId: Int, floorPlanId: Int, refreshLocation: Boolean, refresh: Boolean)
    }
}
