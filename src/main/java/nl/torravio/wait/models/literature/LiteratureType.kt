/*
 * Maps the four literature kinds between their plural API value and two different content-type
 * strings, in both directions.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonClass

// magazine, book, audio book, article

@JsonClass(generateAdapter = false)
enum class LiteratureType(
    val value: String,
) {
    MAGAZINE("magazines"),
    BOOK("books"),
    AUDIO_BOOK("audiobooks"),
    ARTICLE("articles"),
    ;

    /**
     * This differs from literatureContentType only for MAGAZINE, which gives "LITERATURE" here and
     * "FILE" there.
     */
    fun consumptionType(): String = when (this) {
        BOOK -> "EPUB"
        AUDIO_BOOK -> "AUDIOBOOK"
        ARTICLE -> "ARTICLE"
        MAGAZINE -> "LITERATURE"
    }

    fun literatureContentType(): String = when (this) {
        MAGAZINE -> "FILE"
        BOOK -> "EPUB"
        AUDIO_BOOK -> "AUDIOBOOK"
        ARTICLE -> "ARTICLE"
    }

    companion object {
        /**
         * Looks up by the plural value, so "books" gives BOOK. Any other string, including the
         * upper-case constant names, gives null.
         */
        fun fromValue(value: String): LiteratureType? = map[value]

        /**
         * It also accepts "MAGAZINE", so two strings map to MAGAZINE, while consumptionType only
         * ever produces "LITERATURE".
         */
        fun fromConsumptionType(contentType: String): LiteratureType? = when (contentType) {
            "EPUB" -> BOOK
            "AUDIOBOOK" -> AUDIO_BOOK
            "ARTICLE" -> ARTICLE
            "LITERATURE", "MAGAZINE" -> MAGAZINE
            else -> null
        }

        /**
         * The reverse of literatureContentType(). Every other string gives null.
         */
        fun fromLiteratureContentType(literatureContentType: String): LiteratureType? = when (literatureContentType) {
            "EPUB" -> BOOK
            "AUDIOBOOK" -> AUDIO_BOOK
            "ARTICLE" -> ARTICLE
            "FILE" -> MAGAZINE
            else -> null
        }

        private val map = entries.associateBy(LiteratureType::value)
    }
}
