package nl.torravio.wait.ui.magazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.views.IHABannerView

/** A page of the magazine pager that shows an ad between the pages. */
class MagazineAdFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return FrameLayout(context).apply {
            addView(IHABannerView(context, null).apply { setModel(WaitBannerAd()) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
    }
}
