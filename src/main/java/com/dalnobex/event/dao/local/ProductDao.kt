package com.dalnobex.event.dao.local

import android.os.Handler
import android.util.SparseArray
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.IPassSectionsRealmListBackLinked
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.helper.mvp.PassSectionsRealmListBackLinked
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.ProductApi
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductCategory
import com.dalnobex.event.ui.product.create.AddProductDetail
import com.dalnobex.event.ui.product.list.adapter.ProductSection
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

/** The edition's products and categories: lists with section headers, one product, and an exhibitor's changes to its products. */
class ProductDao(val dataManager: IDataManager) {
    private val realm = Realm.getDefaultInstance()
    private val api = NetworkController.getInstance().create(ProductApi::class.java)
    private val token: String
        get() = dataManager.appPreferenceManager.token

    /** The product getProductDetail found last, as stored (managed). */
    var productDetail: RMExhibitorProduct? = null
        private set

    /** Answers with the stored categories of the event's edition, by name, as a plain list (obj) a spinner may filter. */
    fun getMasterProductCategories(appEditionId: Int, handler: Handler) {
        val editionId = realm.where(RMAppEdition::class.java).equalTo("appEditionId", appEditionId).findFirst()?.editionId
        handler.reply(true, null, realm.copyFromRealm(realm.where(RMProductCategory::class.java).equalTo("editionId", editionId).sort("name").findAll()))
    }

    /** The published products of a category, in the order of [sortById]. */
    fun getProductListByCategory(editionId: Int, categoryId: Int, sortById: Int, isRefresh: Boolean): RealmResults<RMExhibitorProduct> =
        sorted(
            realm.where(RMExhibitorProduct::class.java).equalTo("editionId", editionId)
                .equalTo("productCategoryId", categoryId).equalTo("publish", 1), sortById
        )

    /**
     * One header above each run of [products] (sorted by [sortById]) with the same name initial, or
     * with SORT_BY_CATEGORY the same category; [withCount] adds the run's length to the title.
     */
    fun getSectionsData(products: List<RMExhibitorProduct>, sortById: Int, withCount: Boolean): SparseArray<ProductSection> {
        val sections = SparseArray<ProductSection>()
        var position = 0
        products.groupBy { sectionTitle(it, sortById) }.forEach { (title, run) ->
            sections.put(position, ProductSection(position, if (withCount) "$title (${run.size})" else title))
            position += run.size + 1
        }
        return sections
    }

    /** All products of an exhibitor, published or not, with their section headers. */
    fun getMyProductList(
        exhibitorId: Int, sortByType: Int, isRefresh: Boolean,
        callback: IPassSectionsRealmListBackLinked<ProductSection, RMExhibitorProduct>
    ) {
        val products = sorted(realm.where(RMExhibitorProduct::class.java).equalTo("exhibitorId", exhibitorId), sortByType)
        callback.handleData(PassSectionsRealmListBackLinked(true, getSectionsData(products, sortByType, true), products, null))
    }

    /** Sets the product's publish status on the server, then in the database. */
    fun changePublishStatus(productId: Int, status: Int, handler: Handler) {
        val body = JsonObject().apply { addProperty("publish", status) }
        handler.replyTo(api.publish(token, productId, body)) {
            realm.executeTransaction {
                it.where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", productId).findFirst()?.publish = status
            }
        }
    }

    /** Answers with the stored product, kept as [productDetail]; a missing one fails. */
    fun getProductDetail(appEditionId: Int, productId: Int, callback: IPassData<RMExhibitorProduct>) {
        productDetail = realm.where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", productId).findFirst()
        callback.handleData(PassDataObject(productDetail != null, productDetail, dataManager.getStringRes(R.string.product_not_found)))
    }

    /** Sends a new product to the server, then stores the server's copy. */
    fun addProductDetail(newProduct: AddProductDetail, handler: Handler) {
        handler.replyTo(api.addProduct(token, newProduct)) { product ->
            realm.executeTransaction { it.insertOrUpdate(product) }
        }
    }

    /** Sends the edited fields of [oldProduct] (an unmanaged copy) to the server, then stores them. */
    fun updateProductDetail(newProduct: AddProductDetail, oldProduct: RMExhibitorProduct, handler: Handler) {
        handler.replyTo(api.updateProduct(token, oldProduct.exhibitorProductId, newProduct)) { saved ->
            oldProduct.name = saved.name
            oldProduct.description = saved.description
            oldProduct.productCategoryId = saved.productCategoryId
            oldProduct.categoryName = saved.categoryName
            realm.executeTransaction { it.insertOrUpdate(oldProduct) }
        }
    }

    /** Deletes the product on the server, then in the database. */
    fun deleteProduct(productId: Int, handler: Handler) {
        handler.replyTo(api.deleteProduct(token, productId)) {
            realm.executeTransaction {
                it.where(RMExhibitorProduct::class.java).equalTo("exhibitorProductId", productId).findFirst()?.deleteFromRealm()
            }
        }
    }

    private fun sectionTitle(product: RMExhibitorProduct, sortById: Int): String =
        if (sortById == SORT_BY_CATEGORY) product.categoryName.orEmpty() else product.name.orEmpty().take(1).uppercase()

    private fun sorted(query: RealmQuery<RMExhibitorProduct>, sortById: Int): RealmResults<RMExhibitorProduct> {
        val fields = if (sortById == SORT_BY_CATEGORY) arrayOf("categoryName", "name") else arrayOf("name")
        return query.sort(fields, Array(fields.size) { Sort.ASCENDING }).findAll()
    }

    companion object {
        const val SORT_BY_NAME = 0
        const val SORT_BY_CATEGORY = 1
    }
}
