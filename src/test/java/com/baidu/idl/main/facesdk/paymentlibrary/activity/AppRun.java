package com.baidu.idl.main.facesdk.paymentlibrary.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.BluetoothUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts the app as its launcher does and drives it as the page and the devices do. */
class AppRun {
    final ActivityController<PaymentActivity> controller;
    final PaymentActivity activity;

    /** Writes config.json (null removes it) and starts the start activity for device SN1. */
    AppRun(String configJson) throws Exception {
        File config = new File(BaseActivity.folderPath, "config.json");
        config.delete();
        if (configJson != null) {
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), configJson.getBytes(StandardCharsets.UTF_8));
        }
        BluetoothUtil.isBlueToothPrinter = false;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("device_sn", "SN1");
        controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        activity = controller.get();
    }

    /** What the page asks for through the js:// bridge. */
    boolean bridge(String query) {
        WebView webView = activity.webView;
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "js://webview?" + query);
    }

    /** Waits for the last JavaScript sent to the page to contain every needle. */
    String awaitJs(String... needles) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            boolean all = js != null;
            for (String needle : needles) {
                all = all && js.contains(needle);
            }
            if (all) {
                return js;
            }
            Thread.sleep(50);
        }
        fail("page never got " + String.join(", ", needles) + "; last: "
                + shadowOf(activity.webView).getLastEvaluatedJavascript());
        return null;
    }

    /** The event in a callJs(...) call. */
    static JSONObject event(String js) {
        return JSON.parseObject(js.substring("callJs(".length(), js.length() - 1));
    }

    void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
