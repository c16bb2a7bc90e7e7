/*
 * Marks the introduction and the main, textual and book tutorials as not done by writing false
 * under each of their four keys in the default Paper book.
 */
package nl.torravio.wait.ui.devmode;

import android.view.View;

import io.paperdb.Book;
import io.paperdb.Paper;

public final class DevModeResetTutorialsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Book book = Paper.book();
        Boolean fi = Boolean.FALSE;
        book.write("introduction_done", fi);
        Paper.book().write("main_tutorial", fi);
        Paper.book().write("textual_tutorial", fi);
        Paper.book().write("book_tutorial", fi);
    }
}
