/*
 * Backs the product detail screen: it loads a product, deletes it, switches its favourite state
 * and saves a lead for an exhibitor. The favourite switch is done locally in a Realm transaction
 * on the product's realm, using status codes and an isSynced flag to record pending changes.
 * Network-dependent actions check connectivity first and report through main-thread Handler
 * callbacks that receive this presenter and the view.
 */
package com.dalnobex.event.ui.product.detail

import android.os.Handler
import android.os.Looper
import com.dalnobex.event.R
import com.dalnobex.event.application.MyApp
import com.dalnobex.event.dao.local.LeadDao
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMFavoriteProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.dalnobex.event.utils.EasyPreference
import com.dalnobex.event.utils.forceDateToDubai
import java.util.Date

class ProductDetailPresenter(view: ProductDetailContract.View) : BasePresenter<ProductDetailContract.View>(view),
        ProductDetailContract.Presenter {
    private val productDao: ProductDao
    private val leadDao: LeadDao

    init {
        // The `as` cast smart-casts view, so LeadDao also receives it as IDataManager.
        productDao = ProductDao(view as IDataManager)
        leadDao = LeadDao(view)
    }

    override fun populateProductDetail(appEditionId: Int, exProductId: Int) {
        productDao.getProductDetail(appEditionId, exProductId, object : IPassData<RMExhibitorProduct> {
            override fun handleData(response: PassDataObject<RMExhibitorProduct>) {
                // Responses that arrive after the view has detached are ignored.
                if (!isViewAttached())
                    return

                if (response.isSuccess()) {
                    response.getData()?.let {
                        getView()?.onBindProductDetail(it)
                    }
                } else {
                    // On a load failure the message is shown and the screen closes.
                    getView()?.showToastMessage(response.getMessage())
                    getView()?.closeActivity()
                }
            }
        })
    }

    override fun deleteProduct(productDetail: RMExhibitorProduct) {
        if (getView()?.isNetworkConnected() != true) {
            getView()?.showToastMessage(getView()?.getStringRes(R.string.no_internet))
            return
        }

        getView()?.showProgressDialog(R.string.deleting)
        productDao.deleteProduct(productDetail.exhibitorProductId,
                Handler(Looper.getMainLooper(), ProductDetailDeleteCallback(this, getView())))
    }

    override fun changeFavorite(previousReference: RMFavoriteProduct?, editionId: Int,
                                productId: Int, prodCategoryId: Int, favorite: Boolean) {
        if (!isViewAttached())
            return

        // The product held by productDao is used here, not the productId argument; when it is null
        // the call does nothing.
        val productDetail = productDao.productDetail
        if (productDetail != null) {
            // All writes below happen in one transaction on the product's own realm. The view
            // callback at the end also runs inside it.
            productDetail.realm.executeTransaction { realm ->
                val favoriteProduct = RMFavoriteProduct()
                favoriteProduct.exhibitorProductId = productDetail.exhibitorProductId
                favoriteProduct.editionId = editionId
                EasyPreference.with(MyApp.getMyAppContext()).getString("event_time_zone", "Asia/Dubai")
                favoriteProduct.updatedAt = Date().forceDateToDubai()
                favoriteProduct.userId = productDao.dataManager.appPreferenceManager.registrationNumber

                if (favorite) {
                    // With no previous record it gets status 1 and is unsynced. A synced previous
                    // record whose status is not 3 gives status 2, synced. In any other case, such
                    // as a previous status of 3, the constructor's values stay.
                    when {
                        previousReference == null -> {
                            favoriteProduct.status = 1
                            favoriteProduct.isSynced = false
                        }
                        previousReference.status != 3 && previousReference.isSynced == true -> {
                            favoriteProduct.status = 2
                            favoriteProduct.isSynced = true
                        }
                    }

                    // copyToRealmOrUpdate returns the managed object, which is then linked to the
                    // product.
                    productDetail.favoriteProduct = realm.copyToRealmOrUpdate(favoriteProduct)
                } else {
                    // A favourite that was never synced is deleted outright. A synced one is kept,
                    // with status 3 and isSynced false.
                    if (!productDetail.favoriteProduct?.isSynced!!) {
                        val unSyncedFav = realm.where(RMFavoriteProduct::class.java).equalTo("exhibitorProductId", favoriteProduct.exhibitorProductId).findFirst()
                        unSyncedFav?.deleteFromRealm()
                    } else {
                        favoriteProduct.status = 3
                        favoriteProduct.isSynced = false
                        realm.insertOrUpdate(favoriteProduct)
                    }
                    // The product's favourite link is cleared in both branches.
                    productDetail.favoriteProduct = null
                }

                getView()?.favoriteUpdated(favorite, productDao.dataManager.getStringRes(if (favorite) R.string.added else R.string.removed))
            }
        }
    }

    override fun saveLead(exhibitorId: Int, leadDetail: RMLead) {

        if (getView()?.isNetworkConnected() != true) {
            // If the view is detached, this `!!` throws.
            getView()!!.showToastMessage(getView()!!.getStringRes(R.string.no_internet))
            return
        }


        getView()?.let {
            when {
                // The dialog text depends on whether the lead is new or is being updated.
                leadDetail.isCreate() -> it.showProgressDialog(it.getStringRes(R.string.registering))
                else ->
                    it.showProgressDialog(it.getStringRes(R.string.updating))
            }
        }

        leadDao.saveRegistration(exhibitorId, leadDetail, Handler(Looper.getMainLooper(),
                ProductDetailSaveLeadCallback(this, getView())))
    }
}
