/*
 * Click listener that opens the terms-of-use URL, read from the string resources, in a Custom Tab
 * launched from MainActivity.
 */
package nl.torravio.wait.activities

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import nl.torravio.wait.R

class TermsOfUseClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = CustomTabsIntent.Builder().build()
        builder.launchUrl(
            activity,
            Uri.parse(activity.getString(R.string.terms_of_use_url))
        )
    }
}
