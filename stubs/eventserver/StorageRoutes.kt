/*
 * Stand-in for the event platform's file storage (part of the server stand-in, EventServer.kt): serves
 * the files kept in storage/ beside this file, from the class path.
 */
package eventserver

import java.net.URLConnection

/** Registers GET storage/{name}; EventServer's init calls it. */
fun EventServer.storageRoutes() {
    route("GET", "/storage/([A-Za-z0-9_.-]+)") { _, match ->
        val name = match.groupValues[1]
        val bytes = javaClass.getResourceAsStream("storage/$name")?.use { it.readBytes() }
            ?: return@route error(404, "File not found")
        EventServer.Reply(200, bytes, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
    }
}
