/*
 * Reads the book screen's one navigation argument, a non-null LiteratureItem, from a Bundle.
 * fromBundle either returns the args or throws. A missing key or a null value gives
 * IllegalArgumentException. An item class that is neither Parcelable nor Serializable gives
 * UnsupportedOperationException.
 */
package nl.torravio.wait.ui.books

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.literature.LiteratureItem

data class BookFragmentArgs(
    val literatureItem: LiteratureItem
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookFragmentArgs {
            // The bundle gets this class's loader so that a Parcelable LiteratureItem stored in it
            // can be unmarshalled.
            bundle.classLoader = BookFragmentArgs::class.java.classLoader
            val __literatureItem : LiteratureItem?
            if (bundle.containsKey("literatureItem")) {
                // Both checks depend only on the LiteratureItem class, so every call takes the
                // same branch.
                if (Parcelable::class.java.isAssignableFrom(LiteratureItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
                    __literatureItem = bundle.get("literatureItem") as LiteratureItem?
                    if (__literatureItem == null) {
                        throw java.lang.IllegalArgumentException(
                            "Argument \"literatureItem\" is marked as non-null but was passed a null value."
                        )
                    }
                } else {
                    throw UnsupportedOperationException(LiteratureItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"literatureItem\" is missing and does not have an android:defaultValue"
                )
            }
            return BookFragmentArgs(__literatureItem)
        }
    }
}
