/*
 * Reads the active network's connection state and type, then the telephony network type, reporting
 * progress 67 between the two reads.
 */
package app.net.info

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import callbacks.ProgressCallback
import diagnostics.DiagnosticRequest

class NetworkInfoFetcher (context: Context) : DiagnosticRequest {
    val context: Context = context.applicationContext

    override fun execute(progress: ProgressCallback): NetworkInfoResult {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no connectivity service or no active network, both connected and wifi fall back to
        // false.
        val connected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
        val wifi = connectivityManager?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI

        progress.invoke(67)

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A missing telephony service yields NETWORK_TYPE_UNKNOWN.
        val telephonyType: Int = telephonyManager?.networkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN

        return NetworkInfoResult(telephonyType, connected, wifi)
    }
}
