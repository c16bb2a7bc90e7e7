/*
 * One callback object serves three interfaces, and each casts d to the type it needs. Only the
 * interface that matches the object in d can be used without a ClassCastException.
 */
package com.google.android.exoplayer2

import android.media.MediaCodecInfo
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.smartlook.s8_2
import description.Descriptions
import nl.torravio.wait.ui.magazine.iterations.MagazineIterationsFragment

class b0_2(@JvmField val d: Any?) :
    Descriptions.Describer,
    s8_2.b_2,
    SwipeRefreshLayout.OnRefreshListener {
    override fun describe(): String = com.smartlook.k1_2.m(d as MediaCodecInfo)

    override fun onRefresh() {
        (d as MagazineIterationsFragment).apply {
            refreshPending = true
            // The current list is cleared in place before load() fetches again.
            viewModel.mapLiveData.apply { value?.clear() }.apply { k(value) }
            viewModel.load(navArgs.value.literatureItem.id, 1)
        }
    }

    override fun invoke(item: Any) {
        val activity = d as u1
        val magazineItem = (item as x1_2.c_2)
        magazineItem.X(activity.f)
    }
}
