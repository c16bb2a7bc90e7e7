/*
 * Shows a dismissible banner for the literature item stored in Paper under "most_recent_content".
 * updateView keeps the banner hidden unless three things hold: an item exists, the stored
 * "most_recent_content_can" flag is true, and the session is active. Even then, the banner becomes
 * visible only after Coil has loaded the item's photo. updateView runs again on resume, when the
 * session state changes, and when the app's foreground state turns false, which also sets the
 * flag. The close button and the banner itself get click listeners built from this fragment and a
 * number.
 */
package nl.torravio.wait.ui.recent_content_banner

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import nl.torravio.wait.databinding.FragmentRecentContentBannerBinding
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.listeners.RecentContentListener
import nl.torravio.wait.WaitApp
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.actionbar.BannerActionClickListener
import nl.torravio.wait.ui.in_app_reviews.DismissClickListener

class RecentContentBannerFragment : Fragment() {
    private var binding: FragmentRecentContentBannerBinding? = null
    var helper : RecentContentListener? = null

    companion object {

        private const val defaultFlag = 0

    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecentContentBannerBinding.inflate(inflater, container, false)
        // Hidden until there is recent content to show
        binding!!.root.visibility = View.GONE

        return binding!!.root
    }

    override fun onResume() {
        updateView()
        super.onResume()
    }

    @SuppressLint("SetTextI18n")
    fun updateView() {
        try {
            val item: LiteratureItem? = Paper.book().read("most_recent_content", null)

            if(item == null) {
                binding?.root?.visibility = View.GONE
                return
            }

            // A missing flag reads as false.
            val canShow = Paper.book().read<Boolean>("most_recent_content_can", false)!!
            if (!canShow || SessionManager.getInstance().sessionActive.value != true) {
                binding?.root?.visibility = View.GONE
                return
            }
            binding?.literatureTitle?.text = item.name
            // Clears the previous image so an old photo isn't shown while the new one loads.
            binding?.literatureImage?.setImageDrawable(null)
            val applicationContext = activity?.applicationContext
            applicationContext?.let { context ->
                lifecycleScope.launch {
                    try {

                            val imageLoader = Coil.imageLoader(context)
                            val request = ImageRequest.Builder(context)
                                .data(item.photo)
                                .build()
                            // A failed load gives a non-success result, so this cast throws, and
                            // the catch below leaves visibility unchanged.
                            val result = (imageLoader.execute(request) as SuccessResult)
                            val drawable: Drawable = result.drawable
                            withContext(Dispatchers.Main) {
                                binding?.literatureImage?.setImageDrawable(drawable)
                                binding?.root?.visibility = View.VISIBLE
                            }
                    }
                    catch (e: Exception) {
                        println(e.message)
                    }
                }
            } ?: run {
                binding?.root?.visibility = View.GONE
            }
        }
        catch (e: Exception) {
            println(e.message)
            Paper.book().delete("most_recent_content")
            updateView()
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.closeButton?.setOnClickListener(DismissClickListener(this, 1))
        view.setOnClickListener(BannerActionClickListener(this, 2))

        // Clears earlier observers for this owner so it holds only the one observer added below.
        WaitApp.foregroundStateAlias.removeObservers(viewLifecycleOwner)
        WaitApp.foregroundStateAlias.observe(viewLifecycleOwner) {
            if(it != null && it == false) {
                println("CAN SHOW RECENT")
                Paper.book().write("most_recent_content_can", true)
                updateView()
            }
        }

        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) {
            updateView()
        }

    }

}
