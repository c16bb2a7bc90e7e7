/*
 * Builds the locale list from the platform LocaleList on API N and later, and caches the last
 * converted result. Each call reads the current default list outside the lock. Under the lock, it
 * reuses the cached holder or wraps every entry and stores both fields together.
 */
package locale

import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.N)
internal class LocaleListAdapter : LocaleAdapter {

    private val lock = Any()
    private var cachedLocaleList: LocaleList? = null
    private var cachedLocaleListCompat: LocaleListHolder? = null

    override fun getLocaleList(): LocaleListHolder {
        val currentLocaleList = LocaleList.getDefault()
        return synchronized(lock) {
            cachedLocaleListCompat?.let {
                // A hit needs the very same LocaleList object, not just an equal one, so a new but
                // equal list still triggers a rebuild; this return leaves getLocaleList directly.
                if (currentLocaleList === cachedLocaleList) return it
            }

            val wrappers =
                MutableList(currentLocaleList.size()) { index -> LocaleWrapper(JvmLocale(currentLocaleList[index])) }
            LocaleListHolder(wrappers).also {
                cachedLocaleList = currentLocaleList
                cachedLocaleListCompat = it
            }
        }
    }

    override fun forLanguageTag(languageTag: String): JvmLocale {
        val l = Locale.forLanguageTag(languageTag)
        return JvmLocale(l)
    }
}
