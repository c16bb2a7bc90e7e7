// Stands in for the backend's account API: oauth/token (password and refresh grants), registration
// (regular, anonymous, tablet device), social login, password reset, personalising an anonymous
// account, profile and gender, the user's timer (reading time and subscription), FCM token report.
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth
import java.util.Base64

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
/**
 * The only gender codes that registration and the profile route accept; any other value answers
 * 422.
 */
private val GENDERS = setOf("M", "F", "X")

/**
 * Each call issues a new access JWT and a new refresh token. new_user stays null unless the caller
 * passes it, as the refresh grant does not.
 */
internal fun Backend.tokenReply(user: User, newUser: Boolean? = null, code: Int = 200) =
    ok(mapOf("access_token" to issueJwt(user), "refresh_token" to state.newRefreshToken(user), "new_user" to newUser), code)

internal fun Backend.accountRoutes() {
    // The client id and secret are checked before the grant type, so a wrong client answers 401
    // whatever grant it asks for.
    route("POST", "oauth/token", Auth.NONE) {
        val client = state.data.list("clients").firstOrNull { it.str("id") == body.str("client_id") }
        if (client == null || client.str("secret") != body.str("client_secret")) fail(401, "UNAUTHENTICATED", "Unknown client", "Onbekende client")
        when (body.str("grant_type")) {
            "password" -> {
                // need throws 422 for a missing or blank field. Accounts created without a
                // password (anonymous or social) never match here, so they cannot use the password
                // grant.
                val user = state.userByEmail(need("username"))
                if (user == null || user.password == null || user.password != need("password"))
                    fail(401, "UNAUTHENTICATED", "E-mail address or password is wrong", "E-mailadres of wachtwoord klopt niet")
                tokenReply(user, false)
            }
            "refresh_token" -> {
                // remove consumes the refresh token, so each one works once: a second use answers
                // 400, and tokenReply hands out its replacement.
                val userId = state.refreshTokens.remove(need("refresh_token"))
                    ?: fail(400, "UNAUTHENTICATED", "The refresh token is invalid", "Het vernieuwingstoken is ongeldig")
                tokenReply(state.users.getValue(userId))
            }
            else -> fail(400, "OTHER", "Unsupported grant type", "Onbekend type")
        }
    }

    // Answers 201 with only the id and email. No tokens are issued here.
    route("POST", "api/v1/wait/user", Auth.NONE) {
        val user = validatedRegistration(this, null)
        ok(mapOf("id" to user.id, "email" to user.email), 201)
    }

    route("POST", "api/v1/wait/user/anonymous", Auth.NONE) {
        val deviceId = need("device_id")
        // Only anonymous accounts are looked up, so the same device_id gets the same account back.
        // Once that account is personalised, it no longer matches, and a fresh anonymous one is
        // created.
        val existing = state.users.values.firstOrNull { it.anonymous && it.deviceId == deviceId }
        val user = existing ?: state.createUser("", "", null, true).also { it.deviceId = deviceId }
        tokenReply(user, existing == null)
    }

    route("POST", "api/v1/wait/surrounding/device/register", Auth.NONE) {
        val surrounding = state.surrounding(needInt("surrounding_id")) ?: notFound("Surrounding")
        // A paid flag that is missing or not true answers 402.
        if (surrounding.bool("paid") != true) fail(402, "OTHER", "This location has no tablet package", "Deze locatie heeft geen tabletpakket")
        val deviceId = need("device_id")
        // Only accounts already bound to a tablet are reused. The reused account is moved to this
        // surrounding, and new_user is true only when it was just created.
        val existing = state.users.values.firstOrNull { it.tabletSurroundingId != null && it.deviceId == deviceId }
        val user = existing ?: state.createUser("Tablet ${surrounding.str("name")}", "", null, false).also { it.deviceId = deviceId }
        user.tabletSurroundingId = surrounding.int("id")
        tokenReply(user, existing == null)
    }

    route("POST", "api/v1/wait/social/login", Auth.NONE) {
        val identity = socialIdentity(this)
        // Social accounts are keyed as "provider:subject", for example "GOOGLE:123".
        val key = "${identity.str("provider")}:${identity.str("subject")}"
        val linked = state.users.values.firstOrNull { key in it.socialSubjects }
        if (linked != null) return@route tokenReply(linked, false)
        val email = identity.str("email").orEmpty()
        // An unlinked identity whose e-mail already has an account is refused rather than linked.
        // An identity with no e-mail skips this check.
        if (email.isNotEmpty() && state.userByEmail(email) != null)
            fail(422, "SOCIAL_AUTH_EMAIL_ALREADY_PRESENT", "This e-mail address already has an account", "Dit e-mailadres heeft al een account")
        val user = state.createUser(body.str("name") ?: identity.str("name").orEmpty(), email, null, false)
        user.socialSubjects += key
        tokenReply(user, true)
    }

    route("POST", "api/v1/wait/user/password/forget", Auth.NONE) {
        val email = need("email")
        if (!EMAIL.matches(email)) fail(422, "OTHER", "Invalid e-mail address", "Ongeldig e-mailadres")
        // Same answer whether or not the address has an account; only a known one gets a reset mail.
        state.userByEmail(email)?.let { state.passwordResets += it.email }
        ok(mapOf("message" to "If the address has an account, a reset link has been sent."))
    }

    // This route needs a signed-in user. The social branch also works on an account that is
    // already personal: it adds the identity and replaces name and e-mail, with an empty e-mail
    // when the identity has none.
    route("POST", "api/v1/wait/user/personalize") {
        if (body.str("type") == "SOCIAL") {
            val identity = socialIdentity(this)
            val key = "${identity.str("provider")}:${identity.str("subject")}"
            val other = state.users.values.firstOrNull { key in it.socialSubjects && it !== me }
            val email = identity.str("email").orEmpty()
            if (other != null || (email.isNotEmpty() && state.userByEmail(email).let { it != null && it !== me }))
                fail(422, "SOCIAL_AUTH_EMAIL_ALREADY_PRESENT", "This account is already in use", "Dit account is al in gebruik")
            // An anonymous account that takes its first social identity is a new user of its own.
            val first = me.anonymous
            me.socialSubjects += key
            me.anonymous = false
            me.name = body.str("name") ?: identity.str("name").orEmpty()
            me.email = email
            tokenReply(me, first)
        } else {
            // The form branch converts only anonymous accounts.
            if (!me.anonymous) fail(422, "OTHER", "This account is already personal", "Dit account is al persoonlijk")
            validatedRegistration(this, me)
            ok(mapOf("id" to me.id, "email" to me.email))
        }
    }

    route("PATCH", "api/v1/wait/user/profile") {
        // A missing or unknown gender answers 422.
        val gender = body.str("gender")?.takeIf { it in GENDERS } ?: fail(422, "OTHER", "Unknown gender", "Onbekend geslacht")
        me.gender = gender
        ok(mapOf("gender" to gender))
    }

    route("GET", "api/v1/wait/user") {
        ok(mapOf("id" to me.id, "name" to me.name, "email" to me.email, "is_anonymous" to me.anonymous))
    }

    route("GET", "api/v1/wait/user/timer") {
        ok(waitTime(state, me))
    }

    route("POST", "api/v1/wait/fcm/report") {
        me.fcmToken = need("fcm_token")
        // A device id already stored is kept; the body's device_id fills it only when none is set.
        me.deviceId = me.deviceId ?: body.str("device_id")
        ok(mapOf("message" to "ok"))
    }
}

/** The user's timer: subscription state and reading time, with the running consumption booked up to now. */
internal fun waitTime(state: State, user: User): Obj {
    state.tick(user)
    val subscribed = state.hasSubscription(user)
    val remaining = state.remainingSeconds(user)
    // A zero grant gives 0 instead of dividing by zero. For example, 900 remaining of 1800
    // rewarded gives "50.00".
    val pct = if (user.rewardedSeconds == 0L) 0.0 else remaining * 100.0 / user.rewardedSeconds
    // A non-zero remainder never shows as "0.00": 1 second left of 1,000,000 gives 0.0001, which
    // is shown as "0.01". Locale.US keeps the decimal point a dot.
    val percentage = if (remaining > 0 && pct < 0.01) "0.01" else String.format(java.util.Locale.US, "%.2f", pct)
    return mapOf(
        "subscription" to mapOf("has_subscription" to subscribed, "valid_until" to if (subscribed) Json.date(user.subscriptionUntil!!) else null),
        "rewarded_seconds" to user.rewardedSeconds.toInt(),
        "consumed_seconds" to user.consumedSeconds.toInt(),
        "remaining_seconds" to remaining.toInt(),
        "percentage" to percentage,
    )
}

/** Checks a registration (new account, or [into] an anonymous one) and applies it. */
private fun validatedRegistration(call: Call, into: User?): User = with(call) {
    // Checks run in order, and the first failure answers. Only the e-mail is trimmed, so the regex
    // and the uniqueness check see the trimmed form.
    val name = need("name")
    val email = need("email").trim()
    val password = need("password")
    if (!EMAIL.matches(email)) fail(422, "OTHER", "Invalid e-mail address", "Ongeldig e-mailadres")
    // For example, "abc12" has 5 characters and answers 422.
    if (password.length < 6) fail(422, "OTHER", "The password needs at least 6 characters", "Het wachtwoord heeft minstens 6 tekens nodig")
    if (password != body.str("password_confirmation")) fail(422, "OTHER", "The passwords differ", "De wachtwoorden verschillen")
    val gender = body.str("gender")
    if (gender != null && gender !in GENDERS) fail(422, "OTHER", "Unknown gender", "Onbekend geslacht")
    // This check also runs when converting an anonymous account.
    if (state.userByEmail(email) != null) fail(422, "OTHER", "This e-mail address already has an account", "Dit e-mailadres heeft al een account")
    // Given into, the anonymous account keeps its id and becomes personal in place.
    val user = into ?: state.createUser(name, email, password, false)
    user.name = name; user.email = email; user.password = password; user.anonymous = false; user.gender = gender
    user
}

/**
 * The identity behind a social token: one the data set (or a test) registered, or an ID token in
 * JWT form (as Google and Apple hand over) whose payload carries sub, email and name.
 */
private fun socialIdentity(call: Call): Obj = with(call) {
    val token = need("token")
    val provider = need("provider")
    // A registered token counts only under the provider it was registered with. Under any other
    // provider, it falls through to parsing.
    state.socialIdentities[token]?.takeIf { it.str("provider") == provider }?.let { return it }
    val parts = token.split('.')
    // FACEBOOK tokens are never read as JWTs, and only a three-part token is tried. The middle
    // part is decoded as base64url JSON, and a decode or parse failure becomes null through
    // runCatching.
    if (provider != "FACEBOOK" && parts.size == 3) {
        val claims = runCatching { Json.obj(String(Base64.getUrlDecoder().decode(parts[1]))) }.getOrNull()
        if (claims?.str("sub") != null) {
            return mapOf("provider" to provider, "subject" to claims.str("sub"), "email" to claims.str("email"), "name" to claims.str("name"))
        }
    }
    // This is reached for any token that is neither registered nor a JWT whose payload has a sub
    // claim.
    fail(422, "INVALID_SIGNATURE", "The sign-in could not be verified", "De aanmelding kon niet worden gecontroleerd")
}
