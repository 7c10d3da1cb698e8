/*
 * Loads the products of one category and drives the list screen's bound data, empty view and
 * progress bar, and starts the lookup of the user's exhibitor id.
 */
package com.dalnobex.event.ui.product.list

import com.dalnobex.event.dao.local.LoginDao
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager

class ProductListPresenter(view: ProductListContract.View) : BasePresenter<ProductListContract.View>(view), ProductListContract.Presenter {

    /**
     * The view also serves as the data manager, so it must implement IDataManager or this cast
     * fails when the presenter is built.
     */
    private val productDao = ProductDao(view as IDataManager)

    override fun fetchProductList(editionId: Int, categoryId: Int, sortById: Int, isRefresh: Boolean) {
        val productList = productDao.getProductListByCategory(editionId, categoryId, sortById, isRefresh)
        // The sections are built from this same list, so they stay in step with the bound
        // products.
        val sectionsData = productDao.getSectionsData(productList, sortById, false)
        // An empty list shows the empty view and clears loaded data.
        val hasProducts = productList.isNotEmpty()

        if(hasProducts) {
            view!!.onBindProductList(sortById, sectionsData, productList)
            view!!.productEmptyVisibility(false)
        } else {
            // The list is still bound when empty so that the screen drops old rows;
            // clearLoadedData is called only on this path.
            view!!.onBindProductList(sortById, sectionsData, productList)
            view!!.productEmptyVisibility(!hasProducts)
            view!!.progressBarVisibility(false)
            view!!.clearLoadedData()
        }
        view!!.progressBarVisibility(false)
    }

    override fun getMyExhibitorDetail(appEditionId: Int) {
        // Nothing is returned here; the view is passed in as the data manager for the lookup.
        LoginDao(view!! as IDataManager).getUserExhibitorId(appEditionId)
    }
}
