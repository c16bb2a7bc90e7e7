/*
 * Reads the literatureType navigation argument from a Bundle, and falls back to BOOK when the key
 * is absent.
 */
package nl.torravio.wait.ui.content

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nl.torravio.wait.models.literature.LiteratureType

data class ContentFragmentArgs(val literatureType: LiteratureType = LiteratureType.BOOK) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ContentFragmentArgs {
      // The class loader is set before reading so the bundle can unpack the stored value with this
      // app's classes.
      bundle.classLoader = ContentFragmentArgs::class.java.classLoader
      val __literatureType : LiteratureType
      if (bundle.containsKey("literatureType")) {
        @Suppress("UNCHECKED_CAST")
        if (Parcelable::class.java.isAssignableFrom(LiteratureType::class.java) ||
            Serializable::class.java.isAssignableFrom(LiteratureType::class.java)) {
          // A key that is present but holds null is rejected with IllegalArgumentException rather
          // than replaced by the default.
          __literatureType = bundle.get("literatureType") as LiteratureType? ?: throw IllegalArgumentException("Argument \"literatureType\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(LiteratureType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // This matches the constructor default, so an empty bundle yields
        // ContentFragmentArgs(BOOK).
        __literatureType = LiteratureType.BOOK
      }
      return ContentFragmentArgs(__literatureType)
    }
  }
}
