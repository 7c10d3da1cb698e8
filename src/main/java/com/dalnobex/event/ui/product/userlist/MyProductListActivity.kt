/*
 * Lists the user's own exhibitor products on the shared products layout, with the category
 * dropdown hidden and an add button shown. Loading is a chain: fetchUserExhibitorInfo answers
 * through UserExhibitorInfoCallback into onUserExhibitorInfo, which requests the exhibitor
 * details. MyExhibitorDetailCallback then calls onMyExhibitorDetail, which stores exhibitorId,
 * sets the title and requests the products sorted by category. A row tap opens AddProductActivity
 * to edit. The publish button asks the presenter to flip the status, and PublishStatusCallback
 * redraws that row by its position.
 */
package com.dalnobex.event.ui.product.userlist

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.product.create.AddProductActivity
import com.dalnobex.event.ui.product.list.adapter.*

/** My products by category; a row edits, a button adds. */
class MyProductListActivity : BaseActivity(), MyProductListContract.View {
    private lateinit var presenter: MyProductListPresenter
    private lateinit var adapter: ProductListAdapter
    // 0 until the exhibitor detail arrives; onRestart loads nothing before then.
    private var exhibitorId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        findViewById<View>(R.id.spinner_category).visibility = View.GONE
        setTitle(R.string.my_products)
        presenter = MyProductListPresenter(this)
        // true shows the publish status and button on every row.
        adapter = ProductListAdapter(this, true) { item, _, view, position ->
            val product = item as RMExhibitorProduct
            if (view.id == R.id.btn_publish) {
                // 1 - publish swaps 0 and 1: a published product (1) is sent 0. The position is in
                // the wrapper's coordinates and comes back in onPublishStatusChanged.
                presenter.changePublishStatus(product.exhibitorProductId, 1 - product.publish, position)
            } else {
                startActivity(Intent(this, AddProductActivity::class.java).putExtra(AddProductActivity.PRODUCT_ID, product.exhibitorProductId))
            }
        }
        findViewById<View>(R.id.btn_add).let {
            it.visibility = View.VISIBLE
            // No PRODUCT_ID extra is set, so AddProductActivity opens in add mode.
            it.setOnClickListener { startActivity(Intent(this, AddProductActivity::class.java)) }
        }
        adapter.attachTo(findViewById(R.id.rv_products))
        presenter.fetchUserExhibitorInfo(appPreferenceManager.activeAppEditionId)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the list each time the activity comes back, for example after AddProductActivity
        // closes.
        if (exhibitorId != 0) presenter.getMyProductList(exhibitorId, ProductDao.SORT_BY_CATEGORY, false)
    }

    // Moves on to the exhibitor details for the active edition; exhibitorId itself is stored later
    // from the detail record.
    override fun onUserExhibitorInfo(exhibitorId: Int) = presenter.fetchMyExhibitorDetails(appPreferenceManager.activeAppEditionId)

    override fun onMyExhibitorDetail(exhibitor: RMExhibitor) {
        title = exhibitor.catalogName
        exhibitorId = exhibitor.exhibitorId
        presenter.getMyProductList(exhibitorId, ProductDao.SORT_BY_CATEGORY, false)
    }

    override fun onBindProductList(sortByType: Int, sections: SparseArray<ProductSection>, list: List<RMExhibitorProduct>) =
        adapter.setData(list, sections)

    override fun productEmptyVisibility(visible: Boolean) {
        findViewById<View>(R.id.txt_empty).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun swipeRefreshing(refreshing: Boolean) {
        findViewById<View>(R.id.progress_bar).visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    // Notifies the wrapper, not the row adapter, because position counts header rows.
    override fun onPublishStatusChanged(position: Int) = adapter.sectioned.notifyItemChanged(position)

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}

/** The exhibitor's own products, with publish / unpublish. */
interface MyProductListContract {
    interface View : IBaseView {
        fun swipeRefreshing(refreshing: Boolean)
        fun onBindProductList(sortByType: Int, sections: SparseArray<ProductSection>, list: List<RMExhibitorProduct>)
        fun productEmptyVisibility(visible: Boolean)
        fun onUserExhibitorInfo(exhibitorId: Int)
        fun onMyExhibitorDetail(exhibitor: RMExhibitor)
        fun onPublishStatusChanged(position: Int)
    }

    interface Presenter {
        fun fetchUserExhibitorInfo(appEditionId: Int)
        fun fetchMyExhibitorDetails(appEditionId: Int)
        fun getMyProductList(userExhibitorId: Int, sortByType: Int, isRefresh: Boolean)
        fun changePublishStatus(productId: Int, status: Int, position: Int)
    }
}

/** The user's exhibitor id; a refusal ends the refresh. */
class UserExhibitorInfoCallback(presenter: MyProductListPresenter, private val view: MyProductListContract.View?) :
    ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        view?.onUserExhibitorInfo(result as Int)
    }

    override fun onFailure(message: String?) {
        // Stops the progress indicator before the base failure handling runs.
        view?.swipeRefreshing(false)
        super.onFailure(message)
    }
}

/** The exhibitor's record; a failure ends the refresh. */
class MyExhibitorDetailCallback(presenter: MyProductListPresenter, private val view: MyProductListContract.View?) :
    ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        view?.onMyExhibitorDetail(result as RMExhibitor)
    }

    override fun onFailure(message: String?) {
        // Same order as the exhibitor-info callback: progress off first, then the base handling.
        view?.swipeRefreshing(false)
        super.onFailure(message)
    }
}

/** A publish status change redraws the row. */
class PublishStatusCallback(
    presenter: MyProductListPresenter, productId: Int, status: Int,
    private val position: Int, private val view: MyProductListContract.View?
) : ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        // Base success handling runs first, then the row at position is redrawn.
        super.onSuccess(result, message)
        view?.onPublishStatusChanged(position)
    }
}
