/*
 * Shows a vertical list of iDEAL issuers and, when one is tapped, opens the payment screen with
 * the chosen issuer. onCreateView inflates the layout and creates the binding. onViewCreated then
 * builds a OneAdapter on the binding's RecyclerView, loads issuers from the view model on the IO
 * dispatcher, and hands them to the adapter on the main thread. onDestroyView nulls both binding
 * and adapter, so later steps reach them through safe calls that do nothing once the view is gone.
 */
package nl.torravio.wait.ui.payment.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.FragmentPaymentIdealIssuersBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.models.purchases.IdealIssuer
import nl.torravio.wait.modules.EmptyAdapterStateModule
import nl.torravio.wait.modules.IdealIssuerBinder

class IdealIssuerFragment : Fragment() {
    private var binding: FragmentPaymentIdealIssuersBinding? = null
    private var adapter: OneAdapter? = null

    private val viewModel: PaymentViewModel by viewModels()
    private val navArgs: PayFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment_ideal_issuers, container, false)
        // The cast is nullable, so a layout without this ID fails here with the resource name in
        // the message.
        val recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView?
        recyclerView ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.recyclerView)))
        // The inflated root must be a LinearLayout; any other root throws ClassCastException.
        val linearLayout = view as LinearLayout
        binding = FragmentPaymentIdealIssuersBinding.bind(linearLayout)
        return linearLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null context means the fragment is detached, so the list is not built.
        if (context == null) {
            return
        }

        // Without an item animator, setItems shows its changes immediately instead of animating
        // them.
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding?.recyclerView?.let { recyclerView ->
            adapter = OneAdapter(recyclerView).apply {
                attachItemModule(IdealIssuerBinder().apply {
                    addEventHook(object : ClickEventHook<IdealIssuer>() {
                        override fun onClick(model: IdealIssuer, viewBinder: ViewBinder) {
                            val issuer = model
                            // Forwards the product, method and gift user this fragment received
                            // unchanged, adding only the tapped issuer.
                            findNavController().navigate(ActionToPaymentFragment(navArgs.product, navArgs.method, issuer, navArgs.giftUser))
                        }
                    })
                })
                attachEmptinessModule(EmptyAdapterStateModule())
            }
        }

        // lifecycleScope cancels this load when the fragment is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val issuers = viewModel.getIdealIssuers()
                withContext(Dispatchers.Main) {
                    // The safe call skips results that arrive after onDestroyView has cleared the
                    // adapter.
                    adapter?.setItems(issuers)
                }
            }
        }
    }
}
