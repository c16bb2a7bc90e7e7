/*
 * Builds the navigation action from the type selector to the vehicle picker, packing the chosen
 * OVSessionType into a Bundle under the key ovSessionType. The outer class is never instantiated,
 * and callers get the action from the companion factory as a NavDirections.
 * OVSessionVehiclePickerArgs reads the same key back.
 */
package nl.torravio.wait.ui.sessions.ov

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.torravio.wait.R

public class OVSessionTypeSelectorDirections private constructor() {
  public data class ActionOVSessionTypeSelectorToOVSessionVehiclePicker(
    public val ovSessionType: OVSessionType
  ) : NavDirections {
    /**
     * Resource id of the navigation graph action that the NavController follows.
     */
    public override val actionId: Int =
        R.id.action_OVSessionTypeSelector_to_OVSessionVehiclePicker

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // OVSessionType is an enum, and every Java enum is Serializable but not Parcelable, so the
        // second branch stores it.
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
  }

  public companion object {
    public fun actionOVSessionTypeSelectorToOVSessionVehiclePicker(ovSessionType: OVSessionType):
        NavDirections = ActionOVSessionTypeSelectorToOVSessionVehiclePicker(ovSessionType)
  }
}
