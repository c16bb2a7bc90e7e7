/*
 * Lets the user choose a session kind by tapping one of five buttons, each opening the vehicle
 * picker with the matching OVSessionType. onCreateView inflates the view binding and stores it;
 * onViewCreated, which runs afterwards, wires the click listeners through that binding. The choice
 * travels as an argument built by OVSessionTypeSelectorDirections and read back through
 * OVSessionVehiclePickerArgs.
 */
package nl.torravio.wait.ui.sessions.ov

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.databinding.OvSessionTypeSelectorBinding

class OVSessionTypeSelector : Fragment() {

    /**
     * Holds the view binding from onCreateView onward; it is null before then, which the safe
     * calls below tolerate.
     */
    private var binding: OvSessionTypeSelectorBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment adds the returned root itself.
        binding = OvSessionTypeSelectorBinding.inflate(inflater, container,false)
        return binding!!.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Each listener finds the NavController hosting this fragment and follows the action
        // carrying that button's type; for example, tapping the bus button hands BUS to the
        // picker.
        binding?.busButton?.setOnClickListener() { view: View ->
            NavHostFragment.findNavController(this).navigate(OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(
                OVSessionType.BUS))
        }

        binding?.tramButton?.setOnClickListener() { view: View ->
            NavHostFragment.findNavController(this).navigate(OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(
                OVSessionType.TRAM))
        }

        binding?.busStopButton?.setOnClickListener() { view: View ->
            NavHostFragment.findNavController(this).navigate(OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(
                OVSessionType.BUSSTOP))
        }

        binding?.trainButton?.setOnClickListener() { view: View ->
            NavHostFragment.findNavController(this).navigate(OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(
                OVSessionType.TRAIN))
        }

        binding?.metroButton?.setOnClickListener() { view: View ->
            NavHostFragment.findNavController(this).navigate(OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(
                OVSessionType.METRO))
        }
    }
}
