/*
 * Argument holder with a single immutable show flag for progress.
 */
package app.state

class ShowProgressArgs(val show: Boolean)
