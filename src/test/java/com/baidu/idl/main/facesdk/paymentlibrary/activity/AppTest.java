package com.baidu.idl.main.facesdk.paymentlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.main.facesdk.paymentlibrary.R;
import com.baidu.idl.main.facesdk.paymentlibrary.manager.FaceSDKManager;
import com.baidu.idl.main.facesdk.paymentlibrary.setting.PaymentSettingActivity;
import com.baidu.idl.main.facesdk.registerlibrary.user.utils.FileUtils;

import devices.LcReader;
import devices.ShadowReaderConnection;

import io.sentry.core.Sentry;
import io.sentry.core.SentryEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private AppRun app;

    @After
    public void close() {
        // Every test assigns app, so each run is torn down here.
        app.close();
    }

    @Test
    public void startWritesConfigLoadsPageAndIdentifiesReader() throws Exception {
        LcReader reader = ShadowReaderConnection.attachReader("/dev/bus/usb/001/002");
        reader.place(new LcReader.Card(0x400, 0x08, "A1B2C3D4").mifare(64));
        app = new AppRun(null);
        // With no config file, start writes the defaults (a default printer, videoDirection -1 and
        // no lwUrl) plus the payment and register configs.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(new File(BaseActivity.folderPath, "config.json").toPath())));
        assertEquals("sunmi", config.getString("printer"));
        assertEquals(-1, config.getIntValue("videoDirection"));
        assertFalse(config.containsKey("lwUrl"));
        assertTrue(new File(BaseActivity.folderPath, "paymentConfig.json").exists());
        assertTrue(new File(BaseActivity.folderPath, "registerConfig.json").exists());
        assertEquals("https://www.163.com", shadowOf(app.activity.webView).getLastLoadedUrl());
        assertEquals("1.0", app.activity.tvVersion.getText().toString());
        // The attached reader was reset at least once during start.
        assertTrue(reader.rfResets > 0);
    }

    @Test
    public void bridgeClosesAndRefreshesThePage() throws Exception {
        app = new AppRun("{\"lwUrl\":\"https://pay.test/cashier\",\"open_webview_startup\":0}");
        // The lwUrl from the config is loaded at start.
        assertEquals("https://pay.test/cashier", shadowOf(app.activity.webView).getLastLoadedUrl());
        assertTrue(app.bridge("action=refresh"));
        // Refresh reloads the configured address with a t= query appended.
        assertTrue(shadowOf(app.activity.webView).getLastLoadedUrl().startsWith("https://pay.test/cashier?t="));
        app.activity.payWeb.setVisibility(View.VISIBLE);
        // Close hides the page and shows the floating button and the progress layout again.
        assertTrue(app.bridge("action=close"));
        assertEquals(View.GONE, app.activity.payWeb.getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, app.activity.progressLayout.getVisibility());
        JsResult alert = new JsResult(result -> { });
        assertTrue(shadowOf(app.activity.webView).getWebChromeClient().onJsAlert(app.activity.webView, "https://pay.test/cashier", "paid", alert));
        // Alerts from the page are confirmed automatically.
        assertTrue(alert.getResult());
    }

    @Test
    public void faceCaptureGoesToPageAndUserIsAddedAndDeleted() throws Exception {
        app = new AppRun("{\"lwUrl\":\"https://pay.test/cashier\"}");
        app.activity.currentBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        app.activity.currentFeature = new byte[] {1, 2, 3};
        app.activity.callWebviewJs();
        // Event 4003 carries the capture as base64, its md5 and the device serial.
        JSONObject capture = AppRun.event(app.awaitJs("4003"));
        String md5 = capture.getString("md5");
        assertEquals("SN1", capture.getString("device_sn"));
        assertEquals(app.activity.stringToMd5(capture.getString("base64")), md5);
        // An md5 that differs only in letter case is refused, so nothing is stored.
        app.bridge("action=add&uid=u7&name=Li&md5=" + md5.toLowerCase());
        assertFalse(FaceSDKManager.getInstance().getUserFeatures().containsKey("u7"));
        app.bridge("action=add&uid=u7&name=Li&md5=" + md5);
        assertEquals("人脸库注册成功", ShadowToast.getTextOfLatestToast());
        // The accepted add saves u7.jpg in the import folder and stores the feature under u7.
        assertTrue(new File(FileUtils.getBatchImportSuccessDirectory(), "u7.jpg").exists());
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, FaceSDKManager.getInstance().getUserFeatures().get("u7")));
        app.activity.webView.loadUrl("https://other.test/cashier");
        // While another address is loaded the delete is ignored; refresh brings back the
        // configured page, and the next delete succeeds.
        app.bridge("action=del&uid=u7");
        assertTrue(FaceSDKManager.getInstance().getUserFeatures().containsKey("u7"));
        app.bridge("action=refresh");
        app.bridge("action=del&uid=u7");
        assertEquals("人脸库删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(FaceSDKManager.getInstance().getUserFeatures().containsKey("u7"));
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // A newline sends Enter, any other character the key code named after it; each key
            // gets a down event and an up event.
            int code = key == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.keyCodeFromString("KEYCODE_" + key);
            app.activity.etQRCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            app.activity.etQRCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void barcodeScanGoesToPage() throws Exception {
        app = new AppRun(null);
        type("\n");
        // Enter with nothing scanned shows a failure toast instead of sending an event.
        assertEquals("扫码失败，请重试！", ShadowToast.getTextOfLatestToast());
        type("A7\n");
        JSONObject scan = AppRun.event(app.awaitJs("4020"));
        // The keys carry no shift, so typing A7 arrives as a7.
        assertEquals("a7", new String(Base64.decode(scan.getString("base64"), Base64.DEFAULT)));
        assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.fab).getVisibility());
        app.activity.payWeb.setVisibility(View.GONE);
        app.activity.findViewById(R.id.fab).performClick();
        // With the page hidden, the floating button sends 4020 with no base64.
        assertNull(AppRun.event(app.awaitJs("4020")).getString("base64"));
    }

    @Test
    public void pageTextIsSpoken() throws Exception {
        app = new AppRun(null);
        app.bridge("action=play&msg=" + "支付成功");
        // Text sent with play is spoken as given.
        assertEquals("支付成功", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void settingsButtonOpensSettingsWithDeviceSn() throws Exception {
        app = new AppRun(null);
        app.activity.findViewById(R.id.ivSeting).performClick();
        Intent next = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(PaymentSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN1", next.getStringExtra("device_sn"));
        // The activity finishes once settings open, and the serial is passed along.
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backHidesPageAndItReopensAfter30s() throws Exception {
        app = new AppRun("{\"open_webview_startup\":1}");
        // open_webview_startup 1 shows the page at start.
        assertEquals(View.VISIBLE, app.activity.payWeb.getVisibility());
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, app.activity.payWeb.getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.fab).getVisibility());
        // Thirty seconds of looper time bring the hidden page back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, app.activity.payWeb.getVisibility());
    }

    @Test
    public void memoryIsReportedToSentryAndPermissionsRequested() throws Exception {
        List<SentryEvent> events = new ArrayList<>();
        Sentry.init(options -> {
            options.setDsn("https://key@localhost/1");
            // Events are collected and then dropped, so nothing is sent out of the test.
            options.setBeforeSend((event, hint) -> {
                events.add(event);
                return null;
            });
        });
        try {
            app = new AppRun(null);
            // Start asks for permissions, the camera among them, with request code 99.
            assertEquals(99, shadowOf(app.activity).getLastRequestedPermission().requestCode);
            assertTrue(Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.CAMERA));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // After five seconds, the newest event's first parameter starts with availMem:.
            assertTrue(events.get(events.size() - 1).getMessage().getParams().get(0).startsWith("availMem:"));
        } finally {
            // Closed in finally so the hook does not carry into other tests.
            Sentry.close();
        }
    }

    @Test
    public void saveBitmapRefusesNamesOutsideItsFolder() throws Exception {
        app = new AppRun(null);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        app.activity.saveBitmap("../x.jpg", bitmap);
        // A name that climbs out with .. writes nothing beside the folder.
        assertFalse(new File(FileUtils.getBatchImportSuccessDirectory().getParentFile(), "x.jpg").exists());
        app.activity.saveBitmap("x.jpg", bitmap);
        assertTrue(new File(FileUtils.getBatchImportSuccessDirectory(), "x.jpg").exists());
    }

    @Test
    public void destroyStopsReadersAndSpeech() throws Exception {
        app = new AppRun(null);
        app.bridge("action=play&msg=hi");
        app.close();
        // Closing the app must end the reader thread within two seconds, shut speech down and
        // unregister every receiver.
        app.activity.mAutoThread.join(2000);
        assertFalse(app.activity.mAutoThread.isAlive());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertTrue(shadowOf(app.activity.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
