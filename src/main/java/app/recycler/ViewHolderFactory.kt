/*
 * Builds a c_2 holder for items of type M from the given RecyclerView.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import com.idanatz.oneadapter.internal.holders.c_2

interface ViewHolderFactory<M> {
    fun createHolder(recyclerView: RecyclerView): c_2<M>
}
