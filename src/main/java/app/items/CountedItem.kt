/*
 * Abstract ItemNode that reports a count; SizedItem uses it as state.
 */
package app.items

import adapter.ItemNode

abstract class CountedItem : ItemNode {
    abstract fun getCount() : Int
}
