/*
 * Declares an empty WaitSessionStatus type with no fields or behaviour.
 */
package nl.torravio.wait.models

class WaitSessionStatus
