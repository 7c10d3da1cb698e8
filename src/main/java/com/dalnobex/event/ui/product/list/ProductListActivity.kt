/*
 * Browses the edition's products one category at a time. onCreate attaches a ProductListAdapter
 * without publish controls, asks the presenter for the user's exhibitor, and loads the categories
 * from ProductDao. The first category is shown at once, and a dropdown pick shows another.
 * showCategory remembers the category and asks the presenter for its products sorted by name,
 * which come back through onBindProductList. onRestart repeats the request for the remembered
 * category when the activity comes back into view.
 */
package com.dalnobex.event.ui.product.list

import android.content.Intent
import android.os.*
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import com.dalnobex.event.R
import com.dalnobex.event.custom.*
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.product.detail.ProductDetailActivity
import com.dalnobex.event.ui.product.list.adapter.*

/** Products: the published products of the picked category. */
class ProductListActivity : BaseActivity(), ProductListContract.View {
    private lateinit var presenter: ProductListPresenter
    private lateinit var adapter: ProductListAdapter
    private lateinit var spinner: AutoCompleteAsSpinner
    // Null until the first category is shown; onRestart reloads nothing before then.
    private var category: RMProductCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        setTitle(R.string.products)
        presenter = ProductListPresenter(this)
        adapter = ProductListAdapter(this, false) { item, _, _, _ ->
            val product = item as RMExhibitorProduct
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra(ProductDetailActivity.PRODUCT_ID, product.exhibitorProductId))
        }
        adapter.attachTo(findViewById(R.id.rv_products))
        spinner = findViewById(R.id.spinner_category)
        val appEditionId = appPreferenceManager.activeAppEditionId
        presenter.getMyExhibitorDetail(appEditionId)
        // The Handler runs on the main looper, so the dropdown is filled on the UI thread
        // whichever thread sends the message.
        ProductDao(this).getMasterProductCategories(appEditionId, Handler(Looper.getMainLooper()) { msg ->
            @Suppress("UNCHECKED_CAST")
            val categories = msg.obj as List<RMProductCategory>
            spinner.populateCustomSpinner(categories, object : ItemClickListener<RMProductCategory> {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: RMProductCategory) =
                    showCategory(item)
            })
            // With no categories, nothing is shown and no products are requested.
            categories.firstOrNull()?.let { showCategory(it) }
            // Returning true marks the message as handled.
            true
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Fetches again for the category shown before the activity stopped.
        category?.let { showCategory(it) }
    }

    private fun showCategory(category: RMProductCategory) {
        this.category = category
        spinner.setText(category.name, false)
        // Uses editionID, while the categories and the exhibitor were loaded with the preference's
        // active edition id.
        presenter.fetchProductList(editionID, category.productCategoryId, ProductDao.SORT_BY_NAME, false)
    }

    override fun onBindProductList(sortById: Int, sections: SparseArray<ProductSection>, products: List<RMExhibitorProduct>) {
        adapter.setData(products, sections)
    }

    override fun productEmptyVisibility(visible: Boolean) {
        findViewById<View>(R.id.txt_empty).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun progressBarVisibility(visible: Boolean) {
        findViewById<View>(R.id.progress_bar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** onBindProductList has bound the empty list. */
    override fun clearLoadedData() {}

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}

/** The products of a chosen category. */
interface ProductListContract {
    interface View : IBaseView {
        fun onBindProductList(sortById: Int, sections: SparseArray<ProductSection>, products: List<RMExhibitorProduct>)
        fun productEmptyVisibility(visible: Boolean)
        fun progressBarVisibility(visible: Boolean)
        fun clearLoadedData()
    }

    interface Presenter {
        fun fetchProductList(editionId: Int, categoryId: Int, sortById: Int, isRefresh: Boolean)
        fun getMyExhibitorDetail(appEditionId: Int)
    }
}
