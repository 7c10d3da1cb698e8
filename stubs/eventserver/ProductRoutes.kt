/*
 * The server stand-in's exhibitor and product endpoints (see EventServer.kt): the signed-in
 * exhibitor's account and record, and changes to its own products in the RMExhibitorProduct
 * collection, which the sync serves.
 */
package eventserver

import com.google.gson.JsonObject

fun EventServer.productRoutes() {
    route("GET", "/api/exhibitor/user-info") { request, _ ->
        withExhibitor(request) { exhibitorId -> ok(JsonObject().apply { addProperty("exhibitorId", exhibitorId) }) }
    }
    route("GET", "/api/exhibitor/my") { request, _ ->
        withExhibitor(request) { exhibitorId ->
            rows("RMExhibitor").firstOrNull { it["exhibitorId"].asInt == exhibitorId }?.let { ok(it) }
                ?: error(404, "Exhibitor not found")
        }
    }
    route("POST", "/api/products/(\\d+)/publish") { request, match ->
        ownProduct(request, match) { product ->
            val publish = request.body?.get("publish")?.asInt ?: return@ownProduct error(400, "Bad request")
            product.addProperty("publish", publish)
            ok(product, if (publish == 1) "Product published" else "Product unpublished")
        }
    }
    route("POST", "/api/products") { request, _ ->
        withExhibitor(request) { exhibitorId ->
            val products = rows("RMExhibitorProduct")
            val product = JsonObject().apply {
                addProperty("exhibitorProductId", (products.maxOfOrNull { it["exhibitorProductId"].asInt } ?: 0) + 1)
                addProperty("exhibitorId", exhibitorId)
                addProperty("editionId", request.body?.get("editionId")?.asInt ?: 0)
                addProperty("publish", 0)
            }
            saveProduct(request, exhibitorId, product) {
                collection("RMExhibitorProduct").add(product)
                ok(product, "Product added")
            }
        }
    }
    route("PUT", "/api/products/(\\d+)") { request, match ->
        ownProduct(request, match) { product ->
            saveProduct(request, product["exhibitorId"].asInt, product) { ok(product, "Product updated") }
        }
    }
    route("DELETE", "/api/products/(\\d+)") { request, match ->
        ownProduct(request, match) { product ->
            collection("RMExhibitorProduct").remove(product)
            ok(null, "Product deleted")
        }
    }
}

/** Copies the sent name, description and category to [product], then [done]; refuses another exhibitor's product, an unknown category and an empty name. */
private fun EventServer.saveProduct(request: EventServer.Request, exhibitorId: Int, product: JsonObject, done: () -> EventServer.Reply): EventServer.Reply {
    val body = request.body ?: return error(400, "Bad request")
    val category = rows("RMProductCategory").firstOrNull { it["productCategoryId"].asInt == body["productCategoryId"]?.asInt }
    return when {
        body["exhibitorId"]?.asInt != exhibitorId -> error(403, "This product belongs to another exhibitor")
        category == null -> error(400, "Unknown product category")
        body["name"]?.asString.isNullOrBlank() -> error(400, "The product needs a name")
        else -> {
            product.addProperty("name", body["name"].asString)
            product.addProperty("description", body["description"]?.asString)
            product.addProperty("productCategoryId", category["productCategoryId"].asInt)
            product.addProperty("categoryName", category["name"].asString)
            done()
        }
    }
}

fun EventServer.rows(collection: String): List<JsonObject> = collection(collection).map { it.asJsonObject }

/** Runs [handle] with the exhibitor id of the request's signed-in user; refuses guests, visitors and unknown tokens. */
fun EventServer.withExhibitor(request: EventServer.Request, handle: (Int) -> EventServer.Reply): EventServer.Reply {
    val session = session(request) ?: return expired()
    val registration = rows("registrations").firstOrNull { it["registrationId"].asInt == session.registrationId }
    if (registration?.get("exhibitorAppAccess")?.asInt != 1) return error(403, "This account has no exhibitor access")
    return handle(registration["exhibitorId"].asInt)
}

/** Runs [handle] with the product of the path's id when it belongs to the signed-in exhibitor. */
private fun EventServer.ownProduct(request: EventServer.Request, match: MatchResult, handle: (JsonObject) -> EventServer.Reply) =
    withExhibitor(request) { exhibitorId ->
        val product = rows("RMExhibitorProduct").firstOrNull { it["exhibitorProductId"].asInt == match.groupValues[1].toInt() }
        when {
            product == null -> error(404, "Product not found")
            product["exhibitorId"].asInt != exhibitorId -> error(403, "This product belongs to another exhibitor")
            else -> handle(product)
        }
    }
