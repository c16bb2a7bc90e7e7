/*
 * Declares an empty class with no members, state or behavior.
 */
package nl.torravio.wait.util

class UtilityHolder
