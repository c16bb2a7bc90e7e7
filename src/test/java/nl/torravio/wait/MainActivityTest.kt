package nl.torravio.wait

import android.view.View
import io.paperdb.Paper
import nl.torravio.wait.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // WaitApp starts after Backend.start(), so it calls the backend
class MainActivityTest {

    @Test
    fun startsAndShowsItsFirstScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle()
        assertNotNull(activity.findViewById<View>(R.id.foregroundFragment))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputBlocker).visibility)
        assertEquals(false, Paper.book().read("app_dead", true))
    }
}
