/*
 * An empty Fragment subclass with no layout, fields or overrides.
 */
package nl.torravio.wait.ui.locations_old.map

import androidx.fragment.app.Fragment

class MapFragment : Fragment()
