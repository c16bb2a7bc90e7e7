// Stand-in for OneAdapter (com.idanatz:OneAdapter, served only by JitPack): a bound row's views.
package com.idanatz.oneadapter.internal.holders

import android.view.View

class ViewBinder(val rootView: View) {
    fun <T : View> findViewById(id: Int): T = rootView.findViewById(id)
}
