/*
 * Loads one floor plan's details and then its map image, and reports each stage to the view.
 * initialize shows a progress dialog, stores the refresh flag and asks the DAO for the details,
 * passing this presenter as the callback. handleData receives them, binds them and, once refresh
 * has been set, starts the bitmap load. The bitmap arrives through a main-thread Handler, which
 * either shows the image or shows an empty layout. initialize has to run first, because handleData
 * reads the refresh flag that it stores.
 */
package com.dalnobex.event.ui.map

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.FloorPlanDao
import com.dalnobex.event.helper.MyHandlerImpl
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.networking.response.syncresponse.floor_plan.RMFloorPlan
import java.io.File
import java.io.IOException

class FloorPlanPresenter(view: FloorPlanContract.View) : BasePresenter<FloorPlanContract.View>(view), FloorPlanContract.Presenter, IPassData<RMFloorPlan> {

    /**
     * The DAO is built from the view cast to IDataManager, so a view that does not implement
     * IDataManager fails here with a ClassCastException.
     */
    private val dao = FloorPlanDao(view as IDataManager)

    /**
     * This stays null until initialize sets it, and handleData starts the bitmap load only when it
     * is non-null.
     */
    var refresh: Boolean? = null

    override fun handleData(response: PassDataObject<RMFloorPlan>) {
        // A result that arrives after the view detached is dropped.
        if (!isViewAttached) return
        view?.showEmptyLayoutVisibility(false, null)
        if (response.isSuccess && response.data != null) {
            Log.d("Response", "${response.data}")
            response.data?.let { floorPlanDetail ->

                view?.onBindFloorPlanDetail(floorPlanDetail)
                // If starting the bitmap load throws an IOException, the progress dialog is
                // hidden, the exception message is shown (an empty string if it has none) and the
                // screen is closed.
                try {
                    refresh?.let {
                        loadBitmap(view!!.floorPlanDir,floorPlanDetail,it)
                    }
                } catch (e: IOException) {
                    view?.hideProgressDialog()
                    view?.showToastMessage(e.message ?: "")
                    view?.closeActivity()
                }
            }
        }else{
            view?.showEmptyLayoutVisibility(true, view?.getStringRes(R.string.no_floor_plan_found))
            view?.hideProgressDialog()
        }
    }

    override fun initialize(editionId:Int,floorPlanId: Int, refreshLocation: Boolean, refresh: Boolean) {
        view?.showProgressDialog(R.string.loading)
        this.refresh = refresh
        // A positive id loads that exact plan. Zero or a negative id loads the edition's parent
        // plan.
        if (floorPlanId > 0){
            dao.getFloorPlanDetail(editionId,floorPlanId, this)
        }else{
            dao.getParentFloorPlanDetail(editionId, this)
        }
    }

    private fun loadBitmap(
        floorPlanDir: File,
        floorPlanDetail: RMFloorPlan,
        refresh: Boolean
    ) {
        dao.getBitmap(
            floorPlanDir,
            floorPlanDetail,
            refresh,
            Handler(Looper.getMainLooper(), object : MyHandlerImpl(view) {
                override fun receiveMessage(msg: Message) {
                    super.receiveMessage(msg)
                    // The view may have detached while the image was still loading.
                    if (!isViewAttached) return
                    view?.showEmptyLayoutVisibility(false, null)
                    view?.hideProgressDialog()
                    if (isSuccess) {
                        val bitmap = msg.obj as Bitmap
                        view?.onLoadBitmap(bitmap)
                    } else {
                        view?.showEmptyLayoutVisibility(true, view?.getStringRes(R.string.floor_map_not_found))
                    }
                    // This toast runs after success and after failure, but only when the user
                    // asked for a refresh while offline.
                    if (view?.isNetworkConnected != true && refresh) {
                        view?.showToastMessage(R.string.no_internet)
                    }
                }
            })
        )
    }


}
