package com.dalnobex.event.ui.product.create

/** What the add / edit form sends to the server for a product. */
class AddProductDetail(
    val editionId: Int,
    val exhibitorId: Int,
    val productCategoryId: Int,
    val name: String,
    val description: String
)
