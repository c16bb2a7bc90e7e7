/*
 * Lets the user choose a public transport vehicle, train or stop near them and start a session for
 * it. The mode comes from the navigation argument. TRAIN and BUSSTOP show a list of nearby items,
 * loaded through the view model from a GPS fix. Every other type shows a numeric input instead:
 * submit() parses the number, gets a location and looks up matching vehicles, then opens a dialog
 * for zero, one or several matches. Choosing an item calls SessionManager, and on success the
 * enclosing dialog fragment is dismissed. The binding and trainAdapter exist only between
 * onCreateView and onDestroyView, so every asynchronous callback checks the view or uses safe
 * calls before touching them.
 */
package nl.torravio.wait.ui.sessions.ov

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.internal.holders.ViewBinder

import nl.torravio.wait.databinding.OvSessionVehiclePickerBinding

import com.idanatz.oneadapter.external.event_hooks.ClickEventHook

import nl.torravio.wait.listeners.OnLocationUpdatedListener

import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.modules.BusStopPickerAdapterModule
import nl.torravio.wait.modules.OVVehiclePickerAdapterModule
import nl.torravio.wait.modules.OvTrainItemBinder
import nl.torravio.wait.util.SelectionManager
import nl.torravio.wait.util.WaitUtil
import kotlin.math.roundToInt

class OVSessionVehiclePicker : Fragment() {

    /**
     * Supplies ovSessionType, which picks the layout mode, the label texts, the info image and
     * which fetch or lookup runs.
     */
    private val args: OVSessionVehiclePickerArgs by navArgs()

    /**
     * Set in onCreateView and cleared in onDestroyView, so access from callbacks goes through ?.
     * and does nothing once the view is gone.
     */
    private var binding: OvSessionVehiclePickerBinding? = null

    // View models
    val ovSessionVehiclePickerViewModel: OVSessionVehiclePickerViewModel by viewModels()

    // Adapters
    var trainAdapter: OneAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OvSessionVehiclePickerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared together with the binding so the adapter, which holds the RecyclerView, is not
        // kept beyond the view's lifetime.
        trainAdapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before fetchTrains or fetchBusStops below, because those push results into
        // trainAdapter and skip that step while it is still null.
        bindAdapters()

        binding?.let { binding ->
            if (args.ovSessionType == OVSessionType.TRAIN || args.ovSessionType == OVSessionType.BUSSTOP) {
                binding.vehicleRangePicker.visibility = View.VISIBLE
                binding.vehicleNumberPicker.visibility = View.GONE

                binding.closePickerButton.visibility = View.VISIBLE
                binding.refreshTrainsButton.visibility = View.VISIBLE

                // The subtitle set here is provisional; the fetch callback replaces it with the
                // found or the nothing-found wording once results arrive.
                if (args.ovSessionType == OVSessionType.TRAIN) {
                    binding.rangePickerSubtitle.text = getString(R.string.ov_train_picker_intro)
                    binding.noRangeVehiclesFoundText.text =
                        getString(R.string.ov_train_picker_no_trains)
                    fetchTrains()
                } else {
                    binding.rangePickerSubtitle.text = getString(R.string.ov_bus_stop_picker_intro)
                    binding.noRangeVehiclesFoundText.text =
                        getString(R.string.ov_train_picker_no_bus_stops)
                    fetchBusStops()
                }

            } else {
                binding.vehicleRangePicker.visibility = View.GONE
                binding.vehicleNumberPicker.visibility = View.VISIBLE

                binding.closePickerButton.visibility = View.GONE
                binding.refreshTrainsButton.visibility = View.GONE

            }

            // Runs in every mode; for TRAIN and BUSSTOP both label helpers return "", so the intro
            // and hint are formatted with empty strings.
            context?.let { context ->
                binding.introText.text =
                    getString(R.string.ov_vehicle_picker_intro).format(
                        getVehicleNumberText(),
                        getVehicleText(),
                        getVehicleNumberText()
                    )

                // The hint repeats the number label with its first character upper-cased, e.g. a
                // label starting with "n" becomes one starting with "N".
                binding.inputId.hint =
                    getString(R.string.ov_vehicle_picker_id_hint).format(
                        getVehicleNumberText().replaceFirstChar(Char::uppercase)
                    )

                binding.infoImage.let { view ->
                    val url =
                        when (args.ovSessionType) {
                            // Each numbered type gets its own illustration of where the id is
                            // found; any other type gets an empty address.
                            OVSessionType.BUS -> "https://wait-ams.ams3.digitaloceanspaces.com/app/ov_bus_id.png"
                            OVSessionType.METRO -> "https://wait-ams.ams3.digitaloceanspaces.com/app/ov_metro_id.png"
                            OVSessionType.TRAM -> "https://wait-ams.ams3.digitaloceanspaces.com/app/ov_tram_id.png"
                            else -> ""
                        }

                    // Disk caching is disabled, so the image is not stored on disk and is loaded
                    // again on a later visit.
                    val imageLoader = view.context.imageLoader
                    val request = ImageRequest.Builder(view.context)
                        .data(url)
                        .target(view)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .build()
                    imageLoader.enqueue(request)
                }
            }


            binding.submitButton.setOnClickListener {
                submit()
            }

            // The keyboard's Done action does the same as the submit button; returning true
            // consumes that action, while other actions return false and keep their default
            // handling.
            binding.inputId.editText?.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        submit()
                        true
                    }
                    else -> false
                }
            }

            binding.closePickerButton.setOnClickListener {
                findNavController().popBackStack()
            }

            // Refresh is only visible in the two list modes, so the else branch here is the
            // BUSSTOP mode.
            binding.refreshTrainsButton.setOnClickListener {
                if (args.ovSessionType == OVSessionType.TRAIN) {
                    fetchTrains()
                } else {
                    fetchBusStops()
                }
            }

            binding.trainContactButton.setOnClickListener {
                activity?.let { WaitUtil.startWhatsappContactFlow(it) }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard when the fragment stops, so it does not stay open over whatever
        // screen comes next.
        WaitUtil.hideKeyboard(context, view, true)
    }


    /**
     * Gives the type name used in dialog titles and texts; returns "" for types without a
     * numbered-vehicle label.
     */
    private fun getVehicleText(): String {
        return when (args.ovSessionType) {
            OVSessionType.BUS -> getString(R.string.ov_bus)
            OVSessionType.METRO -> getString(R.string.ov_metro)
            OVSessionType.TRAM -> getString(R.string.ov_tram)
            else -> ""
        }
    }

    /**
     * Gives the label for the vehicle number used in the intro, the hint and the dialogs; returns
     * "" for the list-mode types.
     */
    private fun getVehicleNumberText(): String {
        return when (args.ovSessionType) {
            OVSessionType.BUS -> getString(R.string.ov_bus_number)
            OVSessionType.METRO -> getString(R.string.ov_metro_number)
            OVSessionType.TRAM -> getString(R.string.ov_tram_number)
            else -> ""
        }
    }

    /**
     * Validates the typed number, then fetches a location and the matching vehicles; results are
     * routed to the single, multiple, none or error dialog.
     */
    private fun submit() {
        context?.let { context ->
            val id = binding?.inputId?.editText?.text?.toString()?.toIntOrNull()

            if (id == null) {
                binding?.inputId?.error = getString(R.string.ov_vehicle_picker_id_error)
            } else {
                binding?.inputId?.error = null

                WaitUtil.hideKeyboard(context, view, true)
                // Hides the submit button and disables the input until a result arrives, so the
                // same lookup cannot be started twice.
                setLoading(true)

                GpsLocationTracker.instance.requestLocationUpdate(object : OnLocationUpdatedListener {
                    override fun onLocationUpdated(location: Location) {
                        // The location may arrive after the view is destroyed; returning here
                        // avoids reading viewLifecycleOwner, which is not available without a
                        // view.
                        if (view == null) {
                            return
                        }

                        // Each submit observes a fresh LiveData tied to the view lifecycle, so the
                        // observer is removed when the view is destroyed.
                        ovSessionVehiclePickerViewModel.getVehicles(
                            vehicleId = id,
                            location = location
                        ).observe(viewLifecycleOwner) { event ->
                            setLoading(false)
                            val response = event.data
                            if (response != null) {
                                // Cases are checked in order: exactly one match → single
                                // confirmation, more than one (size > 0 once 1 is excluded) →
                                // list, an empty list → none found.
                                when {
                                    response.size == 1 -> {
                                        showSingleConfirmation(response.first())
                                    }
                                    response.size > 0 -> {
                                        showMultipleConfirmation(response)
                                    }
                                    else -> {
                                        showNoVehicleFound()
                                    }
                                }
                            } else {
                                // An error is only shown as-is when it yields a localized message;
                                // no error or no message both fall back to the none-found dialog.
                                var handled = false
                                event.error?.let {
                                    it.getLocalizedMessage(context)?.let { localMessage ->
                                        showCustom(localMessage)
                                        handled = true
                                    }
                                }
                                if (!handled) {
                                    showNoVehicleFound()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Rejects vehicles too far from the user, otherwise starts the session and closes the
     * enclosing dialog unless the start returns an error with a message.
     */
    private fun selectVehicle(vehicle: OVVehicle) {
        // Logs the rounded distance, e.g. 1499.6 prints as 1500 even though that vehicle still
        // passes the check below.
        System.out.println("Distance to vehicle: ${vehicle.distanceToUser.roundToInt()} meter")
        // Compares the unrounded distance, e.g. 1500.0 is accepted and 1500.1 is rejected. A
        // missing view also lands here, which keeps viewLifecycleOwner from being read without
        // one.
        if (vehicle.distanceToUser > 1500 || view == null) {
            showDistanceTooGreat()
            return
        }

        setLoading(true)
        SessionManager.getInstance().startOVSession(vehicle = vehicle)
            .observe(viewLifecycleOwner) {
                setLoading(false)
                // Only an error with a localized message keeps the picker open with an error
                // dialog; any other result, including an error without a message, dismisses the
                // parent dialog.
                var wasHandled = false
                context?.let { context ->
                    it.error?.let {
                        it.getLocalizedMessage(context)?.let { localMessage ->
                            showCustom(localMessage)
                            wasHandled = true
                        }
                    }
                }

                if (!wasHandled) {
                    WaitUtil.findParentDialogFragment(this)?.dismiss()
                }
            }
    }

    /**
     * Shared by the number submit, the list fetches and every session start: shows the progress
     * bar in place of the submit button and disables the input while loading.
     */
    internal fun setLoading(loading: Boolean) {
        binding?.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.submitButton?.visibility = if (loading) View.GONE else View.VISIBLE
        binding?.inputId?.isEnabled = !loading
    }

    /**
     * Shows a message in the error layout. Retry only closes the dialog; contact starts the
     * WhatsApp flow when an activity is attached, then closes it.
     */
    internal fun showCustom(message: String) {
        context?.let { context ->
            MaterialDialog(context, ModalDialog).show {
                customView(R.layout.ov_error_prompt)
            }.apply {
                getCustomView().let { view ->
                    view.findViewById<TextView>(R.id.descriptionText)?.let {
                        it.text = message
                    }

                    view.findViewById<Button>(R.id.retryButton)?.let {
                        it.setOnClickListener {
                            dismiss()
                        }
                    }

                    view.findViewById<Button>(R.id.contactButton).setOnClickListener {
                        activity?.let { WaitUtil.startWhatsappContactFlow(it) }
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Told the user the vehicle is beyond the accepted distance, filling the text with the type
     * name and number label; its buttons act like those of the error dialog.
     */
    private fun showDistanceTooGreat() {
        context?.let { context ->
            MaterialDialog(context, ModalDialog).show {
                customView(R.layout.ov_confirm_vehicle_too_far)
            }.apply {
                getCustomView().let { view ->
                    view.findViewById<TextView>(R.id.descriptionText).text =
                        getString(R.string.ov_confirm_too_far_description).format(
                            getVehicleText(),
                            getVehicleNumberText(),
                        )

                    view.findViewById<Button>(R.id.retryButton)?.let {
                        it.setOnClickListener {
                            dismiss()
                        }
                    }

                    view.findViewById<Button>(R.id.contactButton)?.let {
                        it.setOnClickListener {
                            activity?.let { WaitUtil.startWhatsappContactFlow(it) }
                            dismiss()
                        }
                    }
                }
            }
        }
    }


    /**
     * Called only from submit() when more than one vehicle matched, so the list is never empty
     * here and first() below has an item to take.
     */
    internal fun showMultipleConfirmation(vehicles: List<OVVehicle>) {
        context?.let { context ->
            MaterialDialog(context, ModalDialog).show {
                cornerRadius(10f)

                customView(R.layout.ov_confirm_vehicle_multiple)
                getCustomView().let { view ->

                    view.findViewById<TextView>(R.id.titleText).text =
                        getString(R.string.ov_confirm_multiple_title).format(
                            getVehicleText(),
                        )

                    view.findViewById<RecyclerView>(R.id.recyclerView)?.let { recyclerView ->
                        recyclerView.itemAnimator = null
                        recyclerView.layoutManager = LinearLayoutManager(context)

                        // The first vehicle is preselected, so pressing select without tapping a
                        // row starts the session for that first match.
                        val selectionManager = SelectionManager<OVVehicle>(null).apply {
                            updateItems(vehicles)
                            select(vehicles.first(), true)
                        }

                        val adapter = OneAdapter(recyclerView)
                        adapter.attachItemModule(OVVehiclePickerAdapterModule(selectionManager))


                        // The list dialog is dismissed before selectVehicle, so a too-far or error
                        // dialog raised by selectVehicle is not stacked under it.
                        view.findViewById<Button>(R.id.selectButton).setOnClickListener {
                            dismiss()
                            selectionManager.currentItem?.let {
                                selectVehicle(it)
                            }
                        }

                        view.findViewById<Button>(R.id.closeButton).setOnClickListener {
                            dismiss()
                        }

                        // Items are set after the module and buttons are wired, once the selection
                        // manager already holds the same list.
                        adapter.setItems(vehicles)
                    }


                }
            }
        }
    }

    /**
     * Shown for an empty result, or an error without a message; the text names the number label so
     * the user can check what they typed, and its buttons act like the error dialog's.
     */
    internal fun showNoVehicleFound() {
        context?.let { context ->
            MaterialDialog(context, ModalDialog).show {
                customView(R.layout.ov_confirm_vehicle_none)
            }.apply {
                getCustomView().let { view ->
                    view.findViewById<TextView>(R.id.descriptionText).text =
                        getString(R.string.ov_confirm_none_description).format(
                            getVehicleNumberText()
                        )

                    view.findViewById<Button>(R.id.retryButton)?.let {
                        it.setOnClickListener {
                            dismiss()
                        }
                    }

                    view.findViewById<Button>(R.id.contactButton)?.let {
                        it.setOnClickListener {
                            activity?.let { WaitUtil.startWhatsappContactFlow(it) }
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the one match's line number and destination. Select starts selectVehicle before
     * dismissing, the reverse of the multiple-match dialog.
     */
    internal fun showSingleConfirmation(vehicle: OVVehicle) {
        context?.let { context ->
            MaterialDialog(context, ModalDialog).show {
                cornerRadius(10f)
                customView(R.layout.ov_confirm_vehicle_single)
                getCustomView().let { view ->
                    view.findViewById<TextView>(R.id.titleText).text =
                        getString(R.string.ov_confirm_single_title).format(
                            getVehicleText(),
                        )

                    view.findViewById<TextView>(R.id.lineText).text = vehicle.lineInfo.lineNumber

                    view.findViewById<TextView>(R.id.directionText).text = vehicle.lineInfo.destination


                    view.findViewById<Button>(R.id.selectButton).setOnClickListener {
                        selectVehicle(vehicle)
                        dismiss()
                    }

                    view.findViewById<Button>(R.id.closeButton).setOnClickListener {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Builds a single adapter with two item modules, one for InfoPlusTrain and one for
     * PublicTransportStation rows, so the same RecyclerView serves the train and the stop mode.
     */
    private fun bindAdapters() {
        // Bus stop train adapter binding
        binding?.ovTrainRecyclerView?.let { recyclerView ->
            val adapter = OneAdapter(recyclerView)
            // The count lambda reads trainAdapter when called, because the adapter is only
            // assigned at the end of this method; before that, or after onDestroyView, it gives 0.
            adapter.attachItemModule(OvTrainItemBinder { trainAdapter?.internalAdapter?.itemCount ?: 0 }.apply {
                addEventHook(object :
                    ClickEventHook<InfoPlusTrain>() {
                    override fun onClick(
                        model: InfoPlusTrain, viewBinder: ViewBinder
                    ) {
                        selectTrain(model)
                    }
                })
            })

            // Tapping a stop row starts a station session the same way a train row starts a train
            // session.
            adapter.attachItemModule(BusStopPickerAdapterModule().apply {
                this.itemCount = { trainAdapter?.internalAdapter?.itemCount ?: 0 }
                addEventHook(object : ClickEventHook<PublicTransportStation>() {
                    override fun onClick(
                        model: PublicTransportStation, viewBinder: ViewBinder
                    ) {
                        selectBusStop(model)
                    }
                })
            })

            // Assigned only when the RecyclerView exists; if the binding is missing, trainAdapter
            // stays null and later setItems calls are skipped.
            trainAdapter = adapter
        }

        binding?.ovTrainRecyclerView?.let {
            // The layout manager is set after the adapter is attached; without one the
            // RecyclerView would show no rows.
            it.layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Clears the list and shows loading, then asks for a GPS fix and loads the trains near that
     * location from the view model.
     */
    private fun fetchTrains() {
        setLoading(true)
        trainAdapter?.setItems(emptyList())
        context?.let { context ->
            GpsLocationTracker.instance.requestLocationUpdate(object : OnLocationUpdatedListener {
                override fun onLocationUpdated(location: Location) {
                    if (view == null) {
                        return
                    }
                    ovSessionVehiclePickerViewModel.getOVTrains(
                        location = location
                    ).observe(viewLifecycleOwner) { trains ->
                        setLoading(false)
                        // A null data value means the request failed and goes to the error branch;
                        // a non-null empty list counts as success and switches to the no-trains
                        // text.
                        val models = trains.data
                        if (models != null) {
                            trainAdapter?.setItems(models)
                            binding?.apply {
                                if (models.isNotEmpty()) {
                                    noTrainsFound.visibility = View.GONE
                                    // The subtitle is reset on each fetch, so a refresh that finds
                                    // trains replaces an earlier no-trains message.
                                    rangePickerSubtitle.text = getString(R.string.ov_train_picker_intro)
                                } else {
                                    noTrainsFound.visibility = View.VISIBLE
                                    rangePickerSubtitle.text = getString(R.string.ov_train_picker_intro_no_trains)
                                }
                            }
                        } else {
                            setLoading(false)
                            // Only errors with a localized message produce a dialog; otherwise the
                            // list stays empty without a prompt.
                            trains.error?.let {
                                it.getLocalizedMessage(context)?.let { localMessage ->
                                    showCustom(localMessage)
                                }
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * Same flow as fetchTrains for stops in range; this observer receives the list itself, with no
     * separate error branch.
     */
    private fun fetchBusStops() {
        setLoading(true)
        trainAdapter?.setItems(emptyList())
        context?.let { context ->
            GpsLocationTracker.instance.requestLocationUpdate(object : OnLocationUpdatedListener {
                override fun onLocationUpdated(location: Location) {
                    if (view == null) {
                        return
                    }
                    ovSessionVehiclePickerViewModel.getInRangeBusStops(
                        location = location
                    ).observe(viewLifecycleOwner) { stations ->
                        setLoading(false)
                        trainAdapter?.setItems(stations)
                        binding?.apply {
                            // An empty list shows the no-stops notice and subtitle; any stop hides
                            // the notice and restores the intro subtitle.
                            if (stations.isNotEmpty()) {
                                noTrainsFound.visibility = View.GONE
                                rangePickerSubtitle.text = getString(R.string.ov_bus_stop_picker_intro)
                            } else {
                                noTrainsFound.visibility = View.VISIBLE
                                rangePickerSubtitle.text = getString(R.string.ov_bus_stop_picker_intro_no_stops)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Starts a session for the tapped train without any distance check; its result is handled like
     * selectVehicle's, keeping the picker open only for an error with a message.
     */
    private fun selectTrain(train: InfoPlusTrain) {
        setLoading(true)
        SessionManager.getInstance().startInfoPlusTrainSession(train = train)
            .observe(viewLifecycleOwner) {
                setLoading(false)
                var wasHandled = false
                context?.let { context ->
                    it.error?.let {
                        it.getLocalizedMessage(context)?.let { localMessage ->
                            showCustom(localMessage)
                            wasHandled = true
                        }
                    }
                }

                if (!wasHandled) {
                    WaitUtil.findParentDialogFragment(this)?.dismiss()
                }
            }
    }

    /**
     * Starts a session for the tapped stop; its result is handled like selectTrain's, dismissing
     * the parent dialog unless the error has a localized message.
     */
    private fun selectBusStop(station: PublicTransportStation) {
        setLoading(true)
        SessionManager.getInstance().startPublicTransportStationSession(publicTransportStation = station)
            .observe(viewLifecycleOwner) {
                setLoading(false)
                var wasHandled = false
                context?.let { context ->
                    it.error?.let {
                        it.getLocalizedMessage(context)?.let { localMessage ->
                            showCustom(localMessage)
                            wasHandled = true
                        }
                    }
                }

                if (!wasHandled) {
                    WaitUtil.findParentDialogFragment(this)?.dismiss()
                }
            }
    }
}
