/*
 * Shows a FAQ page in a WebView. The view model's FAQ menu item is fetched on the IO dispatcher.
 * Its textual children are formatted into an item HTML template and joined together on the Default
 * dispatcher. The result is placed into a page template and loaded on the main thread. The binding
 * is created in onCreateView, and later code reads it only through safe calls.
 */
package nl.torravio.wait.ui.faq

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import nl.torravio.wait.databinding.FragmentFaqBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.models.items.TextualItem
import nl.torravio.wait.util.WaitUtil

class FAQFragment : Fragment() {

    private val viewModel: FAQViewModel by viewModels()
    /**
     * A null binding makes each WebView step a no-op rather than a crash.
     */
    private var binding: FragmentFaqBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFaqBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * JavaScript is enabled so that scripts in the loaded FAQ page can run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webViewSettings = binding?.webView?.settings
        webViewSettings?.builtInZoomControls = false
        webViewSettings?.displayZoomControls = false
        webViewSettings?.javaScriptEnabled = true
        // Without an attached context, nothing is styled or loaded.
        context?.let { context ->
            binding?.webView?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // A null FAQ result leaves the WebView showing only its background colour.
                    viewModel.getFaq()?.let { faq ->
                        withContext(Dispatchers.Default) {
                            // Map FAQ items to HTML
                            val faqTemplate = WaitUtil.readRawResourceText(context, R.raw.wait_faq) ?: ""
                            // A missing raw resource falls back to an empty template, which
                            // formats to an empty string.
                            val itemTemplate = WaitUtil.readRawResourceText(context, R.raw.wait_faq_item) ?: ""
                            var mappedItems = ""
                            faq.children.data.forEach {
                                if (it is TextualItem) {
                                    val visibility = it.visibility
                                    // Only TextualItem children whose visibility is "all" or "app"
                                    // are kept. Any other visibility, or any other item type, is
                                    // skipped.
                                    if (visibility == "all" || visibility == "app") {
                                        // The item's own text and its itemable's text fill the
                                        // template's placeholders in that order.
                                        mappedItems += itemTemplate.format(it.text, it.itemable.text)
                                    }
                                }
                            }
                            // The WebView must be updated on the main thread.
                            withContext(Dispatchers.Main) {
                                // Fill HTML in main template
                                val faqContents = faqTemplate.format(mappedItems)
                                binding?.webView?.loadDataWithBaseURL(
                                    null, faqContents, "text/html; charset=utf-8", "UTF-8", null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
