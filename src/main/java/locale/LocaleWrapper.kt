/*
 * Compares, hashes and prints a locale only by its language tag, so two wrappers with the same tag
 * are equal even around different PlatformLocale objects.
 */
package locale

class LocaleWrapper(
    internal val platformLocale: PlatformLocale
) {
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is LocaleWrapper) return false
        return if (this === other) true else platformLocale.languageTag == other.platformLocale.languageTag
    }

    override fun hashCode(): Int {
        return platformLocale.languageTag.hashCode()
    }

    override fun toString(): String {
        return platformLocale.languageTag
    }
}
