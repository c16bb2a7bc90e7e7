/*
 * Resets in-app review state in the default Paper book: both review flags go back to false and the
 * usage count is set to 9999.
 */
package nl.torravio.wait.ui.devmode;

import android.view.View;

import io.paperdb.Book;
import io.paperdb.Paper;

public final class DevModeResetReviewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Book book = Paper.book();
        Boolean fi = Boolean.FALSE;
        book.write("in_app_review_did_review", fi);
        Paper.book().write("in_app_review_reviewed_sad", fi);
        Paper.book().write("in_app_review_usage_count", 9999);
    }
}
