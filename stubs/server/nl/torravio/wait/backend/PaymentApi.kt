// Stands in for the backend's payments, credits and rewards API: products, payment methods and
// iDEAL issuers, purchases for oneself or as a gift (new or existing user), gift user look-up,
// paying and payment status; content credit balance, purchases, history and reward; the share
// reward (again after 24 hours) and the review reward (once per user). Billing answers unpaid: a
// payment is created, but its status only becomes paid through State.markPaid, which only tests call.
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth

internal fun Backend.paymentRoutes() {
    fun logo(colour: String?) = mapOf("normal" to imageUrl(colour), "bigger" to imageUrl(colour))

    route("GET", "api/v1/wait/products", Auth.OPTIONAL) {
        ok(mapOf("data" to state.data.list("products").map {
            mapOf("id" to it.int("id"), "name" to it.str("name"), "description" to it.str("description"), "price" to it.str("price"))
        }))
    }
    route("GET", "api/v1/wait/payment/methods") {
        ok(state.data.list("payment_methods").map { mapOf("id" to it.str("id"), "description" to it.str("description"), "image" to logo(it.str("colour"))) })
    }
    route("GET", "api/v1/wait/payment/issuers") {
        ok(state.data.list("ideal_issuers").map { mapOf("id" to it.str("id"), "name" to it.str("name"), "image" to logo(it.str("colour"))) })
    }
    route("POST", "api/v1/wait/gift/user/q") {
        val u = state.userByEmail(need("email"))?.takeIf { it !== me } ?: notFound("User")
        ok(mapOf("id" to u.id, "name" to u.name, "email" to u.email))
    }
    route("POST", "api/v1/wait/purchase") {
        val productId = needInt("product_id")
        state.product(productId) ?: notFound("Product")
        val type = body.str("type") ?: "SELF"
        // As the app's gift screen asks: giving needs an account; buying for oneself does not.
        if (me.anonymous && type == "GIFT") fail(403, "UNAUTHENTICATED", "Create an account to give a gift", "Maak een account aan om iets cadeau te doen")
        val purchase = when (type) {
            "SELF" -> Purchase(state.newId(), me.id, productId, null, null, null)
            "GIFT" -> when (body.str("user_type")) {
                "EXISTING" -> {
                    val to = state.users[needInt("to_user_id")]?.takeIf { !it.anonymous && it !== me } ?: notFound("User")
                    Purchase(state.newId(), me.id, productId, to.id, null, null)
                }
                "NEW" -> {
                    val u = body.obj("user") ?: fail(422, "VALUE_IS_NULL", "The field user is required", "Het veld user is verplicht")
                    val email = u.str("email")?.trim()?.takeIf { Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(it) }
                        ?: fail(422, "OTHER", "Invalid e-mail address", "Ongeldig e-mailadres")
                    if (state.userByEmail(email) != null) fail(422, "OTHER", "This e-mail address already has an account", "Dit e-mailadres heeft al een account")
                    Purchase(state.newId(), me.id, productId, null, email, u.str("name"))
                }
                else -> fail(422, "OTHER", "Unknown gift user type", "Onbekend type ontvanger")
            }
            else -> fail(422, "OTHER", "Unknown purchase type", "Onbekend type aankoop")
        }
        state.purchases[purchase.id] = purchase
        ok(mapOf("wait_purchase_id" to purchase.id), 201)
    }
    route("POST", "api/v1/wait/purchase/pay") {
        val purchase = state.purchases[needInt("wait_purchase_id")]?.takeIf { it.buyerId == me.id } ?: notFound("Purchase")
        if (purchase.paid) fail(422, "OTHER", "This purchase is already paid", "Deze aankoop is al betaald")
        val method = need("method")
        if (state.data.list("payment_methods").none { it.str("id") == method }) fail(422, "OTHER", "Unknown payment method", "Onbekende betaalmethode")
        val issuer = body.str("issuer")
        if (method == "ideal" && state.data.list("ideal_issuers").none { it.str("id") == issuer }) fail(422, "OTHER", "Choose your bank", "Kies uw bank")
        purchase.method = method
        purchase.issuer = issuer
        ok(mapOf("paymentUrl" to "$url/pay/${purchase.id}"))
    }
    route("GET", "api/v1/wait/purchase/{id}/payment/status") {
        val purchase = state.purchases[pInt("id")]?.takeIf { it.buyerId == me.id } ?: notFound("Purchase")
        ok(mapOf("status" to purchase.paid))
    }
    // The payment provider's checkout page that paymentUrl opens: no payment can be completed here.
    route("GET", "pay/{id}", Auth.NONE) {
        val purchase = state.purchases[pInt("id")] ?: notFound("Purchase")
        val product = state.product(purchase.productId)!!
        bytes(("<!DOCTYPE html><html><body><h1>${product.str("name")}</h1><p>${product.str("price")}</p>" +
            "<p>Payment ${purchase.id}: ${if (purchase.paid) "paid" else "open"}</p></body></html>").toByteArray(), "text/html; charset=utf-8")
    }

    // ------------------------------------------------------------ content credits
    route("GET", "api/v1/wait/content-credits/balance") { ok(mapOf("balance" to me.credits)) }
    route("GET", "api/v1/wait/content-credits/purchases") {
        val now = state.clock.now()
        val active = me.creditPurchases.filter { it.availableUntil > now }
        // Titles whose publisher keeps them out of content credits, by literature id as the app compares them.
        val blocked = state.data.list("literatures").filter { it.bool("credits_blocked") == true }.map { mapOf("id" to it.int("id"), "type" to consumptionType(it)) }
        ok(mapOf(
            "purchases" to active.map { mapOf("id" to it.id, "contentable_id" to it.contentId, "contentable_type" to it.contentType,
                "created_at" to Json.date(it.createdAt), "available_until" to Json.date(it.availableUntil)) },
            "blocked" to blocked,
            "purchased" to active.map { mapOf("id" to it.contentId, "type" to it.contentType) }.distinct(),
        ))
    }
    route("GET", "api/v1/wait/content-credits/purchases/history") {
        ok(paged(me.creditPurchases.sortedByDescending { it.createdAt }, page()) { p ->
            val (title, subtitle, literature) = when (p.contentType) {
                "LITERATURE" -> state.iteration(p.contentId)!!.let { (l, it) -> Triple(l.str("name")!!, it.str("name"), l) }
                "ARTICLE" -> Triple(state.data.list("articles").first { it.int("id") == p.contentId }.str("title")!!, null, null)
                else -> state.literature(p.contentId)!!.let { Triple(it.str("name")!!, it.str("author"), it) }
            }
            mapOf("id" to p.id, "title" to title, "subtitle" to subtitle, "cost" to p.cost, "contentable_id" to p.contentId,
                "contentable_type" to p.contentType, "created_at" to Json.date(p.createdAt), "available_until" to Json.date(p.availableUntil),
                "content" to literature?.let { literatureJson(it) })
        })
    }
    route("POST", "api/v1/wait/content-credits/reward") {
        if (me.contentCreditRewarded) fail(422, "OTHER", "You already received this reward", "U heeft deze beloning al ontvangen")
        me.contentCreditRewarded = true
        me.credits += state.rule("content_credit_reward")
        ok(mapOf("balance" to me.credits))
    }

    // ------------------------------------------------------------ rewards and review
    route("POST", "api/v1/wait/reward/share") {
        // As the app's share screen allows: again 24 hours after the last one.
        if (state.clock.now() - (me.shareRewardedAt ?: Long.MIN_VALUE / 2) < 86_400_000L) fail(422, "OTHER", "You already received this reward", "U heeft deze beloning al ontvangen")
        me.shareRewardedAt = state.clock.now()
        state.grantReadingTime(me, state.rule("share_reward_minutes") * 60L)
        ok(waitTime(state, me))
    }
    route("POST", "api/v1/wait/review") {
        val mood = need("mood")
        me.review = mood to body.str("comment")
        ok(mapOf("mood" to mood))
    }
    route("POST", "api/v1/wait/review/reward") {
        if (me.reviewRewarded) fail(422, "OTHER", "You already received this reward", "U heeft deze beloning al ontvangen")
        me.reviewRewarded = true
        state.grantReadingTime(me, state.rule("review_reward_minutes") * 60L)
        ok(waitTime(state, me))
    }

    // ------------------------------------------------------------ a place asks for a package upgrade / ambassador contact
    for (kind in listOf("ambassador", "upgrade")) {
        route("POST", "api/v1/wait/surrounding-package-upgrade/$kind") {
            state.surrounding(needInt("surrounding_id")) ?: notFound("Surrounding")
            need("name")
            if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(need("email").trim())) fail(422, "OTHER", "Invalid e-mail address", "Ongeldig e-mailadres")
            state.upgradeRequests += body + ("kind" to kind) + ("user_id" to me.id)
            ok(mapOf("message" to "Thank you, we will contact you."), 201)
        }
    }
}
