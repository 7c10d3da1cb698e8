/*
 * Shows one floor plan from the presenter and lets the user move down to its child plans. Once a
 * plan's detail is bound, its children in the same edition become options menu items, each with
 * the child's floorPlanId as its item id. Picking one starts a new instance of this screen with
 * that id, so Back climbs back up the levels.
 */
package com.dalnobex.event.ui.map

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.networking.response.syncresponse.floor_plan.RMFloorPlan
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.show
import java.io.File

/** A floor plan (the edition's top plan, or the one of the intent's [FLOOR_PLAN_ID]): its name and image. */
class FloorPlanActivity : BaseActivity(), FloorPlanContract.View {
    private lateinit var presenter: FloorPlanPresenter
    private lateinit var txtName: TextView
    private lateinit var imgFloorPlan: ImageView
    private lateinit var txtEmpty: TextView
    private var plans = listOf<RMFloorPlan>()

    override val floorPlanDir: File
        get() = File(filesDir, "floor_plan")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_floor_plan)
        txtName = findViewById(R.id.txt_name)
        imgFloorPlan = findViewById(R.id.img_floor_plan)
        txtEmpty = findViewById(R.id.txt_empty)
        presenter = FloorPlanPresenter(this)
        findViewById<Button>(R.id.btn_refresh).setOnClickListener { load(true) }
        load(false)
    }

    private fun load(refresh: Boolean) =
        presenter.initialize(editionID, intent.getIntExtra(FLOOR_PLAN_ID, 0), false, refresh)

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun showEmptyLayoutVisibility(visible: Boolean, message: String?) {
        txtEmpty.text = message
        if (visible) txtEmpty.show() else txtEmpty.gone()
    }

    override fun onBindFloorPlanDetail(floorPlanDetail: RMFloorPlan) {
        txtName.text = floorPlanDetail.name
        // The children are plans whose parentFloorPlanId equals this plan's id, and
        // invalidateOptionsMenu rebuilds the menu from them.
        plans = RealmSingleton.fetchAsMutableList(RMFloorPlan::class.java, "editionId", editionID, "parentFloorPlanId", floorPlanDetail.floorPlanId)
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Until the first detail arrives, plans is empty and the menu has no items.
        plans.forEach { menu.add(0, it.floorPlanId, 0, it.name) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        startActivity(Intent(this, FloorPlanActivity::class.java).putExtra(FLOOR_PLAN_ID, item.itemId))
        return true
    }

    override fun onLoadBitmap(bitmap: Bitmap) {
        imgFloorPlan.setImageBitmap(bitmap)
    }

    companion object {
        const val FLOOR_PLAN_ID = "floorPlanId"
    }
}
