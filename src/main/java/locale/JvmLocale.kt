/*
 * Exposes a java.util.Locale as a PlatformLocale, reporting its BCP 47 language tag.
 */
package locale

import java.util.Locale

class JvmLocale(val javaLocale: Locale) : PlatformLocale {
    override val languageTag: String
        get() = javaLocale.toLanguageTag()
}
