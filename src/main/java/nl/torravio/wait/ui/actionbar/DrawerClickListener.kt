/*
 * Opens the action bar fragment's drawer on click, and does nothing when the drawer is null.
 */
package nl.torravio.wait.ui.actionbar

import android.view.View

class DrawerClickListener(val fragment: WaitActionBarFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.drawerLayout?.open()
    }
}
