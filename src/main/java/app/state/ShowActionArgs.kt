/*
 * Argument holder with a single immutable show flag for an action.
 */
package app.state

class ShowActionArgs(val show: Boolean)
