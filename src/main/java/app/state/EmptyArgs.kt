/*
 * Argument type with no fields or behavior, carrying no data.
 */
package app.state

class EmptyArgs
