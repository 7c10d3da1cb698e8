/*
 * Drives the add/edit product screen: it loads product categories, the user's exhibitor details
 * and an existing product, then saves, updates or deletes a product and reports back to the view.
 * Each DAO call finishes asynchronously, either through an IPassData object or through a Handler
 * wrapping a callback class that receives this presenter and the view. The view is also used as
 * the DAOs' IDataManager. Save and delete check the network first and show a progress dialog
 * before handing work to productDao.
 */
package com.dalnobex.event.ui.product.create

import android.os.Handler
import android.os.Looper
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.ExhibitorDao
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct

class AddProductPresenter constructor(view: AddProductContract.View) : BasePresenter<AddProductContract.View>(view), AddProductContract.Presenter {

    /**
     * The view must also implement IDataManager, or this cast throws when the presenter is
     * constructed.
     */
    private val productDao: ProductDao = ProductDao(view as IDataManager)

    override fun fetchProductCategories(appEditionId: Int, isButtonPressed: Boolean) {

        // A progress dialog appears only for a user-triggered load; isButtonPressed is also passed
        // to the callback.
        if (isButtonPressed)
            getView()?.showProgressDialog(R.string.loading)

        productDao.getMasterProductCategories(appEditionId,
                Handler(Looper.getMainLooper(), FetchProductCategoriesCallback(this, isButtonPressed, getView())))
    }

    override fun fetchMyExhibitorDetails(appEditionId: Int, productId: Int, updateProduct: Boolean) {
        // A new ExhibitorDao is built on each call and handed to the callback along with both ids
        // and the updateProduct flag.
        val dao = ExhibitorDao(getView()!! as IDataManager)

        val handler = Handler(Looper.getMainLooper(), FetchMyExhibitorDetailsCallback(this, updateProduct, appEditionId, productId, dao, getView()))
        dao.getMyExhibitorDetail(appEditionId, handler)
    }

    override fun fetchProductDetail(appEditionId: Int, productId: Int) {

        getView()?.showProgressDialog(R.string.loading)

        productDao.getProductDetail(appEditionId, productId, object : IPassData<RMExhibitorProduct> {
            override fun handleData(response: PassDataObject<RMExhibitorProduct>) {
                // Results that arrive after the view has detached are dropped.
                if (!isViewAttached())
                    return

                if (response.isSuccess()) {
                    getView()?.hideProgressDialog()

                    response.getData()?.let {
                        getView()!!.onBindProductDetail(it)
                    }
                } else {
                    // On failure the screen shows the message and closes, since there is no
                    // product to edit.
                    getView()?.hideProgressDialog()
                    getView()!!.showToastMessage(response.getMessage())
                    getView()!!.closeActivity()
                }

            }

        })
    }

    override fun saveOrUpdateProduct(updateProduct: Boolean, newProduct: AddProductDetail, oldProduct: RMExhibitorProduct?) {

        // `!= true` handles a detached view the same way as having no network, and returns before
        // any dialog is shown.
        if (getView()?.isNetworkConnected() != true) {
            getView()?.showToastMessage(R.string.no_internet)
            return
        }

        getView()!!.showProgressDialog(R.string.saving)
        // With updateProduct false the product is added. With updateProduct true it is updated
        // only when oldProduct is present.
        when {
            !updateProduct -> {
                productDao.addProductDetail(newProduct, Handler(SaveOrUpdateProductCallback(this, getView())))
            }
            oldProduct != null -> {
                // copyFromRealm makes an unmanaged copy of a Realm-managed product; an object with
                // no realm is used as it is.
                val copiedProduct: RMExhibitorProduct? = oldProduct.realm?.copyFromRealm(oldProduct) ?: oldProduct
                copiedProduct?.let {
                    productDao.updateProductDetail(newProduct, it, Handler(SaveOrUpdateProductUpdateCallback(this, getView())))
                }
            }
        }
    }

    override fun deleteProduct(productDetail: RMExhibitorProduct) {
        if (getView()?.isNetworkConnected() != true) {
            getView()?.showToastMessage(getView()?.getStringRes(R.string.no_internet))
            return
        }

        getView()?.showProgressDialog(R.string.deleting)
        // Deletion is keyed by exhibitorProductId alone.
        productDao.deleteProduct(productDetail.exhibitorProductId,
                Handler(Looper.getMainLooper(), AddProductDeleteCallback(this, getView())))
    }
}
