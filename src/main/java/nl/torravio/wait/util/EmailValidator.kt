package nl.torravio.wait.util

/**
 * The e-mail address check of the account, gift and package forms: something@domain.tld, with
 * no spaces.
 */
object EmailValidator {
    val pattern = Regex("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$")
    val regex get() = pattern
    val emailRegex get() = pattern
}
