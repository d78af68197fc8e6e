/*
 * Shows text as a short toast; call from a Looper thread, such as the main one.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
