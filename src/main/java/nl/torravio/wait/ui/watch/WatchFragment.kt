/*
 * Shows the watch screen by inflating its layout and observing the view model's title, a string
 * resource id, then writing the resolved text into its TextView each time the id changes.
 */
package nl.torravio.wait.ui.watch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import nl.torravio.wait.R

class WatchFragment : Fragment() {
    private val viewModel: WatchViewModel by viewModels()

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_watch, container, false)

        val textWatch = view.findViewById<TextView>(R.id.text_watch)

        // Observing with viewLifecycleOwner ties the observer to this view's lifetime, so a
        // recreated view does not keep old observers writing to a detached TextView.
        viewModel.title.observe(viewLifecycleOwner, Observer<Int> {
            textWatch.text = getString(it)
        })

        return view
    }


}
