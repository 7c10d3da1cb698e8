/*
 * Shows one product, loaded by populateProductDetail from the intent's PRODUCT_ID (0 when
 * missing), and binds the controls only once onBindProductDetail delivers it. The product's images
 * go to a ViewPager2 of ProductImageFragments that report taps back to this activity, which
 * toggles the description. The favourite checkbox sends the requested state to the presenter, then
 * shows the state returned in favoriteUpdated. The lead button adds the product to an open lead
 * for its exhibitor, and delete shows only for the product's own exhibitor.
 */
package com.dalnobex.event.ui.product.detail

import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.base.BaseActivity

/** The intent's PRODUCT_ID with favourite, lead, and delete for its owner. */
class ProductDetailActivity : BaseActivity(), ProductDetailContract.View, ProductImageFragment.OnImageClicked {
    private lateinit var presenter: ProductDetailPresenter
    private lateinit var checkFavorite: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        checkFavorite = findViewById(R.id.chk_favorite)
        presenter = ProductDetailPresenter(this)
        presenter.populateProductDetail(appPreferenceManager.activeAppEditionId, intent.getIntExtra(PRODUCT_ID, 0))
    }

    override fun onBindProductDetail(product: RMExhibitorProduct) {
        title = product.name
        findViewById<TextView>(R.id.txt_name).text = product.name
        findViewById<TextView>(R.id.txt_description).text = product.description
        // A new pager adapter is set on each bind, and every image fragment gets this activity as
        // its OnImageClicked listener.
        findViewById<ViewPager2>(R.id.pager_images).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = product.images.size

            override fun createFragment(position: Int): Fragment =
                ProductImageFragment.newInstance(product.images[position], this@ProductDetailActivity)
        }
        checkFavorite.isChecked = product.favoriteProduct != null
        checkFavorite.setOnClickListener {
            // A CheckBox toggles before its click listener runs, so isChecked is the state being
            // asked for; the old favourite record goes along with it.
            presenter.changeFavorite(product.favoriteProduct, editionID, product.exhibitorProductId, product.productCategoryId, checkFavorite.isChecked)
        }
        findViewById<View>(R.id.btn_lead).setOnClickListener {
            // Reuses the first lead of this registration and exhibitor whose status is not 3, or
            // starts a new lead for the registration.
            val lead = RealmSingleton.fetchAsMutableList(RMLead::class.java, "registrationId", registrationNumber, "exhibitorId", product.exhibitorId)
                .firstOrNull { it.status != 3 } ?: RMLead().also { it.registrationId = registrationNumber }
            // Adds the id only once: with productIds [7], tapping again for product 7 leaves it as
            // [7].
            if (product.exhibitorProductId !in lead.productIds) lead.productIds.add(product.exhibitorProductId)
            presenter.saveLead(product.exhibitorId, lead)
        }
        findViewById<View>(R.id.btn_delete).let {
            it.visibility = if (product.exhibitorId == appPreferenceManager.userExhibitorId) View.VISIBLE else View.GONE
            it.setOnClickListener { presenter.deleteProduct(product) }
        }
    }

    override fun favoriteUpdated(isFavorite: Boolean, message: String) {
        // Sets the checkbox to the state the presenter reports, replacing the one the tap
        // produced.
        checkFavorite.isChecked = isFavorite
        showToastMessage(message)
    }

    override fun onImageClicked() {
        val description = findViewById<View>(R.id.txt_description)
        description.visibility = if (description.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        const val PRODUCT_ID = "productId"
    }
}

/** One product: favourite, delete and a lead. */
interface ProductDetailContract {
    interface View : IBaseView {
        fun onBindProductDetail(product: RMExhibitorProduct)
        fun favoriteUpdated(isFavorite: Boolean, message: String)
    }

    interface Presenter {
        fun populateProductDetail(appEditionId: Int, exProductId: Int)
        fun deleteProduct(productDetail: RMExhibitorProduct)
        fun changeFavorite(previousReference: RMFavoriteProduct?, editionId: Int, productId: Int, prodCategoryId: Int, favorite: Boolean)
        fun saveLead(exhibitorId: Int, leadDetail: RMLead)
    }
}

/** The product deleted. */
typealias ProductDetailDeleteCallback = ClosingCallback

/** A lead registered for the product's exhibitor. */
typealias ProductDetailSaveLeadCallback = ResultCallback
