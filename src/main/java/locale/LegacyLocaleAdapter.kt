/*
 * Locale source for platforms without LocaleList: the list always holds just the JVM default
 * locale, and tags are parsed with Locale.forLanguageTag.
 */
package locale

import java.util.Locale

internal class LegacyLocaleAdapter : LocaleAdapter {
    override fun getLocaleList(): LocaleListHolder {
        val locale = Locale.getDefault()
        val list = listOf(LocaleWrapper(JvmLocale(locale)))
        return LocaleListHolder(list)
    }

    override fun forLanguageTag(languageTag: String): JvmLocale {
        val l = Locale.forLanguageTag(languageTag)
        return JvmLocale(l)
    }
}
