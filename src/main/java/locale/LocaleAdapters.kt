package locale

import android.os.Build

internal object LocaleAdapters {
    /**
     * Chosen once when the object is first used; N matches the RequiresApi level of
     * LocaleListAdapter.
     */
    val ADAPTER: LocaleAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        LocaleListAdapter()
    } else {
        LegacyLocaleAdapter()
    }
}
