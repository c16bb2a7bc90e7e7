package nl.torravio.wait.ui.locations_old;

/**
 * Holds only the fragment; this class declares no callback methods.
 */
public final class LocationsTabSelectedListener implements com.google.android.material.tabs.d_2.b_2 {
    public final LocationsFragment fragment;

    public LocationsTabSelectedListener(LocationsFragment locationsFragment) {
        this.fragment = locationsFragment;
    }
}
