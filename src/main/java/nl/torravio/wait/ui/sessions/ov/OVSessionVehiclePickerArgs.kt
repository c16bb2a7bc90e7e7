/*
 * Carries the vehicle picker's single required argument, the chosen OVSessionType, and converts it
 * to and from a Bundle or a SavedStateHandle under the key ovSessionType. The to-methods write the
 * value, taking the Serializable path for the enum. The from-methods check that the key is present
 * and the value is non-null, and throw IllegalArgumentException otherwise. A Bundle written by
 * toBundle or by the selector's action reads back through fromBundle to an equal instance.
 */
package nl.torravio.wait.ui.sessions.ov

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class OVSessionVehiclePickerArgs(
  val ovSessionType: OVSessionType
) : NavArgs {
  /**
   * Produces the same Bundle layout as the selector's action arguments, so either one can feed
   * fromBundle.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(OVSessionType::class.java)) {
      result.putParcelable("ovSessionType", this.ovSessionType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OVSessionType::class.java)) {
      result.putSerializable("ovSessionType", this.ovSessionType as Serializable)
    } else {
      throw UnsupportedOperationException(OVSessionType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // As in toBundle, the enum fails the Parcelable check and is stored as a Serializable.
    if (Parcelable::class.java.isAssignableFrom(OVSessionType::class.java)) {
      result.set("ovSessionType", this.ovSessionType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OVSessionType::class.java)) {
      result.set("ovSessionType", this.ovSessionType as Serializable)
    } else {
      throw UnsupportedOperationException(OVSessionType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OVSessionVehiclePickerArgs {
      // Sets the class loader so the Serializable enum value can be resolved to this app's class
      // when the Bundle is read.
      bundle.setClassLoader(OVSessionVehiclePickerArgs::class.java.getClassLoader())
      val __ovSessionType : OVSessionType?
      if (bundle.containsKey("ovSessionType")) {
        if (Parcelable::class.java.isAssignableFrom(OVSessionType::class.java) ||
            Serializable::class.java.isAssignableFrom(OVSessionType::class.java)) {
          // A stored value of another type makes this cast throw ClassCastException rather than
          // return null.
          __ovSessionType = bundle.get("ovSessionType") as OVSessionType?
        } else {
          throw UnsupportedOperationException(OVSessionType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but mapped to null is rejected, which keeps ovSessionType non-null
        // in the result.
        if (__ovSessionType == null) {
          throw IllegalArgumentException("Argument \"ovSessionType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ovSessionType\" is missing and does not have an android:defaultValue")
      }
      return OVSessionVehiclePickerArgs(__ovSessionType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OVSessionVehiclePickerArgs {
      // Mirrors fromBundle: a missing key or a null value throws IllegalArgumentException.
      val __ovSessionType : OVSessionType?
      if (savedStateHandle.contains("ovSessionType")) {
        if (Parcelable::class.java.isAssignableFrom(OVSessionType::class.java) ||
            Serializable::class.java.isAssignableFrom(OVSessionType::class.java)) {
          __ovSessionType = savedStateHandle.get<OVSessionType>("ovSessionType")
        } else {
          throw UnsupportedOperationException(OVSessionType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__ovSessionType == null) {
          throw IllegalArgumentException("Argument \"ovSessionType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ovSessionType\" is missing and does not have an android:defaultValue")
      }
      return OVSessionVehiclePickerArgs(__ovSessionType)
    }
  }
}
