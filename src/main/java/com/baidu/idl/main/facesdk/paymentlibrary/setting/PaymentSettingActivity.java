/*
 * Reads the device serial passed by whoever starts this screen and keeps it for subclasses.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.setting;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen, opened with the device_sn extra.
 */
public class PaymentSettingActivity extends Activity {
    protected String deviceSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no device_sn extra.
        deviceSN = getIntent().getStringExtra("device_sn");
    }
}
