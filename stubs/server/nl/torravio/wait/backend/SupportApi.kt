// Stands in for the backend's support, house ads and inbox API (FAQ menu tree, contact questionnaire
// and its answers, house ads (IHA) and their statistics, the push inbox: list, read, delete), and
// for its file host: the signed content files and the public placeholder images.
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth

internal fun Backend.supportRoutes() {
    fun graphic() = mapOf("data" to mapOf("graphic" to ""))
    fun item(node: Obj): Obj = when {
        node.list("children").isNotEmpty() -> mapOf("id" to node.int("id"), "text" to node.str("text"), "type" to "enjoj\\feed\\Menu",
            "visibility" to "all", "graphic" to graphic(), "children" to mapOf("data" to node.list("children").map { item(it) }))
        node["pdf"] != null -> mapOf("id" to node.int("id"), "text" to node.str("text"), "type" to "enjoj\\feed\\PdfItem",
            "visibility" to "all", "graphic" to graphic(),
            "itemable" to mapOf("id" to node.int("id"), "pdf" to mapOf("url" to "$url/files/faq/${node.int("id")}.pdf")))
        else -> mapOf("id" to node.int("id"), "text" to node.str("text"), "type" to "enjoj\\feed\\TextualItem",
            "visibility" to "all", "graphic" to graphic(), "itemable" to mapOf("text" to node.str("answer")))
    }
    route("GET", "api/v1/wait/faq", Auth.OPTIONAL) { ok(mapOf("data" to item(state.data.obj("faq")!!))) }

    route("GET", "api/v1/wait/contact", Auth.OPTIONAL) {
        val c = state.data.obj("contact")!!
        ok(mapOf("data" to mapOf("id" to c.int("id"), "name" to c.str("name"), "questions" to mapOf("data" to c.list("questions").map { q ->
            mapOf("id" to q.int("id"), "text" to q.str("text"), "type" to "Enjoj\\Questions\\OpenQuestion",
                "typeable" to mapOf("id" to q.int("id"), "required" to (q.bool("required") ?: false)))
        }))))
    }
    route("POST", "api/v1/wait/contact") {
        val questions = state.data.obj("contact")!!.list("questions")
        val known = questions.map { "id_${it.int("id")}" }.toSet()
        val answers = body.mapValues { it.value?.toString().orEmpty() }
        answers.keys.firstOrNull { it !in known }?.let { fail(422, "OTHER", "Unknown question $it", "Onbekende vraag $it") }
        questions.firstOrNull { it.bool("required") == true && answers["id_${it.int("id")}"].isNullOrBlank() }?.let {
            fail(422, "VALUE_IS_NULL", "Please answer: ${it.str("text")}", "Beantwoord: ${it.str("text")}")
        }
        ok(mapOf("message" to "Thank you for your message."), 201)
    }

    // ------------------------------------------------------------ house ads
    route("POST", "api/v1/wait/iha/retrieve", Auth.OPTIONAL) {
        val type = need("type")
        val category = need("category")
        body.obj("location")?.let { l -> state.report(user, l.dbl("lat") ?: 0.0, l.dbl("lng") ?: 0.0, l.dbl("accuracy") ?: 0.0) }
        val max = (body.int("max_results") ?: 10).coerceAtLeast(0)
        ok(mapOf("data" to state.data.list("iha").filter { it.str("type") == type && it.str("category") == category }.take(max).map { a ->
            mapOf("id" to a.int("id"), "category" to a.str("category"), "content_url" to imageUrl(a.str("colour")), "url" to a.str("url"),
                "ihaType" to when (a.str("type")) { "VIDEO" -> "Video"; "AUDIO" -> "Audio"; "GIF" -> "Gif"; else -> "Image" })
        }))
    }
    route("POST", "api/v1/wait/iha/statistics", Auth.OPTIONAL) {
        val ids = body.ints("ids")
        need("type")
        val known = state.data.list("iha").mapNotNull { it.int("id") }.toSet()
        ids.firstOrNull { it !in known }?.let { notFound("House ad $it") }
        ok(mapOf("counted" to ids.size))
    }

    // ------------------------------------------------------------ inbox
    route("GET", "api/v1/wait/push/inbox") {
        ok(paged(me.inbox, page()) { m ->
            mapOf("id" to m.id, "title" to m.title, "body" to m.body, "data" to m.data, "created_at" to Json.date(m.createdAt), "read" to m.read)
        })
    }
    route("POST", "api/v1/wait/push/{id}/read") {
        val m = me.inbox.firstOrNull { it.id == pInt("id") } ?: notFound("Message")
        m.read = true
        ok(mapOf("id" to m.id, "read" to true))
    }
    route("DELETE", "api/v1/wait/push/{id}") {
        val m = me.inbox.firstOrNull { it.id == pInt("id") } ?: notFound("Message")
        me.inbox.remove(m)
        ok(mapOf("id" to m.id, "deleted" to true))
    }
}

internal fun Backend.fileRoutes() {
    route("GET", "img/{name}", Auth.NONE) {
        val colour = p("name").removeSuffix(".png").toIntOrNull(16) ?: notFound("Image")
        bytes(Files.png(colour), "image/png")
    }
    route("GET", "files/page/{name}", Auth.NONE) {
        backend.checkSignature(this)
        val id = p("name").removeSuffix(".pdf").toIntOrNull() ?: notFound("Page")
        val (l, iteration) = state.iteration(id / 100) ?: notFound("Page")
        val text = iteration.strings("pages").getOrNull(id % 100 - 1) ?: notFound("Page")
        bytes(Files.pdf(listOf(l.str("name")!!, iteration.str("name")!!, "", text, "", "Pagina ${id % 100}")), "application/pdf")
    }
    route("GET", "files/package/{iteration}/{name}", Auth.NONE) {
        backend.checkSignature(this)
        val (l, iteration) = state.iteration(pInt("iteration")) ?: notFound("Package")
        val n = p("name").removeSuffix(".zip").toIntOrNull() ?: notFound("Package")
        val text = iteration.strings("pages").getOrNull(n - 1) ?: notFound("Package")
        bytes(Files.htmlZip(text, listOf("${l.str("name")} - ${iteration.str("name")}, pagina $n", text)), "application/zip")
    }
    route("GET", "files/epub/{name}", Auth.NONE) {
        backend.checkSignature(this)
        val l = state.literature(p("name").removeSuffix(".epub").toIntOrNull() ?: notFound("Book"))?.takeIf { it.str("type") == "books" } ?: notFound("Book")
        val chapters = l.list("chapters").map { it.str("title")!! to it.strings("text") }
        bytes(Files.epub(l.int("id")!!, l.str("name")!!, l.str("author").orEmpty(), chapters), "application/epub+zip")
    }
    route("GET", "files/fragment/{name}", Auth.NONE) {
        backend.checkSignature(this)
        val (_, f) = state.fragment(p("name").removeSuffix(".wav").toIntOrNull() ?: notFound("Fragment")) ?: notFound("Fragment")
        bytes(Files.wav(f.int("seconds") ?: 1, f.int("id")!!), "audio/wav")
    }
    route("GET", "files/article/{name}", Auth.NONE) {
        backend.checkSignature(this)
        val id = p("name").removeSuffix(".zip").toIntOrNull()
        val a = state.data.list("articles").firstOrNull { it.int("id") == id } ?: notFound("Article")
        bytes(Files.htmlZip(a.str("title")!!, a.strings("paragraphs")), "application/zip")
    }
    route("GET", "files/faq/{name}", Auth.NONE) {
        val id = p("name").removeSuffix(".pdf").toIntOrNull()
        fun find(n: Obj): Obj? = if (n.int("id") == id) n else n.list("children").firstNotNullOfOrNull { find(it) }
        val node = find(state.data.obj("faq")!!)?.takeIf { it["pdf"] != null } ?: notFound("Document")
        bytes(Files.pdf(node.strings("pdf")), "application/pdf")
    }
}
