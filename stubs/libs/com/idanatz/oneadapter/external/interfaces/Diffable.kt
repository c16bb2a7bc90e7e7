// Stand-in for OneAdapter (com.idanatz:OneAdapter, served only by JitPack): the interface of the models
// that a OneAdapter shows.
package com.idanatz.oneadapter.external.interfaces

/**
 * A model shown as a row of a list: the list finds the same row again by [uniqueIdentifier] and
 * redraws it only when [areContentTheSame] says its content changed.
 */
interface Diffable {
    val uniqueIdentifier: Long

    fun areContentTheSame(other: Any): Boolean
}
