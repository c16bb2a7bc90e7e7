/*
 * Reads the required textual article back out of a navigation Bundle, failing with an exception
 * when it is absent, null or of an unsupported type.
 */
package nl.torravio.wait.ui.articles

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.articles.TextualArticle

data class TextualArticleFragmentArgs(
    val textualArticle: TextualArticle
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): TextualArticleFragmentArgs {
            // Setting the class loader first lets the Bundle rebuild the article's own class when
            // it unparcels.
            bundle.classLoader = TextualArticleFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("textualArticle")) {
                throw IllegalArgumentException("Required argument \"textualArticle\" is missing and does not have an android:defaultValue")
            }
            // Only Parcelable or Serializable values can live in a Bundle, so any other article
            // type is rejected before reading.
            if (!Parcelable::class.java.isAssignableFrom(TextualArticle::class.java) &&
                    !Serializable::class.java.isAssignableFrom(TextualArticle::class.java)) {
                throw UnsupportedOperationException("${TextualArticle::class.java.name}" +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key that is present but mapped to null still fails, because the argument is
            // non-null.
            val textualArticle = bundle.get("textualArticle") as TextualArticle?
            if (textualArticle == null) {
                throw IllegalArgumentException("Argument \"textualArticle\" is marked as non-null but was passed a null value.")
            }
            return TextualArticleFragmentArgs(textualArticle)
        }
    }
}
