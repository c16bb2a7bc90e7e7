/*
 * Pairs a QR scanner dialog fragment with a view, both held in final fields set once by the
 * constructor.
 */
package nl.torravio.wait.ui.qr;

import android.view.View;

public final class QrScannerHolder {
    public final QRScannerDialogFragment fragment;
    public final View view;

    public QrScannerHolder(QRScannerDialogFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
