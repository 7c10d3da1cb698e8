package com.dalnobex.event.ui.product.list

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.custom.ItemClickListener
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.recyclerview.section.SectionedRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductCategory
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.product.detail.ProductDetailActivity
import com.dalnobex.event.ui.product.list.adapter.ProductListAdapter
import com.dalnobex.event.ui.product.list.adapter.ProductSection

/** Products: the edition's published products of the category picked at the top, with letter headers; a row opens its product. */
class ProductListActivity : BaseActivity(), ProductListContract.View {
    private lateinit var presenter: ProductListPresenter
    private lateinit var adapter: ProductListAdapter
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    private lateinit var spinner: AutoCompleteAsSpinner
    private var category: RMProductCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        setTitle(R.string.products)
        presenter = ProductListPresenter(this)
        adapter = ProductListAdapter(this, false) { item, _, _, _ ->
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra(ProductDetailActivity.PRODUCT_ID, (item as RMExhibitorProduct).exhibitorProductId)
            )
        }
        sectionedAdapter = SectionedRecyclerViewAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_products).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = sectionedAdapter
        }
        spinner = findViewById(R.id.spinner_category)
        val appEditionId = appPreferenceManager.activeAppEditionId
        presenter.getMyExhibitorDetail(appEditionId)
        ProductDao(this).getMasterProductCategories(appEditionId, Handler(Looper.getMainLooper()) { msg ->
            @Suppress("UNCHECKED_CAST")
            val categories = msg.obj as List<RMProductCategory>
            spinner.populateCustomSpinner(categories, object : ItemClickListener<RMProductCategory> {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: RMProductCategory) =
                    showCategory(item)
            })
            categories.firstOrNull()?.let { showCategory(it) }
            true
        })
    }

    /** Back from a product (its owner may have deleted it): the category's list again. */
    override fun onRestart() {
        super.onRestart()
        category?.let { showCategory(it) }
    }

    private fun showCategory(category: RMProductCategory) {
        this.category = category
        spinner.setText(category.name, false)
        progressBarVisibility(true)
        presenter.fetchProductList(editionID, category.productCategoryId, ProductDao.SORT_BY_NAME, false)
    }

    override fun onBindProductList(sortById: Int, sections: SparseArray<ProductSection>, products: List<RMExhibitorProduct>) {
        productEmptyVisibility(false)
        adapter.setData(products)
        sectionedAdapter.setSections(sections)
    }

    override fun productEmptyVisibility(visible: Boolean) {
        findViewById<View>(R.id.txt_empty).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun progressBarVisibility(visible: Boolean) {
        findViewById<View>(R.id.progress_bar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun clearLoadedData() {
        adapter.setData(emptyList())
        sectionedAdapter.setSections(SparseArray<ProductSection>())
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
