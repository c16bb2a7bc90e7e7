// Stands in for the backend's catalogue API: literatures by type and order, search, genres and genre
// content, magazine iterations, their pages (PDF), the page each reader is on (statistics), textual
// packages (zip), epub access, audiobook fragments and access, articles and article access (zip of
// HTML), header images, and the places (surroundings, public transport stations) listed and found in
// range of the sent position.
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth

internal fun Backend.literatureJson(l: Obj): Obj {
    val iterations = l.list("iterations").sortedByDescending { it.int("index") }
    val type: Obj = when (l.str("type")) {
        "books" -> mapOf("type" to "EPUB")
        "audiobooks" -> mapOf("type" to "AUDIOBOOK")
        else -> mapOf(
            "type" to "FILE",
            "iteration_id" to iterations.firstOrNull()?.int("id"),
            "has_multipe_iterations" to (iterations.size > 1),
            "has_approved_packages" to (iterations.firstOrNull()?.bool("packages") ?: false),
            "purchase_url" to null,
            "iteration_index" to if (iterations.isEmpty()) null else 1,
            "content_credit_lock_range" to (l.int("lock_range") ?: 0),
        )
    }
    val publisher = state.data.list("publishers").firstOrNull { it.int("id") == l.int("publisher") }
    return mapOf(
        "id" to l.int("id"), "name" to l.str("name"), "description" to l.str("description"), "type" to type,
        "photo" to imageUrl(l.str("colour")),
        "publisher" to mapOf("data" to publisher?.let { mapOf("id" to it.int("id"), "name" to it.str("name")) }),
    )
}

/** An iteration's index counts from the newest (1), as the app's "too new for content credits" check reads it. */
internal fun Backend.iterationJson(l: Obj, it: Obj): Obj = mapOf(
    "id" to it.int("id"), "name" to it.str("name"), "description" to it.str("description"),
    "photo" to imageUrl(l.str("colour")), "has_approved_packages" to (it.bool("packages") ?: false),
    "purchase_url" to null, "index" to l.list("iterations").count { o -> o.int("index")!! >= it.int("index")!! },
    "content_credit_lock_range" to (l.int("lock_range") ?: 0),
)

internal fun Backend.surroundingJson(s: Obj, from: Position?): Obj = mapOf(
    "id" to s.int("id"), "name" to s.str("name"), "banner" to imageUrl(s.str("colour")), "paid" to (s.bool("paid") ?: false),
    "gps" to mapOf("lat" to s.dbl("lat"), "lng" to s.dbl("lng"), "range" to s.int("range"),
        "distance_to_user" to from?.let { State.distance(it.lat, it.lng, s.dbl("lat")!!, s.dbl("lng")!!) }),
    "address" to s.obj("address"),
)

internal fun Backend.stationJson(s: Obj, from: Position?): Obj {
    val ts = state.transportSurrounding(s.int("surrounding_id")!!)!!
    return mapOf(
        "id" to s.int("id"), "name" to s.str("name"),
        "public_transport_surrounding" to mapOf("id" to ts.int("id"), "name" to ts.str("name")),
        "distance_to_user" to (from?.let { State.distance(it.lat, it.lng, s.dbl("lat")!!, s.dbl("lng")!!) } ?: 0.0),
        "gps" to mapOf("lat" to s.dbl("lat"), "lng" to s.dbl("lng")),
    )
}

/** The literatures of a list type ("magazines", "books", "audiobooks"; "articles" gives the magazines with articles), ordered. */
private fun Call.literatures(filter: (Obj) -> Boolean): Reply {
    val type = q("type")
    val articleMagazines = state.data.list("articles").mapNotNull { it.int("magazine") }.toSet()
    val items = state.data.list("literatures")
        .filter { type == null || it.str("type") == type || (type == "articles" && it.int("id") in articleMagazines) }
        .filter(filter)
    val sorted = when (q("orderBy")) {
        "name" -> items.sortedBy { it.str("name")!!.lowercase() }
        "updated_at" -> items.sortedByDescending { Json.parseDate(it.str("updated_at")!!) }
        else -> items.sortedByDescending { it.int("score") ?: 0 }
    }
    return ok(paged(sorted, page()) { backend.literatureJson(it) })
}

private fun Obj.matches(q: String) = listOfNotNull(str("name"), str("description"), str("author")).any { it.contains(q.trim(), ignoreCase = true) }

internal fun Backend.catalogueRoutes() {
    route("GET", "api/v1/wait/literatures", Auth.OPTIONAL) { literatures { true } }
    route("GET", "api/v1/wait/literatures/q/{q}", Auth.OPTIONAL) { literatures { it.matches(p("q")) } }
    route("GET", "api/v1/wait/genres", Auth.OPTIONAL) {
        val type = q("type")
        ok(mapOf("data" to state.data.list("genres").filter { type == null || type in it.strings("types") }
            .map { mapOf("id" to it.int("id"), "name" to it.str("name")) }))
    }
    route("GET", "api/v1/wait/genre/{id}/content", Auth.OPTIONAL) {
        val genre = pInt("id").also { id -> state.data.list("genres").firstOrNull { it.int("id") == id } ?: notFound("Genre") }
        literatures { genre in it.ints("genres") }
    }
    route("GET", "api/v1/wait/genre/{id}/q/{q}", Auth.OPTIONAL) {
        val genre = pInt("id")
        literatures { genre in it.ints("genres") && it.matches(p("q")) }
    }

    route("GET", "api/v1/wait/literatures/{id}/iterations", Auth.OPTIONAL) {
        val l = state.literature(pInt("id")) ?: notFound("Literature")
        ok(paged(l.list("iterations").sortedByDescending { it.int("index") }, page()) { iterationJson(l, it) })
    }
    route("GET", "api/v1/wait/iterations/{id}/pages") {
        val (l, iteration) = state.iteration(pInt("id")) ?: notFound("Iteration")
        val pages = iteration.strings("pages").indices.map { it + 1 }
        ok(paged(pages, page()) { n ->
            val id = iteration.int("id")!! * 100 + n
            mapOf("id" to id, "page" to n, "url" to signedUrl("/files/page/$id.pdf"), "thumbnail" to imageUrl(l.str("colour")), "place_holder" to false)
        })
    }
    route("POST", "api/v1/wait/literatures/{id}/iterations/{iteration}/statistics") {
        val (l, iteration) = state.iteration(pInt("iteration")) ?: notFound("Iteration")
        if (l.int("id") != pInt("id")) notFound("Iteration")
        val page = q("page")?.toIntOrNull() ?: fail(422, "VALUE_IS_NULL", "The field page is required", "Het veld page is verplicht")
        me.statisticsPages[iteration.int("id")!!] = page
        ok(mapOf("page" to page))
    }
    route("GET", "api/v1/wait/iteration/{id}/pages/packages/mobile") {
        val (_, iteration) = state.iteration(pInt("id")) ?: notFound("Iteration")
        val packages = if (iteration.bool("packages") == true) iteration.strings("pages").indices.map { n ->
            mapOf("id" to iteration.int("id")!! * 100 + n + 1, "page_nr" to n + 1, "zip_url" to signedUrl("/files/package/${iteration.int("id")}/${n + 1}.zip"))
        } else emptyList()
        ok(mapOf("data" to packages))
    }
    route("GET", "api/v1/wait/epub/{id}/access") {
        val l = state.literature(pInt("id"))?.takeIf { it.str("type") == "books" } ?: notFound("Book")
        ok(mapOf("signed_url" to signedUrl("/files/epub/${l.int("id")}.epub")))
    }
    route("GET", "api/v1/wait/audiobook/{id}/fragments") {
        val l = state.literature(pInt("id"))?.takeIf { it.str("type") == "audiobooks" } ?: notFound("Audiobook")
        ok(mapOf("data" to l.list("fragments").map { mapOf("id" to it.int("id"), "name" to it.str("name"), "length" to it.dbl("seconds")) }))
    }
    route("GET", "api/v1/wait/fragment/{id}/access") {
        val (_, f) = state.fragment(pInt("id")) ?: notFound("Fragment")
        ok(mapOf("url" to signedUrl("/files/fragment/${f.int("id")}.wav")))
    }
    route("GET", "api/v1/wait/articles", Auth.OPTIONAL) {
        val articles = state.data.list("articles").sortedByDescending { Json.parseDate(it.str("published_at")!!) }
        ok(paged(articles, page()) { a ->
            val (l, iteration) = state.iteration(a.int("iteration")!!)!!
            mapOf(
                "id" to a.int("id"), "title" to a.str("title"), "image_url" to imageUrl(a.str("colour")),
                "cropped_image_url" to imageUrl(a.str("colour")), "published_at" to Json.date(Json.parseDate(a.str("published_at")!!)),
                "read_time_estimation_seconds" to a.int("read_seconds"),
                "iteration" to mapOf("data" to iterationJson(l, iteration)), "magazine" to mapOf("data" to literatureJson(l)),
            )
        })
    }
    route("GET", "api/v1/wait/articles/{id}/access") {
        val id = pInt("id")
        state.data.list("articles").firstOrNull { it.int("id") == id } ?: notFound("Article")
        ok(mapOf("article_zip_url" to signedUrl("/files/article/$id.zip")))
    }
    route("GET", "api/v2/wait/header-image/mobile", Auth.OPTIONAL) {
        val type = q("type")
        ok(mapOf("data" to state.data.list("header_images").filter { type == null || it.str("type") == type }.map { h ->
            mapOf("id" to h.int("id"), "title" to h.str("title"), "quote" to h.str("quote"), "image" to imageUrl(h.str("colour")),
                "type" to h.str("type"), "content" to h.int("content")?.let { state.literature(it) }?.let { literatureJson(it) })
        }))
    }

    // ------------------------------------------------------------ places

    fun Call.position(): Position {
        val gps = body.obj("gps") ?: fail(422, "VALUE_IS_NULL", "The position is required", "De positie is verplicht")
        state.report(user, gps.dbl("lat")!!, gps.dbl("lng")!!, body.dbl("accuracy") ?: 0.0)
        return Position(gps.dbl("lat")!!, gps.dbl("lng")!!, body.dbl("accuracy") ?: 0.0, state.clock.now())
    }
    fun Obj.distanceTo(p: Position) = State.distance(p.lat, p.lng, dbl("lat")!!, dbl("lng")!!)

    route("POST", "api/v1/wait/surroundings", Auth.OPTIONAL) {
        val at = position()
        ok(paged(state.data.list("surroundings").sortedBy { it.distanceTo(at) }, page()) { surroundingJson(it, at) })
    }
    route("POST", "api/v2/wait/gps/range/surroundings", Auth.OPTIONAL) {
        val at = position()
        val slack = at.accuracy.coerceIn(0.0, 100.0)
        val places = state.data.list("surroundings").filter { it.distanceTo(at) <= it.int("range")!! + slack }.sortedBy { it.distanceTo(at) }
        val stations = state.data.list("stations").filter { it.distanceTo(at) <= state.rule("station_range") + slack }.sortedBy { it.distanceTo(at) }
        ok(mapOf("surroundings" to mapOf("data" to places.map { surroundingJson(it, at) }),
            "stations" to mapOf("data" to stations.map { stationJson(it, at) })))
    }
    route("GET", "api/v2/wait/surroundings/{id}", Auth.OPTIONAL) {
        val s = state.surrounding(pInt("id")) ?: notFound("Surrounding")
        ok(mapOf("data" to surroundingJson(s, user?.let { state.recentPosition(it) })))
    }
    route("POST", "api/v1/wait/mobile/public-transport-stations", Auth.OPTIONAL) {
        val at = position()
        val perPage = (q("perPage")?.toIntOrNull() ?: 10).coerceIn(1, 100)
        ok(paged(state.data.list("stations").sortedBy { it.distanceTo(at) }, page(), perPage) { stationJson(it, at) })
    }
}
