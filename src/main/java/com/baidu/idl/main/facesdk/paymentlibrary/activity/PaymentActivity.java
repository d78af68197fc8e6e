/*
 * Sets up the payment screen from its layout, binds the built-in printer service, runs the base
 * class's setup steps, and starts a background thread that lives until the activity is destroyed.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.activity;

import android.os.Bundle;

import com.baidu.idl.main.facesdk.paymentlibrary.R;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.SunmiPrintHelper;

/**
 * The start screen: the payment page with its devices.
 */
public class PaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise find no
        // views.
        setContentView(R.layout.activity_payment);
        progressLayout = findViewById(R.id.progressLayout);
        payHintRl = findViewById(R.id.payHintRl);
        // Binding completes later; the helper's print calls do nothing until the service connects.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
        initWebView();
        initQRInputView();
        initUsbNfcDevice();
        initCallComPro();
        mAutoThread = new AutoNFCThread();
        mAutoThread.start();
    }

    @Override
    protected void onDestroy() {
        // Sends an interrupt to the thread started in onCreate before the base class tears down.
        mAutoThread.interrupt();
        super.onDestroy();
    }
}
