/*
 * Holds the add-or-edit product screen together with its presenter contract, the form payload and
 * the presenter callbacks. onCreate reads PRODUCT_ID, where a missing extra gives 0 and means a
 * new product, then asks for the categories and for the user's exhibitor.
 * FetchMyExhibitorDetailsCallback binds the exhibitor and, only when editing, goes on to
 * fetchProductDetail, whose answer fills the form through onBindProductDetail. save checks the
 * form and hands an AddProductDetail to saveOrUpdateProduct, updating when a product has been
 * bound and creating otherwise. A failed exhibitor fetch closes the screen.
 */
package com.dalnobex.event.ui.product.create

import android.os.Bundle
import android.view.View
import android.widget.*
import com.dalnobex.event.R
import com.dalnobex.event.custom.*
import com.dalnobex.event.dao.local.ExhibitorDao
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.base.BaseActivity

/** Add a product, or edit and delete the intent's PRODUCT_ID. */
class AddProductActivity : BaseActivity(), AddProductContract.View {
    private lateinit var presenter: AddProductPresenter
    private lateinit var spinner: AutoCompleteAsSpinner
    private lateinit var editName: EditText
    private lateinit var editDescription: EditText
    /**
     * Null until onBindProductDetail runs. While it is null, delete does nothing and save creates
     * instead of updating.
     */
    private var product: RMExhibitorProduct? = null
    private var exhibitorId = 0
    /**
     * 0 means no category has been chosen yet; it is set by a dropdown pick or by a loaded
     * product.
     */
    private var categoryId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product)
        val productId = intent.getIntExtra(PRODUCT_ID, 0)
        setTitle(if (productId == 0) R.string.add_product else R.string.edit_product)
        presenter = AddProductPresenter(this)
        spinner = findViewById(R.id.spinner_category)
        editName = findViewById(R.id.edit_name)
        editDescription = findViewById(R.id.edit_description)
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
        findViewById<View>(R.id.btn_delete).let { delete ->
            delete.visibility = if (productId == 0) View.GONE else View.VISIBLE
            delete.setOnClickListener { product?.let { presenter.deleteProduct(it) } }
        }
        val appEditionId = appPreferenceManager.activeAppEditionId
        presenter.fetchProductCategories(appEditionId, false)
        // The last argument is true only in edit mode, which makes the exhibitor callback go on to
        // fetch the product.
        presenter.fetchMyExhibitorDetails(appEditionId, productId, productId != 0)
    }

    private fun save() {
        val name = editName.text.toString().trim()
        val required = getString(R.string.err_msg_field_required)
        // Checks run in order and only the first failure is marked: with no category and an empty
        // name, only the dropdown gets the error.
        when {
            categoryId == 0 -> spinner.error = required
            name.isEmpty() -> editName.error = required
            else -> presenter.saveOrUpdateProduct(
                product != null,
                AddProductDetail(editionID, exhibitorId, categoryId, name, editDescription.text.toString().trim()),
                product
            )
        }
    }

    override fun onBindProductCategories(categories: List<RMProductCategory>) {
        spinner.populateCustomSpinner(categories, object : ItemClickListener<RMProductCategory> {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: RMProductCategory) {
                categoryId = item.productCategoryId
                // Clears the error that save may have set on the dropdown.
                spinner.error = null
            }
        })
    }

    override fun onBindMyExhibitor(exhibitor: RMExhibitor) {
        exhibitorId = exhibitor.exhibitorId
    }

    override fun onBindProductDetail(product: RMExhibitorProduct) {
        this.product = product
        // Taking the category id from the product lets save pass without a new pick.
        categoryId = product.productCategoryId
        spinner.setText(product.categoryName, false)
        editName.setText(product.name)
        editDescription.setText(product.description)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * Extra key for the product id; this activity treats a missing or 0 value as a new
         * product.
         */
        const val PRODUCT_ID = "productId"
    }
}

/** Adding, editing and deleting a product. */
interface AddProductContract {
    interface View : IBaseView {
        fun onBindProductCategories(categories: List<RMProductCategory>)
        fun onBindMyExhibitor(exhibitor: RMExhibitor)
        fun onBindProductDetail(product: RMExhibitorProduct)
    }

    interface Presenter {
        fun fetchProductCategories(appEditionId: Int, isButtonPressed: Boolean)
        fun fetchMyExhibitorDetails(appEditionId: Int, productId: Int, updateProduct: Boolean)
        fun fetchProductDetail(appEditionId: Int, productId: Int)
        fun saveOrUpdateProduct(updateProduct: Boolean, newProduct: AddProductDetail, oldProduct: RMExhibitorProduct?)
        fun deleteProduct(productDetail: RMExhibitorProduct)
    }
}

/** What the form sends to the server. */
class AddProductDetail(val editionId: Int, val exhibitorId: Int, val productCategoryId: Int, val name: String, val description: String)

/** The categories to pick from. */
class FetchProductCategoriesCallback(
    presenter: AddProductPresenter, isButtonPressed: Boolean, private val view: AddProductContract.View?
) : ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        // The cast checks only that result is a List; its elements are taken as categories
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        view?.onBindProductCategories(result as List<RMProductCategory>)
    }
}

/** The exhibitor, then an edited product; without it the screen closes. */
class FetchMyExhibitorDetailsCallback(
    private val presenter: AddProductPresenter, private val updateProduct: Boolean, private val appEditionId: Int,
    private val productId: Int, dao: ExhibitorDao, private val view: AddProductContract.View?
) : ResultCallback(presenter, view) {
    override fun onSuccess(result: Any?, message: String?) {
        view?.onBindMyExhibitor(result as RMExhibitor)
        // The exhibitor is bound before the product is requested, so exhibitorId is already set
        // when the edit form fills.
        if (updateProduct) presenter.fetchProductDetail(appEditionId, productId)
    }

    override fun onFailure(message: String?) {
        super.onFailure(message)
        // Closes the screen after the base failure handling, whichever mode it was opened in.
        view?.closeActivity()
    }
}

/** A new product saved. */
typealias SaveOrUpdateProductCallback = ClosingCallback

/** An edited product saved. */
typealias SaveOrUpdateProductUpdateCallback = ClosingCallback

/** The product deleted. */
typealias AddProductDeleteCallback = ClosingCallback
