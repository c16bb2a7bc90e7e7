// Stand-in for com.github.barteksc:android-pdf-viewer's PDFView (not served): the members the app calls.
// It draws the pages with the platform's android.graphics.pdf.PdfRenderer, one page at the view's size,
// scaled by the zoom; a double tap toggles between zoom 1 and 2.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;

public class PDFView extends View {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private File file;
    private Bitmap pageBitmap;
    private int currentPage;
    private int pageCount;
    private float zoom = 1f;
    private boolean doubletapEnabled = true;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private OnRenderListener renderListener;
    private OnTapListener tapListener;
    private boolean rendered;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onTap(e);
            }
            @Override public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled) return false;
                // Toggles between two fixed zooms; the library's double tap instead steps through
                // its middle and maximum zoom levels before going back to the minimum.
                zoomTo(zoom > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    public Configurator fromBytes(byte[] bytes) { return new Configurator(bytes); }

    public float getZoom() { return zoom; }

    public void zoomTo(float zoom) { this.zoom = zoom; invalidate(); }

    /**
     * Only taps reach the gesture detector: there is no pinch zoom or dragging here, both of which
     * the library handles.
     */
    @Override public boolean onTouchEvent(MotionEvent event) { return gestures.onTouchEvent(event) || super.onTouchEvent(event); }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) { super.onSizeChanged(w, h, oldw, oldh); pageBitmap = null; }

    @Override protected void onDetachedFromWindow() { super.onDetachedFromWindow(); recycle(); }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || getWidth() == 0 || getHeight() == 0) return;
        if (pageBitmap == null) pageBitmap = renderPage(currentPage);
        if (pageBitmap == null) return;
        canvas.save();
        canvas.scale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(pageBitmap, (getWidth() - pageBitmap.getWidth()) / 2f, (getHeight() - pageBitmap.getHeight()) / 2f, null);
        canvas.restore();
        if (!rendered) {
            rendered = true;
            if (renderListener != null) renderListener.onInitiallyRendered(pageCount);
        }
    }

    private Bitmap renderPage(int index) {
        try {
            PdfRenderer.Page page = renderer.openPage(index);
            float sx = getWidth() / (float) page.getWidth(), sy = getHeight() / (float) page.getHeight();
            float scale = fitPolicy == FitPolicy.WIDTH ? sx : fitPolicy == FitPolicy.HEIGHT ? sy : Math.min(sx, sy);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)), Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void recycle() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        renderer = null;
        descriptor = null;
        if (file != null) file.delete();
        file = null;
        pageBitmap = null;
    }

    public class Configurator {
        private final byte[] bytes;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnRenderListener onRender;
        private OnTapListener onTap;
        private int defaultPage;
        private boolean doubletap = true;
        private FitPolicy policy = FitPolicy.WIDTH;

        Configurator(byte[] bytes) { this.bytes = bytes; }

        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onError(OnErrorListener l) { onError = l; return this; }
        public Configurator onRender(OnRenderListener l) { onRender = l; return this; }
        public Configurator onTap(OnTapListener l) { onTap = l; return this; }
        /**
         * The flag is dropped: only one page is ever shown and nothing scrolls, whereas the
         * library lays the pages out in a strip that swipes move through.
         */
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator enableDoubletap(boolean enable) { doubletap = enable; return this; }
        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator pageFitPolicy(FitPolicy p) { policy = p; return this; }

        /** Opens the document with PdfRenderer; reports the page count, or the failure. */
        public void load() {
            // Loading runs to the end on the calling thread, so onLoad or onError is heard before
            // load returns; the library decodes in the background and calls back later.
            recycle();
            doubletapEnabled = doubletap;
            fitPolicy = policy;
            renderListener = onRender;
            tapListener = onTap;
            rendered = false;
            try {
                file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                pageCount = renderer.getPageCount();
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            } catch (Exception | LinkageError e) { // LinkageError: a host without the platform's PDF renderer (Robolectric)
                recycle();
                pageCount = 0;
                if (onError != null) onError.onError(e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
            invalidate();
        }
    }
}
