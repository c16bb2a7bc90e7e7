/*
 * Wraps a Boolean-returning lambda, which runs only when a caller invokes it.
 */
package app.state

class BooleanProviderArgs(val predicate: () -> Boolean)
