/*
 * View-based version of the session indicator. It holds three stacked views, indicator,
 * indicatorInactive and indicatorBusy, and exactly one of them is visible at a time.
 * updateVisibility reads the current SessionManager values directly. It runs once when the view is
 * created and again on each change of sessionActive, sessionLostLiveData or queueActive. The
 * observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package nl.torravio.wait.ui.sessions.indicator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.SessionIndicatorBinding
import nl.torravio.wait.managers.SessionManager

class SessionIndicatorFragment : Fragment() {
  private var binding: SessionIndicatorBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = SessionIndicatorBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  /**
   * A null value counts as false. The three checks cover every case: busy wins whenever the queue
   * is active, and otherwise active or inactive is shown.
   */
  fun updateVisibility() {
    val active =
        SessionManager.getInstance().sessionActive.value == true ||
            SessionManager.getInstance().sessionLostLiveData.value ==
                true
    val queueActive = SessionManager.getInstance().queueActive
    val isTrackPlaying = queueActive.value == true

    binding?.indicator?.visibility = if (active && !isTrackPlaying) {
      View.VISIBLE
    } else {
      View.GONE
    }
    binding?.indicatorInactive?.visibility = if (!active && !isTrackPlaying) {
      View.VISIBLE
    } else {
      View.GONE
    }
    binding?.indicatorBusy?.visibility = if (isTrackPlaying) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This first call sets the views even when none of the LiveData has a value yet, because then
    // no observer fires.
    updateVisibility()
    SessionManager.getInstance().sessionActive.observe(
        viewLifecycleOwner) {
          updateVisibility()
        }
    SessionManager.getInstance().sessionLostLiveData.observe(
        viewLifecycleOwner) {
          updateVisibility()
        }
    SessionManager.getInstance().queueActive.observe(
        viewLifecycleOwner) {
          updateVisibility()
        }
  }

  /**
   * This lazily takes the indicator view from the binding on first read. If it is read before
   * onCreateView, it stays null.
   */
  private val bgView: ImageView? by lazy {
    val indicator = binding?.indicator
    indicator
  }
}
