/*
 * Serves product and category lists from one database instance, opened when the DAO is created and
 * kept for its life. The lists it hands out therefore stay live and belong to the creating thread.
 * Changes go through replyTo, and the local data is updated only after the server accepts them.
 * getSectionsData turns a sorted product list into header positions for a list that puts one
 * header row before each group. ExhibitorDao fetches and stores the signed-in exhibitor's record
 * the same way.
 */
package com.dalnobex.event.dao.local

import android.os.Handler
import android.util.SparseArray
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.*
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import com.dalnobex.event.ui.product.create.AddProductDetail
import com.dalnobex.event.ui.product.list.adapter.ProductSection
import com.google.gson.JsonObject
import io.realm.*

/** The edition's products and categories, and an exhibitor's changes to them. */
class ProductDao(val dataManager: IDataManager) {
    // Not closed here; the managed objects and live results this DAO returns depend on it staying
    // open.
    private val realm = Realm.getDefaultInstance()
    private val api = NetworkController.getInstance().create(ProductApi::class.java)
    private val token: String
        get() = dataManager.appPreferenceManager.token

    /** The (managed) product getProductDetail found last. */
    var productDetail: RMExhibitorProduct? = null
        private set

    /** A plain list a spinner may filter. */
    fun getMasterProductCategories(appEditionId: Int, handler: Handler) {
        // The edition's id is looked up first, and the categories are copied out so the list can
        // be filtered without the database.
        val editionId = realm.where(RMAppEdition::class.java).equalTo("appEditionId", appEditionId).findFirst()?.editionId
        handler.reply(true, null, realm.copyFromRealm(realm.where(RMProductCategory::class.java).equalTo("editionId", editionId).sort("name").findAll()))
    }

    // Only products with publish 1 are listed; isRefresh is not used.
    fun getProductListByCategory(editionId: Int, categoryId: Int, sortById: Int, isRefresh: Boolean) = sorted(
        realm.where(RMExhibitorProduct::class.java).equalTo("editionId", editionId)
            .equalTo("productCategoryId", categoryId).equalTo("publish", 1), sortById
    )

    /** A header above each run of one initial (or category); [withCount] adds its length. */
    fun getSectionsData(products: List<RMExhibitorProduct>, sortById: Int, withCount: Boolean): SparseArray<ProductSection> {
        val sections = SparseArray<ProductSection>()
        var position = 0
        // groupBy keeps first-appearance order, so the input must already be sorted by the same
        // key for each key to form one group. For example, Apple, Avocado and Beet give A at 0 and
        // B at 3, because position moves on by the group's size plus its own header row.
        products.groupBy {
            if (sortById == SORT_BY_CATEGORY) it.categoryName.orEmpty() else it.name.orEmpty().take(1).uppercase()
        }.forEach { (title, run) ->
            sections.put(position, ProductSection(position, if (withCount) "$title (${run.size})" else title))
            position += run.size + 1
        }
        return sections
    }

    fun getMyProductList(exhibitorId: Int, sortByType: Int, isRefresh: Boolean, callback: IPassSectionsRealmListBackLinked<ProductSection, RMExhibitorProduct>) {
        val products = sorted(realm.where(RMExhibitorProduct::class.java).equalTo("exhibitorId", exhibitorId), sortByType)
        callback.handleData(PassSectionsRealmListBackLinked(true, getSectionsData(products, sortByType, true), products, null))
    }

    fun changePublishStatus(productId: Int, status: Int, handler: Handler) {
        val body = JsonObject().apply { addProperty("publish", status) }
        handler.replyTo(api.publish(token, productId, body)) {
            // The local publish flag changes only once the server accepts; a product not stored
            // locally is skipped.
            realm.executeTransaction { it.product(productId)?.publish = status }
        }
    }

    fun getProductDetail(appEditionId: Int, productId: Int, callback: IPassData<RMExhibitorProduct>) {
        // Kept as a managed object, so it stays tied to this DAO's instance and reflects later
        // writes.
        productDetail = realm.product(productId)
        callback.handleData(PassDataObject(productDetail != null, productDetail, dataManager.getStringRes(R.string.product_not_found)))
    }

    // The product the server returns is stored locally.
    fun addProductDetail(newProduct: AddProductDetail, handler: Handler) = handler.replyTo(api.addProduct(token, newProduct), ::store)

    fun updateProductDetail(newProduct: AddProductDetail, oldProduct: RMExhibitorProduct, handler: Handler) {
        // Only name, description, category id and category name are copied from the server's reply
        // before storing; other fields keep their local values.
        handler.replyTo(api.updateProduct(token, oldProduct.exhibitorProductId, newProduct)) { saved ->
            oldProduct.name = saved.name
            oldProduct.description = saved.description
            oldProduct.productCategoryId = saved.productCategoryId
            oldProduct.categoryName = saved.categoryName
            store(oldProduct)
        }
    }

    fun deleteProduct(productId: Int, handler: Handler) {
        handler.replyTo(api.deleteProduct(token, productId)) {
            // Deleted locally only once the server confirms; a product that is not stored is
            // skipped.
            realm.executeTransaction { it.product(productId)?.deleteFromRealm() }
        }
    }

    private fun Realm.product(id: Int) = where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", id).findFirst()

    private fun sorted(query: RealmQuery<RMExhibitorProduct>, sortById: Int): RealmResults<RMExhibitorProduct> {
        // Sorting by category orders by category name and then by name within it, which is the
        // order getSectionsData's category grouping needs.
        val fields = if (sortById == SORT_BY_CATEGORY) arrayOf("categoryName", "name") else arrayOf("name")
        return query.sort(fields, Array(fields.size) { Sort.ASCENDING }).findAll()
    }

    companion object {
        const val SORT_BY_NAME = 0
        const val SORT_BY_CATEGORY = 1
    }
}

/** The signed-in exhibitor's record. */
class ExhibitorDao(private val dataManager: IDataManager) {
    fun getMyExhibitorDetail(appEditionId: Int, handler: Handler) {
        val api = NetworkController.getInstance().create(ProductApi::class.java)
        // The stored record is also sent as the answer's obj.
        handler.replyTo(api.myExhibitor(dataManager.appPreferenceManager.token)) { it.also(::store) }
    }
}
