package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.idl.main.facesdk.paymentlibrary.R;
import com.baidu.idl.main.facesdk.paymentlibrary.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric (README's start command), with the stand-in LC reader attached
 * on USB holding a CPU card, and prints what the screen shows and what was sent to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ShadowReaderConnection.attachReader("/dev/bus/usb/001/002").place(new LcReader.Card(0x400, 0x28, "A1B2C3D4")
                .cpu("0578807002").answer("00A404000F7378312E73682EC9E7BBE1B1A3D5CF", "6F109000"));
        ActivityController<PaymentActivity> app = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("device_sn", "LW123456")).setup();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView webView = app.get().findViewById(R.id.webView);
        System.out.println("Screen:");
        print(app.get().getWindow().getDecorView(), "  ");
        System.out.println("Page loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Sent to the page: " + shadowOf(webView).getLastEvaluatedJavascript());
        app.pause().stop().destroy();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
