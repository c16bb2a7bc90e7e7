package locale

import android.os.Build

internal object LocaleAdapters {
    /**
     * Chosen once when the object is first used; 24 matches the RequiresApi level of
     * LocaleListAdapter.
     */
    val ADAPTER: LocaleAdapter = if (Build.VERSION.SDK_INT >= 24) {
        LocaleListAdapter()
    } else {
        LegacyLocaleAdapter()
    }
}
