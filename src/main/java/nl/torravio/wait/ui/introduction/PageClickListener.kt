package nl.torravio.wait.ui.introduction

import android.view.View

/**
 * Move to the next page when the panel is clicked
 */
class PageClickListener(val fragment: IntroductionFragment, val pageIndex: Int) :
    View.OnClickListener {

    /**
     * Implement the click for the class
     * @param view the View clicked
     */
    override fun onClick(view: View) {
        // Uses the index fixed when this listener was built; a page that moves needs a new
        // listener.
        NextPage(fragment, pageIndex).invoke()
    }
}
