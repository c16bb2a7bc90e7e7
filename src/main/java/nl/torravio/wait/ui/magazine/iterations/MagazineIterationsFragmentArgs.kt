/*
 * Rebuilds the iterations screen's single argument from the Bundle it was opened with. It reads
 * the "literatureItem" key and throws IllegalArgumentException when the key is absent or holds
 * null, so a created instance always has a non-null item.
 */
package nl.torravio.wait.ui.magazine.iterations

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.literature.LiteratureItem

data class MagazineIterationsFragmentArgs(
    val literatureItem: LiteratureItem
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MagazineIterationsFragmentArgs {
            // The bundle may be unparcelled with this loader, so the app's own classes can be
            // found when the item is read back.
            bundle.classLoader = MagazineIterationsFragmentArgs::class.java.classLoader
            val __literatureItem : LiteratureItem?
            if (bundle.containsKey("literatureItem")) {
                // The item is read with a plain get and a cast, so a value stored as either
                // Parcelable or Serializable is accepted.
                if (Parcelable::class.java.isAssignableFrom(LiteratureItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
                    __literatureItem = bundle.get("literatureItem") as LiteratureItem?
                } else {
                    throw UnsupportedOperationException(LiteratureItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__literatureItem == null) {
                    throw IllegalArgumentException("Argument \"literatureItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so callers must always put this key.
                throw IllegalArgumentException("Required argument \"literatureItem\" is missing and does not have an android:defaultValue")
            }
            return MagazineIterationsFragmentArgs(__literatureItem)
        }
    }
}
