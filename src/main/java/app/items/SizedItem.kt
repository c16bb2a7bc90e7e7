/*
 * Base for SizedMagazine items with CountedItem state; bindHolder is a final no-op, so subclasses
 * implement only setCount.
 */
package app.items

import adapter.ItemHolder
import adapter.StatefulItem
import adapter.ViewBindable
import com.idanatz.oneadapter.internal.holders.d_2
import magazine.SizedMagazine

abstract class SizedItem : StatefulItem<CountedItem>,
    ViewBindable<SizedMagazine> {
    final override fun bindHolder(holder: ItemHolder<SizedMagazine>, viewBinder: d_2) {

    }

    abstract fun setCount(count : Int)
}
