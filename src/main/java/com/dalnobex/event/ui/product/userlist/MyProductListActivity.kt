package com.dalnobex.event.ui.product.userlist

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.recyclerview.section.SectionedRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.product.create.AddProductActivity
import com.dalnobex.event.ui.product.list.adapter.ProductListAdapter
import com.dalnobex.event.ui.product.list.adapter.ProductSection

/**
 * My products: the signed-in exhibitor's products by category, each with a publish / unpublish
 * button; a row opens it for editing, and a button adds one.
 */
class MyProductListActivity : BaseActivity(), MyProductListContract.View {
    private lateinit var presenter: MyProductListPresenter
    private lateinit var adapter: ProductListAdapter
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    private var exhibitorId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        findViewById<View>(R.id.spinner_category).visibility = View.GONE
        setTitle(R.string.my_products)
        presenter = MyProductListPresenter(this)
        adapter = ProductListAdapter(this, true) { item, _, view, position ->
            val product = item as RMExhibitorProduct
            if (view.id == R.id.btn_publish) {
                presenter.changePublishStatus(product.exhibitorProductId, 1 - product.publish, position)
            } else {
                startActivity(Intent(this, AddProductActivity::class.java).putExtra(AddProductActivity.PRODUCT_ID, product.exhibitorProductId))
            }
        }
        findViewById<View>(R.id.btn_add).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { startActivity(Intent(this, AddProductActivity::class.java)) }
        }
        sectionedAdapter = SectionedRecyclerViewAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_products).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = sectionedAdapter
        }
        presenter.fetchUserExhibitorInfo(appPreferenceManager.activeAppEditionId)
    }

    /** Back from adding or editing a product: the list again. */
    override fun onRestart() {
        super.onRestart()
        if (exhibitorId != 0) presenter.getMyProductList(exhibitorId, ProductDao.SORT_BY_CATEGORY, false)
    }

    override fun onUserExhibitorInfo(exhibitorId: Int) {
        presenter.fetchMyExhibitorDetails(appPreferenceManager.activeAppEditionId)
    }

    override fun onMyExhibitorDetail(exhibitor: RMExhibitor) {
        title = exhibitor.catalogName
        exhibitorId = exhibitor.exhibitorId
        presenter.getMyProductList(exhibitorId, ProductDao.SORT_BY_CATEGORY, false)
    }

    override fun onBindProductList(sortByType: Int, sections: SparseArray<ProductSection>, list: List<RMExhibitorProduct>) {
        adapter.setData(list)
        sectionedAdapter.setSections(sections)
    }

    override fun productEmptyVisibility(visible: Boolean) {
        findViewById<View>(R.id.txt_empty).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun swipeRefreshing(refreshing: Boolean) {
        findViewById<View>(R.id.progress_bar).visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun onPublishStatusChanged(position: Int) {
        sectionedAdapter.notifyItemChanged(position)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
