/*
 * Shows the current content credit balance as text in a fragment. The layout is inflated and bound
 * in onCreateView. Then onViewCreated writes the balance once and rewrites it on every change of
 * the manager's balance LiveData, observed for the view's lifecycle.
 */
package nl.torravio.wait.ui.content_credit_wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.FragmentContentCreditWalletBinding
import nl.torravio.wait.R
import nl.torravio.wait.managers.ContentCreditManager

class ContentCreditWallet : Fragment() {
    var binding:FragmentContentCreditWalletBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_content_credit_wallet, container, false)
            .run {
                binding = FragmentContentCreditWalletBinding.bind(this)
                this
            }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the text at once, so it shows before the first observer callback.
        binding?.walletText?.text = ContentCreditManager.getInstance().getCurrentBalance().toString()
        ContentCreditManager.getInstance().balance.observe(viewLifecycleOwner) {
            // Reads getCurrentBalance instead of the emitted value, so the text always follows
            // what that method returns.
            binding?.walletText?.text = ContentCreditManager.getInstance().getCurrentBalance().toString()
        }

    }
}
