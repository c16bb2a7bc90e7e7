package nl.torravio.wait.ui.locations_old;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import nl.torravio.wait.R;

/**
 * Names the two tabs of the legacy locations screen: the list, then the map.
 */
public final class LocationsTabSelectedListener implements TabLayoutMediator.TabConfigurationStrategy {
    public final LocationsFragment fragment;

    public LocationsTabSelectedListener(LocationsFragment locationsFragment) {
        this.fragment = locationsFragment;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(position == 0 ? R.string.locations_tab_list : R.string.locations_tab_map);
    }
}
