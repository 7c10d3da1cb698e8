// The server stand-in's exhibitor and product endpoints (see EventServer.kt).
package eventserver

import com.google.gson.JsonObject

fun EventServer.productRoutes() {
    route("GET", "/api/exhibitor/user-info") { request, _ ->
        withExhibitor(request) { exhibitorId -> ok(JsonObject().apply { addProperty("exhibitorId", exhibitorId) }) }
    }
    route("GET", "/api/exhibitor/my") { request, _ ->
        withExhibitor(request) { exhibitorId -> ok(rows("RMExhibitor").first { it["exhibitorId"].asInt == exhibitorId }) }
    }
    route("POST", "/api/products/(\\d+)/publish") { request, match ->
        ownProduct(request, match) { product ->
            val publish = request.body!!["publish"].asInt
            product.addProperty("publish", publish)
            ok(product, if (publish == 1) "Product published" else "Product unpublished")
        }
    }
    route("POST", "/api/products") { request, _ ->
        withExhibitor(request) { exhibitorId ->
            val product = JsonObject().apply {
                addProperty("exhibitorProductId", (rows("RMExhibitorProduct").maxOfOrNull { it["exhibitorProductId"].asInt } ?: 0) + 1)
                addProperty("exhibitorId", exhibitorId)
                addProperty("editionId", request.body!!["editionId"].asInt)
                addProperty("publish", 0)
            }
            collection("RMExhibitorProduct").add(saveProduct(request, product))
            ok(product, "Product added")
        }
    }
    route("PUT", "/api/products/(\\d+)") { request, match ->
        ownProduct(request, match) { ok(saveProduct(request, it), "Product updated") }
    }
    route("DELETE", "/api/products/(\\d+)") { request, match ->
        ownProduct(request, match) { product ->
            collection("RMExhibitorProduct").remove(product)
            ok(null, "Product deleted")
        }
    }
}

/** Copies the sent name, description and category to [product]. */
private fun EventServer.saveProduct(request: EventServer.Request, product: JsonObject): JsonObject {
    val body = request.body!!
    val category = rows("RMProductCategory").first { it["productCategoryId"].asInt == body["productCategoryId"].asInt }
    product.addProperty("name", body["name"].asString)
    product.addProperty("description", body["description"]?.asString)
    product.add("productCategoryId", body["productCategoryId"])
    product.addProperty("categoryName", category["name"].asString)
    return product
}

fun EventServer.rows(collection: String): List<JsonObject> = collection(collection).map { it.asJsonObject }

/** Runs [handle] with the signed-in exhibitor's id; refuses anyone else. */
fun EventServer.withExhibitor(request: EventServer.Request, handle: (Int) -> EventServer.Reply): EventServer.Reply {
    val session = session(request) ?: return expired()
    val registration = rows("registrations").firstOrNull { it["registrationId"].asInt == session.registrationId }
    if (registration?.get("exhibitorAppAccess")?.asInt != 1) return error(403, "This account has no exhibitor access")
    return handle(registration["exhibitorId"].asInt)
}

/** Runs [handle] with the path's product of the signed-in exhibitor. */
private fun EventServer.ownProduct(request: EventServer.Request, match: MatchResult, handle: (JsonObject) -> EventServer.Reply) =
    withExhibitor(request) { exhibitorId ->
        rows("RMExhibitorProduct").firstOrNull {
            it["exhibitorProductId"].asInt == match.groupValues[1].toInt() && it["exhibitorId"].asInt == exhibitorId
        }?.let(handle) ?: error(404, "Product not found")
    }
