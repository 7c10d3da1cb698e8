package com.dalnobex.event.ui.product.detail

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.dalnobex.event.ui.base.BaseActivity

/**
 * The product of the intent's PRODUCT_ID: its images / videos, name and description, the favourite
 * toggle, a lead (the user's interest) for its exhibitor, and delete for its owner. A tap on an image
 * shows it alone; another brings the description back.
 */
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
        findViewById<ViewPager2>(R.id.pager_images).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = product.images.size

            override fun createFragment(position: Int): Fragment =
                ProductImageFragment.newInstance(product.images[position], this@ProductDetailActivity)
        }
        checkFavorite.isChecked = product.favoriteProduct != null
        checkFavorite.setOnClickListener {
            presenter.changeFavorite(
                product.favoriteProduct, editionID, product.exhibitorProductId, product.productCategoryId, checkFavorite.isChecked
            )
        }
        findViewById<View>(R.id.btn_lead).setOnClickListener {
            val lead = RMLead()
            lead.registrationId = registrationNumber
            lead.productIds.add(product.exhibitorProductId)
            presenter.saveLead(product.exhibitorId, lead)
        }
        findViewById<View>(R.id.btn_delete).let {
            it.visibility = if (product.exhibitorId == appPreferenceManager.userExhibitorId) View.VISIBLE else View.GONE
            it.setOnClickListener { presenter.deleteProduct(product) }
        }
    }

    override fun favoriteUpdated(isFavorite: Boolean, message: String) {
        checkFavorite.isChecked = isFavorite
        showToastMessage(message)
    }

    override fun methodCalled() {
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
