/*
 * Turns a scanner's key stream on one EditText into barcodes: each key-down that carries a
 * character is buffered, and every handled key-down is reported through onBarcodeAction with a
 * submit flag of 1 or 0 and the buffer length. Enter hands the buffered text to onBarcodeInput,
 * then empties the buffer.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Collects what a barcode scanner types, key by key, into its field; Enter submits what was typed
 * (empty when nothing was) and starts afresh.
 */
public class BarcodeInputWatcher implements View.OnKeyListener {
    private final StringBuilder barcode = new StringBuilder();
    private OnBarcodeInputListener listener;

    public interface OnBarcodeInputListener {
        void onBarcodeAction(int keyCode, int submitKeyLen, int nonSubmitKeyLen);

        void onBarcodeInput(String barcode);
    }

    public BarcodeInputWatcher(EditText editText) {
        editText.setOnKeyListener(this);
    }

    public void setOnBarcodeInputListener(OnBarcodeInputListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean submit = keyCode == KeyEvent.KEYCODE_ENTER;
        // Keys with no character, other than Enter, return false so the view handles them itself.
        if (!submit && event.getUnicodeChar() == 0) {
            return false;
        }
        // The key-up of a handled key is consumed without acting, so each key counts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (!submit) {
            barcode.append((char) event.getUnicodeChar());
        }
        if (listener != null) {
            listener.onBarcodeAction(keyCode, submit ? 1 : 0, barcode.length());
            if (submit) {
                listener.onBarcodeInput(barcode.toString());
            }
        }
        // Cleared only after the listener calls, so onBarcodeInput sees the whole code; Enter with
        // nothing typed submits an empty string.
        if (submit) {
            barcode.setLength(0);
        }
        return true;
    }
}
