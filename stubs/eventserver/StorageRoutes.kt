/*
 * Stand-in for the event platform's file storage (part of the server stand-in, EventServer.kt): serves
 * the files kept in storage/ beside this file, from the class path.
 */
package eventserver

fun EventServer.storageRoutes() {
    route("GET", "/storage/([A-Za-z0-9_.-]+)") { _, match ->
        javaClass.getResourceAsStream("storage/${match.groupValues[1]}")?.use { EventServer.Reply(200, it.readBytes()) }
            ?: error(404, "File not found")
    }
}
