/*
 * Rebuilds the audiobook screen's navigation arguments from a Bundle. It needs a non-null
 * literatureItem entry and throws if the key is missing, the value is null or the type can't be
 * stored in a Bundle.
 */
package nl.torravio.wait.ui.audiobook

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.literature.LiteratureItem

data class AudioBookFragmentArgs(
  val literatureItem: LiteratureItem
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AudioBookFragmentArgs {
      // The class loader is set before reading so a parcelled entry can be unmarshalled into the
      // app's LiteratureItem class.
      bundle.classLoader = AudioBookFragmentArgs::class.java.classLoader
      val __literatureItem : LiteratureItem?
      if (bundle.containsKey("literatureItem")) {
        // This checks the declared class, not the stored value, so the branch is decided by the
        // type alone.
        if (Parcelable::class.java.isAssignableFrom(LiteratureItem::class.java) ||
            Serializable::class.java.isAssignableFrom(LiteratureItem::class.java)) {
          __literatureItem = bundle.get("literatureItem") as LiteratureItem?
        } else {
          throw UnsupportedOperationException(LiteratureItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected, just like a missing key.
        if (__literatureItem == null) {
          throw IllegalArgumentException("Argument \"literatureItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"literatureItem\" is missing and does not have an android:defaultValue")
      }
      return AudioBookFragmentArgs(__literatureItem)
    }
  }
}
