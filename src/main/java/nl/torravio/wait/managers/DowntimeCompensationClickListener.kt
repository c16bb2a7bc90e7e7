/*
 * Click handler that opens the down-compensation url through an ACTION_VIEW intent started from
 * the container's context, then posts a GTFSDownCompensationEvent on the default EventBus. A null
 * url makes the click do nothing.
 */
package nl.torravio.wait.managers

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import app.state.GTFSDownCompensationEvent
import nl.torravio.wait.models.gtfs.GTFSDownCompensation
import org.greenrobot.eventbus.EventBus

internal class DowntimeCompensationClickListener(
        private val downCompensation: GTFSDownCompensation,
        private val container: LinearLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = downCompensation.url ?: return

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The url is also passed as the "branch" extra, together with a flag asking for a new
        // session.
        intent.putExtra("branch", url)
        intent.putExtra("branch_force_new_session", true)
        container.context.startActivity(intent)
        EventBus.getDefault().post(GTFSDownCompensationEvent())
    }
}
