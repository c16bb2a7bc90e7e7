/*
 * Base activity that applies AppTheme, makes the window draw edge to edge under a transparent
 * status bar, and sets the status bar icon style from the current night mode. onCreate works in a
 * fixed order: it sets the theme, calls the superclass, sets the window flags, and then runs the
 * night-mode branch, which adjusts the flags it has just set. The other overrides only delegate to
 * AppCompatActivity.
 */
package nl.torravio.wait.activities

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import nl.torravio.wait.R

open class BaseThemeActivity : AppCompatActivity() {

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, or the window and decor are created with
        // the manifest theme instead.
        setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)

        val currentNightMode =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        val sdkInt = Build.VERSION.SDK_INT
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // This is an assignment, not an OR, so it replaces earlier visibility flags; the branches
        // below build on this value.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> {               // Night mode is not active, we're using the light theme
                // The light status bar flag, which draws dark icons, exists only from API 23.
                if (sdkInt >= Build.VERSION_CODES.M) {
                    var flags = window.decorView.systemUiVisibility // get current flag
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // add LIGHT_STATUS_BAR
                    if (flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        window.decorView.systemUiVisibility = flags
                    }
                }
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                if (sdkInt >= Build.VERSION_CODES.M) {
                    var flags = window.decorView.systemUiVisibility // get current flag
                    flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // keep only LIGHT_STATUS_BAR
                    if (flags == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        window.decorView.systemUiVisibility = flags
                    }
                }
            }                // Night mode is active, we're using dark theme
        }


    }


    override fun onPause() {
        super.onPause()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
    }
}
