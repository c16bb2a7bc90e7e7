/*
 * Shows a list of payment methods and sends the user on to the next payment step for the one they
 * tap. onCreateView inflates and binds the layout, and onViewCreated then configures the
 * RecyclerView, builds a OneAdapter with a click-handling item module and starts loading the
 * methods from PaymentViewModel. Loading runs on the IO dispatcher, and the result is handed to
 * the adapter on the main thread. The product and gift user from the navigation arguments are
 * passed along, together with the tapped Method, to whichever destination is chosen.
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
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.FragmentPaymentMethodBinding
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.R
import nl.torravio.wait.models.purchases.Method
import nl.torravio.wait.modules.EmptyAdapterStateModule
import nl.torravio.wait.modules.PaymentMethodBinder

class PaymentMethodFragment: Fragment() {
    private val viewModel: PaymentViewModel by viewModels()
    private val args: PaymentMethodFragmentArgs by navArgs()

    /**
     * Both fields are set only once the view exists, so every use goes through a null-safe call.
     */
    private var adapter: OneAdapter? = null
    private var binding: FragmentPaymentMethodBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_payment_method, container, false)
        // This lookup only fails early with a NullPointerException that names the missing ID; the
        // rest of the code reaches the list through the binding.
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.recyclerView)}")
        // The root must be a LinearLayout, because this cast throws otherwise.
        val layout = root as LinearLayout
        binding = FragmentPaymentMethodBinding.bind(layout)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context ?: return
        // With no item animator, setting the loaded list does not play RecyclerView change
        // animations.
        binding?.recyclerView?.itemAnimator = null

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.let { recyclerView ->
            adapter = OneAdapter(recyclerView).apply {
                val paymentMethodBinder: ItemModule<Method> = PaymentMethodBinder()
                paymentMethodBinder.addEventHook(object: ClickEventHook<Method>() {
                    override fun onClick(model: Method, viewBinder: ViewBinder) {
                        // A method whose id is exactly "ideal" goes to issuer selection first, and
                        // every other id goes straight to the payment screen, with the same three
                        // arguments either way.
                        if(model.id == "ideal") this@PaymentMethodFragment.findNavController().navigate(PaymentMethodFragmentDirections.actionPaymentMethodFragmentToIdealIssuerFragment(
                            args.product,
                            model,
                            args.giftUser
                        ))
                        else this@PaymentMethodFragment.findNavController().navigate(PaymentMethodFragmentDirections.actionPaymentMethodFragmentToPaymentFragment(
                            args.product,
                            model,
                            args.giftUser
                        ))
                    }
                })
                this.attachItemModule(paymentMethodBinder)
                // The emptiness module supplies the view shown while the adapter holds no items.
                this.attachEmptinessModule(EmptyAdapterStateModule())
            }
        }
        // Load the methods off the main thread, then hand them to the adapter on the main thread
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val methods = viewModel.getPaymentMethods()
                withContext(Dispatchers.Main) {
                    // The adapter stays null if the binding or RecyclerView was missing, and then
                    // the loaded list is dropped.
                    adapter?.setItems(methods)
                }
            }
        }
    }
}
