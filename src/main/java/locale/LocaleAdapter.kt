/*
 * Contract for reading the current locale list and parsing language tags into JvmLocale.
 */
package locale

internal interface LocaleAdapter {
    fun getLocaleList(): LocaleListHolder
    fun forLanguageTag(languageTag: String): JvmLocale
}
