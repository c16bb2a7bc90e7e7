/*
 * Wraps one navigation destination as an immutable field for passing along.
 */
package app.state

import androidx.navigation.NavDestination

class NavDestinationHolder(val destination: NavDestination)
