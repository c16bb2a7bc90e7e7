package events

import androidx.navigation.NavDestination

/** A tab of the bottom menu was chosen; [destination] is the tab's destination. */
class BottomNavigationItemSelectedEvent(val destination: NavDestination)
