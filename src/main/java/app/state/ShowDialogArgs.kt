/*
 * Argument holder with a single immutable show flag for a dialog.
 */
package app.state

class ShowDialogArgs(val show: Boolean)
