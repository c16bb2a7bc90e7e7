/*
 * Abstract base for map states, which must be Parcelable.
 */
package nl.torravio.wait.ui.locations_old.map

import android.os.Parcelable

abstract class MapState : Parcelable
