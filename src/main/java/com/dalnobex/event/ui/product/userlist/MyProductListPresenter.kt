/*
 * Drives a screen listing the signed-in exhibitor's products, turning view requests into DAO calls
 * and feeding the results back to the view. Each fetch first shows the refresh spinner; the DAO
 * result then arrives either through a main-looper Handler wrapping a callback class or through an
 * inline listener. Network-dependent publish changes are refused up front when offline, while the
 * product list still loads offline.
 */
package com.dalnobex.event.ui.product.userlist

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalnobex.event.R
import com.dalnobex.event.dao.local.ExhibitorDao
import com.dalnobex.event.dao.local.LoginDao
import com.dalnobex.event.dao.local.ProductDao
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassSectionsRealmListBackLinked
import com.dalnobex.event.helper.mvp.PassSectionsRealmListBackLinked
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.ui.product.list.adapter.ProductSection

class MyProductListPresenter(view: MyProductListContract.View) :
    BasePresenter<MyProductListContract.View>(view), MyProductListContract.Presenter {

    /**
     * Built once and reused by both the list and publish calls; the view must also implement
     * IDataManager or this cast throws when the presenter is constructed.
     */
    private val productDao: ProductDao = ProductDao(view as IDataManager)

    override fun fetchUserExhibitorInfo(appEditionId: Int) {
        view?.swipeRefreshing(true)
        // A new LoginDao is created on every call; the Handler posts its callback onto the main
        // thread so it can touch the view.
        val loginDao = LoginDao(view as IDataManager)
        loginDao.getUserExhibitorInfo(
            appEditionId,
            Handler(Looper.getMainLooper(), UserExhibitorInfoCallback(this, view))
        )
    }

    override fun fetchMyExhibitorDetails(appEditionId: Int) {
        view?.swipeRefreshing(true)
        val exhibitorDao = ExhibitorDao(view as IDataManager)
        exhibitorDao.getMyExhibitorDetail(
            appEditionId,
            Handler(Looper.getMainLooper(), MyExhibitorDetailCallback(this, view))
        )
    }

    override fun getMyProductList(userExhibitorId: Int, sortByType: Int, isRefresh: Boolean) {
        Log.d("Called","MyProductList Called")
        view?.swipeRefreshing(true)
        productDao.getMyProductList(userExhibitorId, sortByType, isRefresh,
            object :
                IPassSectionsRealmListBackLinked<ProductSection, RMExhibitorProduct> {
                override fun handleData(response: PassSectionsRealmListBackLinked<ProductSection, RMExhibitorProduct>) {
                    // A detached view gets no updates at all, so the spinner is not turned off
                    // either.
                    if (!isViewAttached) {
                        return
                    }
                    if (response.isSuccess) {
                        view?.onBindProductList(sortByType, response.sections, response.list)
                    } else {
                        view?.showToastMessage(response.message)
                    }
                    // The empty state is derived from the returned list even when the request
                    // failed.
                    val hasProducts = !response.list.isEmpty()
                    view?.productEmptyVisibility(!hasProducts)

                    view?.swipeRefreshing(false)
                    // The offline toast appears only for a user-triggered refresh, after any data
                    // has been bound.
                    if (view?.isNetworkConnected != true && isRefresh) {
                        view?.showToastMessage(R.string.no_internet)
                    }
                }
            })
    }

    override fun changePublishStatus(productId: Int, status: Int, position: Int) {
        // A null view also takes this early return, so the view!! below runs only with a non-null
        // view.
        if (view?.isNetworkConnected != true) {
            view?.showToastMessage(R.string.no_internet)
            return
        }
        view!!.showProgressDialog(R.string.updating)
        productDao.changePublishStatus(
            productId,
            status,
            Handler(
                Looper.getMainLooper(),
                PublishStatusCallback(this, productId, status, position, view)
            )
        )
    }


}
