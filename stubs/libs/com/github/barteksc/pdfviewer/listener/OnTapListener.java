// Stand-in for com.github.barteksc:android-pdf-viewer (not served): listener of the PDF view.
package com.github.barteksc.pdfviewer.listener;

public interface OnTapListener {
    boolean onTap(android.view.MotionEvent e);
}
