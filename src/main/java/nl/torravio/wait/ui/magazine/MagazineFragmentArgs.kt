/*
 * Rebuilds the magazine screen's arguments, a literature item and the issue being read, from a
 * navigation Bundle. fromBundle reads the two keys in order and throws IllegalArgumentException
 * when either is absent or holds null, so every instance it returns carries both values. The class
 * check throws UnsupportedOperationException if a type can be neither parcelled nor serialized.
 */
package nl.torravio.wait.ui.magazine

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.MagazineIteration

data class MagazineFragmentArgs(
    val literatureItem: LiteratureItem,
    val magazineIteration: MagazineIteration
) : NavArgs {
    /** The issue being read (under both names its callers use). */
    val currentIteration: MagazineIteration get() = magazineIteration
    /**
     * Another name for magazineIteration, the same object as currentIteration.
     */
    val magazine: MagazineIteration get() = magazineIteration

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MagazineFragmentArgs {
            // Sets the class loader before any read so the Bundle can rebuild the app's own
            // parcelled classes when it unparcels.
            bundle.setClassLoader(MagazineFragmentArgs::class.java.classLoader)
            val __literatureItem : LiteratureItem?
            if (bundle.containsKey("literatureItem")) {
                if (Parcelable::class.java.isAssignableFrom(LiteratureItem::class.java) || Serializable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
                    // Casts to the nullable type so a stored null passes the cast and is reported
                    // by the explicit check below.
                    __literatureItem = bundle.get("literatureItem") as LiteratureItem?
                } else {
                    throw UnsupportedOperationException(LiteratureItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__literatureItem == null) {
                    throw IllegalArgumentException("Argument \"literatureItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"literatureItem\" is missing and does not have an android:defaultValue")
            }
            val __magazineIteration : MagazineIteration?
            if (bundle.containsKey("magazineIteration")) {
                if (Parcelable::class.java.isAssignableFrom(MagazineIteration::class.java) || Serializable::class.java.isAssignableFrom(MagazineIteration::class.java)) {
                    __magazineIteration = bundle.get("magazineIteration") as MagazineIteration?
                } else {
                    throw UnsupportedOperationException(MagazineIteration::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__magazineIteration == null) {
                    throw IllegalArgumentException("Argument \"magazineIteration\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"magazineIteration\" is missing and does not have an android:defaultValue")
            }
            return MagazineFragmentArgs(__literatureItem, __magazineIteration)
        }
    }
}
