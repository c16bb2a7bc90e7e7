package listitems

/**
 * A model shown as a row of a list: the list finds the same row again by [uniqueIdentifier] and
 * redraws it only when [areContentTheSame] says its content changed.
 */
interface MagazineListItem {
    val uniqueIdentifier: Long

    fun areContentTheSame(other: Any): Boolean
}
