package app.random

import android.os.Build
import app.platform.RandomBase
import app.platformrandom.PlatformRandom
import kotlin.random.Random
import kotlin.random.asKotlinRandom

open class SdkRandomProvider : RandomBase() {


    final override fun createRandom(): Random {
        val sdkInt = SdkVersion.sdkInt

        return when {
            // A known SDK level below UPSIDE_DOWN_CAKE uses java.util.Random; an unknown level falls through to
            // PlatformRandom.
            sdkInt != null && sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> java.util.Random().asKotlinRandom()
            else -> PlatformRandom()
        }
    }

    object SdkVersion {
        // Read reflectively; null when the field is missing, not an Int or not positive
        val sdkInt by lazy {
            // The lazy delegate caches the reflective lookup, so it runs once.
            runCatching {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            }.getOrNull()?.takeIf { it > 0 }
        }
    }
}
