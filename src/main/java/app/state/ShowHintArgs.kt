/*
 * Argument holder with a single immutable show flag for a hint.
 */
package app.state

class ShowHintArgs(val show: Boolean)
