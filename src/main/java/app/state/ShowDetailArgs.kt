/*
 * Argument holder with a single immutable show flag for detail.
 */
package app.state

class ShowDetailArgs(val show: Boolean)
