package nl.torravio.wait.shell

import android.webkit.WebView
import nl.torravio.wait.R
import nl.torravio.wait.ui.account.AccountFragment
import nl.torravio.wait.ui.articles.TextualArticleFragment
import nl.torravio.wait.ui.featured.FeaturedFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The featured feed on home; an article opens behind the session wall, and in a session shows its text. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeaturedTest : ShellTestBase() {

    private val PARAGRAPH = "De gemeente legt drie nieuwe fietspaden aan."

    @Test
    fun feedAndArticle() {
        launch()
        assertTrue(homeScreen() is FeaturedFragment)
        // The newest article leads the feed.
        assertTrue(waitFor { "Nieuwe fietspaden" in texts() })
        val click = { Compose.click(activity, "Nieuwe fietspaden") }

        // Without an account the account dialog opens; logged in, the session wall.
        click()
        assertTrue(waitFor { find<AccountFragment>() != null })
        find<AccountFragment>()!!.dismiss()
        login()
        click()
        assertTrue(waitFor { find<SessionWallDialogFragment>() != null })
        find<SessionWallDialogFragment>()!!.dismiss()

        startSession()
        try {
            click()
            assertTrue(waitFor { homeNav().currentDestination?.id == R.id.textualArticleFragment })
            val article = find<TextualArticleFragment>()!!
            // The article's zip is unpacked and its page shown in the WebView.
            assertTrue(waitFor { article.view?.let { v -> Compose.webViews(v).any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(PARAGRAPH) == true } } == true })
        } finally {
            endSession()
        }
    }
}
