package com.baidu.idl.main.facesdk.paymentlibrary.activity;

import Lib.LCReader.comPro.Function_comPro;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.main.facesdk.paymentlibrary.R;
import com.baidu.idl.main.facesdk.paymentlibrary.manager.FaceSDKManager;
import com.baidu.idl.main.facesdk.paymentlibrary.model.NfcCmd;
import com.baidu.idl.main.facesdk.paymentlibrary.model.SingleBaseConfig;
import com.baidu.idl.main.facesdk.paymentlibrary.model.WBase;
import com.baidu.idl.main.facesdk.paymentlibrary.setting.PaymentSettingActivity;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.AppConfig;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.BluetoothUtil;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.BytesUtil;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.ESCUtil;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.JsonUtil;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.PaymentConfigUtils;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.RegisterConfigUtils;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.SunmiPrintHelper;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.ToastUtils;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.UsbDriver;
import com.baidu.idl.main.facesdk.paymentlibrary.view.BarcodeInputWatcher;
import com.baidu.idl.main.facesdk.registerlibrary.user.utils.FileUtils;
import com.dk.usbNfc.Card.CpuCard;
import com.dk.usbNfc.Card.DESFire;
import com.dk.usbNfc.Card.FeliCa;
import com.dk.usbNfc.Card.Iso15693Card;
import com.dk.usbNfc.Card.Mifare;
import com.dk.usbNfc.Card.Ntag21x;
import com.dk.usbNfc.Card.Topaz;
import com.dk.usbNfc.DKCloudID.IDCardData;
import com.dk.usbNfc.DeviceManager.DeviceManagerCallback;
import com.dk.usbNfc.DeviceManager.UsbNfcDevice;
import com.dk.usbNfc.Exception.CardNoResponseException;
import com.dk.usbNfc.Exception.DeviceNoResponseException;
import com.dk.usbNfc.Tool.StringTool;
import com.example.datalibrary.api.FaceApi;

import io.sentry.core.Sentry;
import io.sentry.core.SentryEvent;
import io.sentry.core.SentryLevel;
import io.sentry.core.protocol.Message;
import io.sentry.core.protocol.SentryId;
import io.sentry.core.protocol.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Declared abstract, so it is only used through subclasses, which inherit the WebView bridge,
 * printer, speech and NFC handling below.
 */
public abstract class BaseActivity extends Activity {
    protected static final String TAG = "LewanFace";
    /**
     * Custom broadcast action shared by the PendingIntent built in onCreate and the receiver
     * filter; both must use this same string or the permission reply from UsbManager never reaches
     * mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.lewanyun.faced2.USB_PERMISSION";
    /**
     * currentBitmap, currentFeature, currentUid, currentName and currentFeatureScore are read by
     * callWebviewJs and addFaceDB but assigned nowhere in this class, so whatever extends it must
     * set them for a capture to be sent or registered.
     */
    protected Bitmap currentBitmap;
    /**
     * Replaced in onCreate by the device_sn intent extra, which is null when the extra is missing;
     * the camera override in onCreate checks for null before comparing it.
     */
    protected String deviceSN="LW123456";
    protected byte[] currentFeature;
    protected WebView webView;
    protected RelativeLayout payWeb;
    protected TextView tvVersion;
    protected RelativeLayout progressLayout;
    protected RelativeLayout payHintRl;
    /**
     * True while payWeb is shown; callWebviewNFCData and callWebViewData drop their results when
     * it is false, and onResume, the back key, the close action and timeRunnable each change it
     * together with payWeb's visibility.
     */
    protected boolean isShowWebview = false;
    public static final String folderPath = Environment.getExternalStorageDirectory() + File.separator + "lwface";
    /**
     * MD5 of the Base64 photo last sent by callWebviewJs; addFaceDB only registers a face when the
     * page echoes this exact value back.
     */
    protected String currentMd5 = "";
    protected String currentUid = "";
    protected String currentName = "";
    /**
     * Camera id handed to the face SDK: the configured camera, or 1 for the three serial numbers
     * listed in onCreate.
     */
    protected int  previewCamera=0;
    protected float  currentFeatureScore=0.0f;
    protected Context mContext;
    protected float mRgbLiveScore = 0.90f;
    /**
     * Created lazily by initSpeech and stopped and shut down in onDestroy.
     */
    protected TextToSpeech tts;
    /**
     * Reader wrapper built by initCallComPro; initIdentify and readNfc use it without a null
     * check, so that call has to come first.
     */
    protected Function_comPro call_comPro;
    private UsbDriver mUsbDriver;
    private UsbDevice mUsbDevice;
    private IntentFilter usbFilter;
    private UsbNfcDevice usbNfcDevice;
    private String usbNfcAction = "NFC_SELECT";
    /**
     * Runs memoryRunnable and timeRunnable on the main thread; onDestroy clears it so neither
     * fires after the activity is gone.
     */
    private Handler timeHandler = new Handler();
    /**
     * Polling thread type for readNfc; nothing in this class creates, starts or interrupts it.
     */
    protected AutoNFCThread mAutoThread = null;
    private String defPath = "/dev/ttyS3";
    private int defBaud = 115200;
    private String defPID = "41234";
    private String defVID = "1137";

    /**
     * Hidden input that collects scanner keystrokes; set up in initQRInputView.
     */
    protected EditText etQRCode;


    /**
     * Order matters: AppConfig has to be loaded before any getAppConfig() read below, and
     * requestWindowFeature only takes effect before content is set, so subclasses should call
     * setContentView after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 检车配置文件是否存在
        AppConfig.isConfigExit();
        AppConfig.initConfig();

        // 去掉title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Asks for camera and storage permissions without waiting for the answer, so the rest of
        // onCreate runs before the user responds.
        requestPermissions(99);
        // mUsbDriver is created here because initUsbPrinter, printContent and mUsbReceiver all use
        // it without a null check.
        mUsbDriver = new UsbDriver((UsbManager) getSystemService(Context.USB_SERVICE),this);
        int flags = 0;
        // The permission dialog answers by sending this broadcast, whose action the filter below
        // also lists, so the reply arrives in mUsbReceiver.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), flags);
        mUsbDriver.setPermissionIntent(mPermissionIntent);
        usbFilter =new  IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(ACTION_USB_PERMISSION);
        // Unregistered in onDestroy, which ties the receiver to this activity's lifetime.
        registerReceiver(mUsbReceiver,usbFilter);


        if (null != getIntent()) {
            Intent intent = getIntent();
            deviceSN = intent.getStringExtra("device_sn");
            Log.e(TAG,"Device SN:  "+ deviceSN);
        }


        // Each stored value is copied only when set: a min size, liveness, liveness value or score
        // of 0 or less leaves the SDK default in place.
        if (AppConfig.getAppConfig().getMin_size()>0){
            SingleBaseConfig.getBaseConfig().setMinimumFace(AppConfig.getAppConfig().getMin_size());
        }
        previewCamera=AppConfig.getAppConfig().getCamera();
        SingleBaseConfig.getBaseConfig().setRBGCameraId(previewCamera);
        SingleBaseConfig.getBaseConfig().setBlur(AppConfig.getAppConfig().getBlur());

        // The seven occlusion thresholds are fixed at 0.5 whatever the stored config says.
        SingleBaseConfig.getBaseConfig().setLeftEye(0.5f);
        SingleBaseConfig.getBaseConfig().setRightEye(0.5f);
        SingleBaseConfig.getBaseConfig().setLeftCheek(0.5f);
        SingleBaseConfig.getBaseConfig().setRightCheek(0.5f);
        SingleBaseConfig.getBaseConfig().setNose(0.5f);
        SingleBaseConfig.getBaseConfig().setMouth(0.5f);
        SingleBaseConfig.getBaseConfig().setChinContour(0.5f);

        // Quality control is switched off first and only re-enabled when quality equals 1, so any
        // other stored value means off.
        SingleBaseConfig.getBaseConfig().setQualityControl(false);
        if (AppConfig.getAppConfig().getQuality()==1){
            SingleBaseConfig.getBaseConfig().setQualityControl(true);
        }

        // Type 0 with living control off is the default; a positive liveness value becomes both
        // the type and the switch, e.g. liveness 2 gives type 2 with control on.
        SingleBaseConfig.getBaseConfig().setType(0);
        SingleBaseConfig.getBaseConfig().setLivingControl(false);
        if (AppConfig.getAppConfig().getLiveness()>0){
            SingleBaseConfig.getBaseConfig().setType(AppConfig.getAppConfig().getLiveness());
            SingleBaseConfig.getBaseConfig().setLivingControl(true);
        }
        // One stored liveness value feeds all three live-score thresholds (RGB, depth and NIR).
        if (AppConfig.getAppConfig().getLiveness_value()>0){
            SingleBaseConfig.getBaseConfig().setRgbLiveScore(AppConfig.getAppConfig().getLiveness_value());
            SingleBaseConfig.getBaseConfig().setDepthLiveScore(AppConfig.getAppConfig().getLiveness_value());
            SingleBaseConfig.getBaseConfig().setNirLiveScore(AppConfig.getAppConfig().getLiveness_value());
        }

        // Likewise one stored score sets the live, ID and RGB-plus-NIR thresholds.
        if (AppConfig.getAppConfig().getScore()>0){
            SingleBaseConfig.getBaseConfig().setLiveThreshold(AppConfig.getAppConfig().getScore());
            SingleBaseConfig.getBaseConfig().setIdThreshold(AppConfig.getAppConfig().getScore());
            SingleBaseConfig.getBaseConfig().setRgbAndNirThreshold(AppConfig.getAppConfig().getScore());

        }

        // Three specific serials get camera 1 and a 90-degree detect and video direction; the
        // stored directions below are applied afterwards and win, e.g. a stored video direction of
        // 0 resets such a unit's 90 to 0, while -1 keeps it.
        if ((deviceSN!=null) && (deviceSN.equals("14a32fa2e780") ||
                deviceSN.equals("1293299d4b89")|| deviceSN.equals("02db6c4f8796"))) {
            previewCamera=1;
            SingleBaseConfig.getBaseConfig().setRBGCameraId(previewCamera);
            SingleBaseConfig.getBaseConfig().setRgbDetectDirection(90);
            SingleBaseConfig.getBaseConfig().setRgbVideoDirection(90);
        }

        // The test is >= 0 so that 0 is a valid stored direction; a negative value keeps whatever
        // is already set.
        if (AppConfig.getAppConfig().getVideoDirection()>=0){
            SingleBaseConfig.getBaseConfig().setRgbVideoDirection(AppConfig.getAppConfig().getVideoDirection());
        }
        if (AppConfig.getAppConfig().getDetectDirection()>=0){
            SingleBaseConfig.getBaseConfig().setRgbDetectDirection(AppConfig.getAppConfig().getDetectDirection());
        }
        PaymentConfigUtils.modityJson();
        RegisterConfigUtils.modityJson();

        initSentry();
    }

    /**
     * Keeps one random id per installation: the first run stores a fresh UUID in default shared
     * preferences, later runs read it back (the new UUID then only serves as the unused default),
     * and it goes to Sentry as the user id with the device serial as the username.
     */
    private void initSentry() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String uuid = settings.getString("uuid", UUID.randomUUID().toString());
        settings.edit().putString("uuid", uuid).apply();

        try {
            User user = new User();
            user.setId(uuid);
            user.setUsername(deviceSN);
            Sentry.setUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a memory snapshot to Sentry at info level; memoryRunnable calls it 5 s after
     * initWebView and then hourly. Sizes are divided by 1,000,000, so they are decimal megabytes:
     * a totalMem of 2,147,483,648 bytes appears as 2147.
     */
    public void getMemory() {
//        初始化ActivityManager对象
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
//        创建一个MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
//        给MemoryInfo对象赋值
        activityManager.getMemoryInfo(memoryInfo);
//        获取当前系统的剩余内存大小
        long availMem = memoryInfo.availMem / 1000000;
//        获取当前系统是否处于低内存运行
        boolean isLowMem = memoryInfo.lowMemory;
//        当系统的剩余内存低于threshold时就看成低内存运行
        long threshold = memoryInfo.threshold / 1000000;
//        获取系统的总内存大小Api
        long totalMem = memoryInfo.totalMem / 1000000;

        SentryEvent event = new SentryEvent();

        List<String> params = new ArrayList<>();
        params.add("availMem:"+availMem);
        params.add("isLowMem:"+isLowMem);
        params.add("threshold:"+threshold);
        params.add("totalMem:"+totalMem);

        Message message = new Message();
        message.setMessage("当前内存使用情况");
        message.setParams(params);
        event.setMessage(message);
        event.setLevel(SentryLevel.INFO);
        event.setLogger(BaseActivity.class.getName());
        // When captureEvent returns an event id, the numbers are logged with it at info level;
        // otherwise the same numbers go to the error log.
        SentryId uid=Sentry.captureEvent(event);
        if (uid!=null){
            Log.i(TAG,"availMem: "+availMem + " isLowMem: " +isLowMem+"  threshold: "+threshold+"  totalMem: "+totalMem + " uuid: "+uid.toString());
        }else{
            Log.e(TAG,"availMem: "+availMem + " isLowMem: " +isLowMem+"  threshold: "+threshold+"  totalMem: "+totalMem);
        }

    }

    /**
     * Ignores every activity result; no started activity's reply is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reapplies the open_webview_startup setting each time the screen returns: 1 opens payWeb, 0
     * closes it if open and brings back the progress view with the pay hint hidden, and other
     * values change nothing. The views may still be null when initWebView has not run, hence the
     * checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int isStartup = AppConfig.getAppConfig().getOpen_webview_startup();
        if (isStartup == 1 && payWeb != null) {
            payWeb.setVisibility(View.VISIBLE);
            isShowWebview = true;
        }

        if (isStartup == 0 && isShowWebview) {
            if (payWeb != null) {
                payWeb.setVisibility(View.GONE);
                isShowWebview = false;
                if (progressLayout!=null){
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (payHintRl!=null){
                    payHintRl.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Speech is stopped and shut down before super.onDestroy; the receiver, the NFC device and
     * both handlers are released after it. Clearing timeHandler and tagHandler keeps
     * memoryRunnable, timeRunnable and tagRunnable from running against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();

        if (mUsbReceiver != null) {
            unregisterReceiver(mUsbReceiver);
        }
        if (usbNfcDevice != null) {
            usbNfcDevice.destroy();
        }
        timeHandler.removeCallbacksAndMessages(null);
        tagHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Handles the page's nfcRead action on the UsbNfcDevice path: "1" starts automatic card
     * search, any other non-empty value stops it, and an empty msg reads the device version and
     * asks for a single search. Each branch runs on a new thread because every device call waits
     * for a reply and may throw DeviceNoResponseException. Nothing happens when the device exists
     * but its HID link is closed; initUsbNfcDevice must have run, since the threads use
     * usbNfcDevice unchecked.
     */
    private void nfcRead(String isOpen) {
        if (usbNfcDevice != null && usbNfcDevice.usbHidManager.isClose() == true) {
            return;
        }
        if (isOpen.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isOpen.equals("1")) {
                            usbNfcDevice.startAutoSearchCard((byte) 0x14, (byte) 0x76);
                        } else {
                            usbNfcDevice.stoptAutoSearchCard();
                        }
                    } catch (DeviceNoResponseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte version;
                        //获取设备信息
                        version = usbNfcDevice.getDeviceVersions();
                        // A found card is reported through
                        // deviceManagerCallback.onReceiveRfnSearchCard, not returned here.
                        usbNfcDevice.requestRfmSearchCard((byte) 0x00);
                        Log.i(TAG, String.format("Usb Device version : %02x", version));
                    } catch (DeviceNoResponseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    /**
     * Reads the card found by the last search and reports to the page through callWebviewNFCData.
     * Only type 1 can yield data; every other listed type is logged and reported as a
     * non-citizen-card failure. It returns false only when the type 1 exchange fails, which makes
     * the caller close RF instead of beeping; all other outcomes, including unlisted types and a
     * null card, return true. synchronized keeps two callback threads from talking to the card at
     * once.
     */
    private synchronized boolean nfcReadWriteCard(int cardTypeTmp) {
        switch (cardTypeTmp) {
            case 1: {
                CpuCard cpuCard = (CpuCard) usbNfcDevice.getCard();
                if (cpuCard != null) {
                    Log.e(TAG,"导到CPU卡-> UID: " + cpuCard.uidToString());
                    try {
                        String selectString = "00 A4 04 00 0F 73 78 31 2E 73 68 2E C9 E7 BB E1 B1 A3 D5 CF";
                        byte[] recvData = cpuCard.transceive(BytesUtil.getBytesFromHexString(selectString));
                        // A reply of at most two bytes to the first command leads to the read
                        // logged as second-generation, a longer reply to the one logged as
                        // third-generation.
                        if (recvData.length <= 2) {
                            String nextString = "00 B0 95 00 1D";
                            recvData = cpuCard.transceive(BytesUtil.getBytesFromHexString(nextString));
                            if (recvData.length <= 2) {
                                callWebviewNFCData("读卡失败",false);
                                return false;
                            }
                            String dataString = BytesUtil.getHexStringFromBytes(recvData);
                            // Strips 18 hex characters from the front and 24 from the end; e.g. a
                            // 60-character string leaves the 18 characters at indexes 18 to 35.
                            // Strings of 24 characters or fewer send nothing to the page.
                            if (dataString.length() > 24) {
                                dataString = dataString.substring(18, dataString.length() - 24);
                                Log.e(TAG,"###二代卡信息: " + dataString);
                                callWebviewNFCData(dataString,true);
                            }

                        } else {
                            String nextString = "00 B2 01 28 12";
                            recvData = cpuCard.transceive(BytesUtil.getBytesFromHexString(nextString));
                            if (recvData.length <= 2) {
                                callWebviewNFCData("读卡失败",false);
                                return false;
                            }
                            // Replies of 3 or 4 bytes pass the failure check yet send nothing.
                            // Longer ones lose 4 hex characters at each end; e.g. 40 characters
                            // become the 32 at indexes 4 to 35.
                            if (recvData.length > 4) {
                                String dataString = BytesUtil.getHexStringFromBytes(recvData);

                                dataString = dataString.substring(4, dataString.length() - 4);

                                Log.e(TAG,"###三代卡信息: "  + dataString);
                                callWebviewNFCData(dataString,true);
                            }
                        }
                    } catch (CardNoResponseException e) {
                        e.printStackTrace();
                        callWebviewNFCData("读卡失败",false);
                        return false;
                    }

                }

                break;
            }
            // The cases below only log the UID, and each reports 非市民卡 as a failure event (4101)
            // whether or not a card object was obtained.
            case 4: {
                Mifare mifareCard = (Mifare) usbNfcDevice.getCard();
                if (mifareCard != null) {
                    Log.e(TAG,"寻到Mifare卡->UID:" + mifareCard.uidToString());
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
            case 3: {
                FeliCa feliCa = (FeliCa) usbNfcDevice.getCard();
                if (feliCa != null) {
                    Log.e(TAG,"寻到feliCa ->UID:" + feliCa.uidToString());
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
            case 5: {
                Iso15693Card iso15693Card = (Iso15693Card) usbNfcDevice.getCard();
                if (iso15693Card != null) {
                    Log.e(TAG,"寻到15693卡->UID:" + iso15693Card.uidToString());
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
            case 6: {
                Ntag21x ntag21x = (Ntag21x) usbNfcDevice.getCard();
                if (ntag21x != null) {
                    Log.e(TAG,"寻到Ultralight卡 ->UID:" + ntag21x.uidToString());
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
            case 10: {
                Topaz topaz = (Topaz) usbNfcDevice.getCard();
                if (topaz != null) {
                    Log.e(TAG,"寻到T1T卡 -> UID: " + topaz.uidToString());
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
            case 7: {
                DESFire desFire = (DESFire) usbNfcDevice.getCard();
                if (desFire != null) {
                    Log.e(TAG,"寻到DESFire卡 -> UID: " + desFire.uidToString());
                    // The DESFire reply is only logged; the page still gets the non-citizen
                    // failure below.
                    try {
                        byte[] apdu = new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08};  //获取随机数命令
                        Log.e(TAG,"发送获取随机数APDU命令：0084000008");
                        byte[] recvData = desFire.transceive(apdu);
                        Log.e(TAG,"返回：" + StringTool.byteHexToSting(recvData));
                    } catch (CardNoResponseException e) {
                        e.printStackTrace();
                    }
                }
                callWebviewNFCData("非市民卡",false);
                break;
            }
        }
        return true;
    }

    /**
     * Receives events from the UsbNfcDevice set up in initUsbNfcDevice. Only two callbacks act: a
     * new connection stops auto search, and a successful search with a non-zero card type starts a
     * read; every other one only logs after calling the base method.
     */
    private DeviceManagerCallback deviceManagerCallback = new DeviceManagerCallback() {
        @Override
        public void onReceiveConnectBtDevice(boolean blnIsConnectSuc) {
            super.onReceiveConnectBtDevice(blnIsConnectSuc);
            Log.e(TAG,"onReceiveConnectBtDevice :" + blnIsConnectSuc);
        }

        @Override
        public void onReceiveDisConnectDevice(boolean blnIsDisConnect) {
            super.onReceiveDisConnectDevice(blnIsDisConnect);
            Log.e(TAG,"onReceiveDisConnectDevice :" + blnIsDisConnect);
        }

        @Override
        public void onReceiveConnectionStatus(boolean blnIsConnection) {
            super.onReceiveConnectionStatus(blnIsConnection);
            Log.e(TAG,"onReceiveConnectionStatus: " + blnIsConnection);
            // Auto search is stopped right after connecting, so cards are searched for only once
            // the page sends nfcRead.
            if (blnIsConnection) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean isStop = usbNfcDevice.stoptAutoSearchCard();
                            if (isStop) {
                                Log.e(TAG,"AutoSearchCard Close: " + isStop);
                            }
                        } catch (DeviceNoResponseException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onReceiveInitCiphy(boolean blnIsInitSuc) {
            super.onReceiveInitCiphy(blnIsInitSuc);
            Log.e(TAG,"onReceiveInitCiphy :" + blnIsInitSuc);
        }

        @Override
        public void onReceiveDeviceAuth(byte[] authData) {
            super.onReceiveDeviceAuth(authData);
            Log.e(TAG,"onReceiveDeviceAuth :");
        }

        @Override
        public void onReceiveRfnSearchCard(boolean blnIsSus, int cardType, byte[] bytCardSn, byte[] bytCarATS) {
            super.onReceiveRfnSearchCard(blnIsSus, cardType, bytCardSn, bytCarATS);
            // nfcReadWriteCard blocks on card exchanges, so it runs on a new thread; after true
            // the device beeps (openBeep 50, 50, 3), after false it closes the RF field.
            if (blnIsSus) {
                if (cardType != 0) {
                    Log.e(TAG,"onReceiveRfnSearchCard UID->" + StringTool.byteHexToSting(bytCardSn) + "ATS->" + StringTool.byteHexToSting(bytCarATS));
                    final int cardTypeTmp = cardType;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean isSuccess = nfcReadWriteCard(cardTypeTmp);
                                if (isSuccess) {
                                    usbNfcDevice.openBeep(50, 50, 3);
                                }else{
                                    usbNfcDevice.closeRf();
                                }
                            } catch (DeviceNoResponseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onReceiveRfmSentApduCmd(byte[] recvData) {
            super.onReceiveRfmSentApduCmd(recvData);
            Log.e(TAG,"onReceiveRfmSentApduCmd len:" + recvData.length + "  ==> " + BytesUtil.getHexStringFromBytes(recvData));
        }

        @Override
        public void onReceiveRfmSentBpduCmd(byte[] recvData) {
            super.onReceiveRfmSentBpduCmd(recvData);
            Log.e(TAG,"onReceiveRfmSentBpduCmd");
        }

        @Override
        public void onReceiveRfmClose(boolean isClose) {
            super.onReceiveRfmClose(isClose);
            Log.e(TAG,"onReceiveRfmClose");
        }

        @Override
        public void onReceiveRfmSuicaBalance(boolean isSuc, byte[] balanceData) {
            super.onReceiveRfmSuicaBalance(isSuc, balanceData);
            Log.e(TAG,"onReceiveRfmSuicaBalance");
        }

        @Override
        public void onReceiveRfmFelicaRead(boolean isSuc, byte[] readData) {
            super.onReceiveRfmFelicaRead(isSuc, readData);
            Log.e(TAG,"onReceiveRfmFelicaRead");
        }

        @Override
        public void onReceiveRfmUltralightCmd(byte[] recvData) {
            super.onReceiveRfmUltralightCmd(recvData);
            Log.e(TAG,"onReceiveRfmUltralightCmd");
        }

        @Override
        public void onReceiveButtonEnter(byte buttonId) {
            super.onReceiveButtonEnter(buttonId);
            Log.e(TAG,"onReceiveButtonEnter");
        }

        @Override
        public void onReceiveSamVIdStart(byte[] cmdData) {
            super.onReceiveSamVIdStart(cmdData);
            Log.e(TAG,"onReceiveSamVIdStart");
        }

        @Override
        public void onReceiveSamVIdSchedule(int schedule) {
            super.onReceiveSamVIdSchedule(schedule);
            Log.e(TAG,"onReceiveSamVIdSchedule");
        }

        @Override
        public void onReceiveSamVIdException(String msg) {
            super.onReceiveSamVIdException(msg);
            Log.e(TAG,"onReceiveSamVIdException");
        }

        @Override
        public void onReceiveSamVIdNotFinish(String msg) {
            super.onReceiveSamVIdNotFinish(msg);
            Log.e(TAG,"onReceiveSamVIdNotFinish");
        }

        @Override
        public void onReceiveIDCardData(IDCardData idCardData) {
            super.onReceiveIDCardData(idCardData);
            Log.e(TAG,"onReceiveIDCardData");
        }
    };

    /**
     * Creates the USB NFC device once and wires deviceManagerCallback to it; later calls keep the
     * existing instance. It has to run before the page sends nfcRead, which uses usbNfcDevice.
     */
    public void initUsbNfcDevice() {
        if (usbNfcDevice == null) {
            usbNfcDevice = new UsbNfcDevice(mContext);
            usbNfcDevice.setCallBack(deviceManagerCallback);
        }
    }

    /**
     * Picks the printer route for the bluetooth setting. BluetoothUtil.isBlueToothPrinter is a
     * static flag shared by every instance, so a connection made by an earlier screen is reused
     * without reconnecting. When Bluetooth is connected the printer gets the ESC init sequence;
     * otherwise the fallback print helper singleton is initialised, and printContent later uses
     * it.
     */
    private void initPrinterStyle() {
        if (!BluetoothUtil.isBlueToothPrinter){
            boolean isConnect=BluetoothUtil.connectBlueTooth(mContext);
            if (isConnect){
                BluetoothUtil.isBlueToothPrinter = true;
            }else{
                BluetoothUtil.isBlueToothPrinter = false;
            }
        }
        if (BluetoothUtil.isBlueToothPrinter) {
            // 初始化printer
            BluetoothUtil.sendData(ESCUtil.init_printer());
        }else {
            SunmiPrintHelper.getInstance().initPrinter();
        }
    }

    /**
     * Charset names for encoding Bluetooth text; only index 15, GB18030, is used, to encode the
     * Chinese test line.
     */
    private String[] mBluetoothStrings = new String[]{"CP437", "CP850", "CP860", "CP863",
            "CP865", "CP857", "CP737", "Windows-1252",
            "CP866", "CP852", "CP858", "CP874",
            "CP855", "CP862", "CP864", "GB18030",
            "BIG5", "KSC5601", "utf-8"};

    /**
     * Prints for the page's print action. content is a hex string of raw printer bytes, or "0" for
     * a built-in test print. The MD5 of the decoded bytes goes back with the result so the page
     * can match it to its request; test prints report no success. A printer setting of usb uses
     * mUsbDriver; any other value uses Bluetooth when isBlueToothPrinter is set and the fallback
     * print helper otherwise.
     */
    private void printContent(String content){
        String md5  = bytesToMd5(BytesUtil.getBytesFromHexString(content));
        if (AppConfig.getAppConfig().getPrinter().equals("usb")){
            if (mUsbDriver != null && mUsbDriver.isConnected()) {
                if(content.equals("0")){
                    String test ="测试USB打印";
                    mUsbDriver.write(test.getBytes());
                    byte[] end = new byte[1];
                    end[0]=(byte) 0x0A;
                    mUsbDriver.write(end);
                }else{
                    mUsbDriver.write(BytesUtil.getBytesFromHexString(content));
                    callWebViewData("USB打印请求调用完成",md5,true);
                }
            } else {
                callWebViewData("USB打印机未连接",md5,false);
                Log.e(TAG,"USB打印机未连接");
            }
        }else{
            // getBytes with a charset name can throw UnsupportedEncodingException, an IOException
            // subtype, so that case also lands in the catch below and is reported as 4999.
            try{
                if (BluetoothUtil.isBlueToothPrinter){
                    //打印测试内容   使用中文指令打印
                    if (content.equals("0")) {
                        BluetoothUtil.sendData(ESCUtil.boldOn());
                        BluetoothUtil.sendData(ESCUtil.underlineOff());
                        String test = "测试蓝牙打印";
                        BluetoothUtil.sendData(test.getBytes(mBluetoothStrings[15]));
                        BluetoothUtil.sendData(ESCUtil.nextLine(3));
                    }else{
                        BluetoothUtil.sendData(BytesUtil.getBytesFromHexString(content));
                        callWebViewData("蓝牙打印请求调用完成",md5,true);
                    }
                }else {
                    if (content.equals("0")) {
                        SunmiPrintHelper.getInstance().printExample(mContext);
                    }else {
                        SunmiPrintHelper.getInstance().sendRawData(BytesUtil.getBytesFromHexString(content));
                        callWebViewData("Sunmi打印请求调用完成",md5,true);
                    }
                }

            }catch (IOException e){
                e.printStackTrace();
                callWebViewData("打印请求调用异常",md5,false);
            }
        }

    }

    /**
     * Prepares the barcode path. The hidden EditText gets TYPE_NULL so no soft keyboard opens, and
     * it takes focus so key input goes to it; BarcodeInputWatcher hands finished codes to
     * onBarcodeInput. A non-empty code goes to callWebviewCode; an empty one only shows a retry
     * toast.
     */
    public void initQRInputView(){
        etQRCode = (EditText) findViewById(R.id.et_barcode_fake);
        etQRCode.setInputType(InputType.TYPE_NULL);
        final BarcodeInputWatcher watcher = new BarcodeInputWatcher(etQRCode);
        watcher.setOnBarcodeInputListener(new BarcodeInputWatcher.OnBarcodeInputListener() {

            @Override
            public void onBarcodeAction(int keyCode, int submitKeyLen, int nonSubmitKeyLen) {
            }

            @Override
            public void onBarcodeInput(String barcode) {
                Log.e(TAG, "onBarcodeInput ################################" + barcode);
                if (barcode.length() > 0) {
                    callWebviewCode(barcode);
                } else {
                    ToastUtils.toast(mContext,"扫码失败，请重试！");
                }

            }
        });
        etQRCode.requestFocus();
        etQRCode.requestFocusFromTouch();
        // The floating button opens the page with an empty code, i.e. a 4020 event without a
        // base64 value; a switchButton setting of 0 hides it.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callWebviewCode("");
            }
        });
        if (AppConfig.getAppConfig().getSwitchButton() == 0) {
            findViewById(R.id.fab).setVisibility(View.INVISIBLE);
        }

    }

    public void initWebView() {
        Log.e(TAG, "orientation ### " +  getResources().getConfiguration().orientation+"  "+getLocalClassName());

        findViewById(R.id.ivSeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PaymentSettingActivity.class);
                intent.putExtra("device_sn", deviceSN);
                startActivity(intent);
                finish();
            }
        });

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(AppConfig.getAppConfig().getAppVersion());
        payWeb = (RelativeLayout) findViewById(R.id.pay_web);

        WebSettings webSettings;
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Below API 19 the WebView needs an explicit database path for setDatabaseEnabled to take
        // effect; later versions ignore it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("WebViewDialog", "dismiss");
                // Confirming at once and returning true means no dialog is shown and the script
                // continues as if OK had been pressed.
                result.confirm();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Every navigation passes through here. A js: scheme is the page's command channel and
            // never loads, and a js URL whose authority is not webview is simply swallowed. Any
            // other URL loads in this same WebView, so links never leave the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                        Set<String> collection = uri.getQueryParameterNames();
                        String action = "";
                        String msg = "";
                        String uid = "";
                        String name = "";
                        String md5 = "";
                        for (String param : collection) {
                            if (param.equals("action")) {
                                action = uri.getQueryParameter("action");
                                continue;
                            }
                            if (param.equals("msg")) {
                                msg = uri.getQueryParameter("msg");

                            }
                            if (param.equals("uid")) {
                                uid = uri.getQueryParameter("uid");
                            }
                            if (param.equals("name")) {
                                name = uri.getQueryParameter("name");
                            }
                            if (param.equals("md5")) {
                                md5 = uri.getQueryParameter("md5");
                            }
                        }
                        // close hides payWeb, restores the floating button when switchButton is 1
                        // and, through showWebView, schedules payWeb to reopen after 30 s when
                        // open_webview_startup is 1.
                        if (action.equals("close")) {
                            payWeb.setVisibility(View.GONE);
                            if (AppConfig.getAppConfig().getSwitchButton() == 1) {
                                findViewById(R.id.fab).setVisibility(View.VISIBLE);
                            }
                            isShowWebview = false;
                            progressLayout.setVisibility(View.VISIBLE);
                            payHintRl.setVisibility(View.GONE);
                            showWebView();
                            Log.e("WebView", "Dialog close");
                        }
                        // Face-database edits are accepted only when the URL now loaded in the
                        // view shares the configured page's origin (see isPayPage).
                        if (action.equals("add") && isPayPage(view.getUrl())) {
                            addFaceDB(uid, name, md5);
                        }

                        if (action.equals("del") && isPayPage(view.getUrl())) {
                            delFaceDB(uid);
                        }

                        if (action.equals("play")) {
                            if (!TextUtils.isEmpty(msg)) {
                                Log.e("WebView", "play " + msg);
                                playText(msg);
                            }
                        }

                        // print and play need a non-empty msg, while nfcRead passes msg on even
                        // when empty, which requests a single search.
                        if (action.equals("print")) {
                            if (!TextUtils.isEmpty(msg)) {
                                printContent(msg);
                            }
                        }

                        if (action.equals("nfcRead")) {
                            nfcRead(msg);
                        }

                        if (action.equals("refresh")) {
                            reloadWebView();
                        }

                        // Every js command is sent to Sentry, including unknown and empty actions.
                        recordEvent(action);
                    }
                    return true;
                }
                view.loadUrl(url);
                Log.e("WebViewDialog", url);
                return true;
            }
        });
        Log.e(TAG, AppConfig.getAppConfig().getLwUrl() + " ");
        // With no configured URL a fixed fallback page is loaded and no event is recorded.
        if (AppConfig.getAppConfig().getLwUrl() != null) {
            Log.e(TAG, "###### " + AppConfig.getAppConfig().getLwUrl());
            webView.loadUrl(AppConfig.getAppConfig().getLwUrl());
            recordEvent(AppConfig.getAppConfig().getLwUrl());
        } else {
            webView.loadUrl("https://www.163.com");
        }


        // Only the bluetooth and usb settings start a printer here; other values start nothing.
        if (AppConfig.getAppConfig().getPrinter().equals("bluetooth")) {
            initPrinterStyle();
        }
        if (AppConfig.getAppConfig().getPrinter().equals("usb")) {
            initUsbPrinter();
        }

        // First memory report 5 s from now; memoryRunnable then reposts itself.
        timeHandler.postDelayed(memoryRunnable, 5000);

    }

    /**
     * Reposts itself every 3,600,000 ms (one hour) until onDestroy clears timeHandler.
     */
    Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            getMemory();
            timeHandler.postDelayed(this, 3600000);

        }
    };

    /**
     * Reopens payWeb when hidden; showWebView posts it 30 s after a close, and callWebviewJs
     * cancels it when a face capture opens the page first.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowWebview) {
                if (payWeb != null) {
                    payWeb.setVisibility(View.VISIBLE);
                    isShowWebview = true;
                }
            }

        }
    };

    /**
     * Only schedules the reopen when open_webview_startup is 1; otherwise a closed page stays
     * closed until an event opens it.
     */
    private void showWebView() {

        if (AppConfig.getAppConfig().getOpen_webview_startup() == 1) {
            timeHandler.postDelayed(timeRunnable, 30000);
        }

    }

    /**
     * Sends one info-level Sentry event carrying the device serial and the given action;
     * initWebView also passes the start URL through it.
     */
    private void recordEvent(String param) {
        SentryEvent event = new SentryEvent();

        List<String> params = new ArrayList<>();
        params.add("DeviceSN:" + deviceSN);
        params.add("Action:" + param);

        Message message = new Message();
        message.setMessage("JS调用方法");
        message.setParams(params);
        event.setMessage(message);
        event.setLevel(SentryLevel.INFO);
        event.setLogger(BaseActivity.class.getName());
        Sentry.captureEvent(event);
    }

    // 人脸库只接受与配置的lwUrl同源（协议、主机、端口相同）的页面发来的增删命令
    private boolean isPayPage(String url) {
        String lwUrl = AppConfig.getAppConfig().getLwUrl();
        if (url == null || lwUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri pay = Uri.parse(lwUrl);
        // String.valueOf turns a missing part into the text null, and equalsIgnoreCase(null) is
        // false, so a null part in lwUrl rejects every page and a null part in the page cannot
        // match an ordinary scheme or host; e.g. about:blank fails against an https lwUrl on the
        // scheme.
        return String.valueOf(page.getScheme()).equalsIgnoreCase(pay.getScheme())
                && String.valueOf(page.getAuthority()).equalsIgnoreCase(pay.getAuthority());
    }

    /**
     * Reloads the configured page with a t=<current millis> parameter so the URL differs from any
     * cached copy. A ? after index 0 means a query exists and the stamp joins with &, e.g.
     * .../pay?sn=1 becomes .../pay?sn=1&t=<millis>, while .../pay becomes .../pay?t=<millis>.
     * Nothing loads when no URL is configured.
     */
    private void reloadWebView() {

        if (AppConfig.getAppConfig().getLwUrl() != null) {
            String lwUrl = AppConfig.getAppConfig().getLwUrl() + "&t=" + System.currentTimeMillis();
            if (AppConfig.getAppConfig().getLwUrl().indexOf("?") > 0) {
                lwUrl = AppConfig.getAppConfig().getLwUrl() + "&t=" + System.currentTimeMillis();
            } else {
                lwUrl = AppConfig.getAppConfig().getLwUrl() + "?t=" + System.currentTimeMillis();
            }
            Log.e(TAG, "###### " + lwUrl);
            webView.loadUrl(lwUrl);
        }
    }

    /**
     * Registers the last captured face under the uid and name from the page. md5 must equal
     * currentMd5, the hash callWebviewJs took of the photo it sent, so only the face the page was
     * shown can be registered, and a feature vector must exist. On success the photo is saved as
     * <uid>.jpg and initDataBases is re-run.
     */
    private void addFaceDB(String uid, String name, String md5) {
        if (!currentMd5.equals(md5)) {
            return;
        }
        if (currentFeature == null) {
            return;
        }
        String url = uid + ".jpg";
        boolean isSuccess = FaceApi.getInstance().registerUserIntoDBmanager(null, uid, name, url, null, currentFeature);

        if (isSuccess) {
            saveBitmap(url,currentBitmap);
            ToastUtils.toast(mContext, "人脸库注册成功");
            FaceSDKManager.getInstance().initDataBases(this);
        }
    }

    /**
     * Deletes by uid alone, without the md5 check; a false result from userDelete shows nothing,
     * and initDataBases is re-run after a deletion as after an addition.
     */
    private void delFaceDB(String uid) {
        if (FaceApi.getInstance().userDelete(uid)) {
            ToastUtils.toast(mContext, "人脸库删除成功");
            FaceSDKManager.getInstance().initDataBases(this);
        }
    }

    /**
     * Connects the USB printer and toasts one of three outcomes: -1 not connected, 1 found but not
     * supported, 0 connected. With permission held it reuses the link or opens mUsbDevice, and a
     * failed open gives -1. Otherwise it scans the attached devices for either of two product ids
     * under one vendor id, the last match winning, then attaches and opens it; failure or an
     * exception in that step gives 1, any other exception -1.
     */
    private void initUsbPrinter() {
        int isUsbPermission = -1;
        try {
            UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
            if (mUsbDriver.isUsbPermission()) {
                if (mUsbDriver.isConnected() || mUsbDriver.openUsbDevice(mUsbDevice)) {
                    isUsbPermission = 0;
                } else {
                    isUsbPermission = -1;
                }

            } else {
                HashMap<String, UsbDevice> devices = manager.getDeviceList();
                mUsbDevice = null;
                for (UsbDevice usbDevice : devices.values()) {
                    if ((usbDevice.getProductId() == 0x2013 && usbDevice.getVendorId() == 0x0519) ||
                            (usbDevice.getProductId() == 0x2015 && usbDevice.getVendorId() == 0x0519)) {
                        mUsbDevice = usbDevice;
                    }
                }
                if (mUsbDevice != null) {
                    // 找到设备后打开失败或出错都视为不支持
                    try {
                        if (mUsbDriver.usbAttached(mUsbDevice) && mUsbDriver.openUsbDevice(mUsbDevice)) {
                            isUsbPermission = 0;
                        } else
                            isUsbPermission = 1;
                    } catch (Exception e) {
                        isUsbPermission = 1;
                        e.printStackTrace();
                    }
                } else {
                    isUsbPermission = -1;
                }
            }
        } catch (Exception e) {
            isUsbPermission = -1;
            e.printStackTrace();
        }
        if (isUsbPermission == -1) {
            ToastUtils.toast(mContext, "USB打印机没有连接. ");
        } else if (isUsbPermission == 1) {
            ToastUtils.toast(mContext, "USB 打印机不支持. ");
        } else {
            ToastUtils.toast(mContext, "USB打印机连接成功.");
        }
    }

    /**
     * Sends the current face capture to the page as event 4003, only when a bitmap exists and
     * payWeb is hidden, so captures arriving while the page is open are ignored. It opens payWeb,
     * hides the floating button and cancels a pending timeRunnable. evaluateJavascript needs API
     * 19 and is called on the caller's thread, so callers must be on the main thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void callWebviewJs() {
        if (currentBitmap != null) {
            if (payWeb.getVisibility() == View.GONE) {
                payWeb.setVisibility(View.VISIBLE);
                findViewById(R.id.fab).setVisibility(View.INVISIBLE);
                isShowWebview = true;
                timeHandler.removeCallbacks(timeRunnable);

                try {
                    WBase base = new WBase();
                    base.setEventType(4003);
                    base.setDevice_sn(deviceSN);
                    base.setEvent_id(deviceSN + "_" + System.currentTimeMillis());
                    // uid, name and score are set only when present; an empty string or a score of
                    // 0 leaves that field unset.
                    if (currentUid.length()>0){
                        base.setUserId(currentUid);
                    }
                    if (currentName.length()>0){
                        base.setUserName(currentName);
                    }
                    if (currentFeatureScore>0){
                        base.setScore(currentFeatureScore);
                    }
                    // The MD5 is taken over the Base64 text, wrapped lines included, not over the
                    // JPEG bytes, and is stored in currentMd5 before sending for addFaceDB to
                    // check.
                    String base64 = bitmapToBase64(currentBitmap);
                    currentMd5 = this.stringToMd5(base64);
                    base.setBase64(base64);
                    base.setMd5(currentMd5);

                    // The JSON is passed as the argument of the page's global callJs, the single
                    // entry point every event in this class uses.
                    String jsName = "callJs(" + JsonUtil.toJson(base) + ")";
                    Log.e(TAG, jsName);
                    if (webView != null) {
                        webView.evaluateJavascript(jsName, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.e(TAG, " 接收到Android callJs 返回值 " + s);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a scanned code as event 4020, Base64-encoded with the platform charset, only when
     * payWeb is hidden, so a scan while the page is open is dropped. Unlike callWebviewJs it
     * leaves a pending timeRunnable in place. It touches views and the WebView directly, so it
     * must run on the main thread after initWebView.
     */
    public void callWebviewCode(String code) {
        if (payWeb.getVisibility() == View.GONE) {
            payWeb.setVisibility(View.VISIBLE);
            findViewById(R.id.fab).setVisibility(View.INVISIBLE);
            isShowWebview = true;
            try {
                WBase base = new WBase();
                base.setEventType(4020);
                base.setDevice_sn(deviceSN);
                base.setEvent_id(deviceSN + "_" + System.currentTimeMillis());
                if (code.length() > 0) {
                    String base64 = stringToBase64(code);
                    base.setBase64(base64);
                }
                String jsName = "callJs(" + JsonUtil.toJson(base) + ")";
                Log.e(TAG, jsName);
                if (webView != null) {
                    webView.evaluateJavascript(jsName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.e(TAG, " 接收到Android callJs 返回值 " + s);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a UsbNfcDevice read as 4100 on success or 4101 on failure, with the text placed in
     * the base64 field unencoded. Nothing is sent unless payWeb is showing. The script is posted
     * with runOnUiThread because the callers are the card-reading threads.
     */
    public void callWebviewNFCData(String data,boolean status) {
        if(isShowWebview) {
            try {
                WBase base = new WBase();
                base.setEventType(4100);
                if (!status){
                    base.setEventType(4101);
                }
                base.setDevice_sn(deviceSN);
                base.setEvent_id(deviceSN + "_" + System.currentTimeMillis());
                if (data.length() > 0) {
                    base.setBase64(data);
                }
                final String jsName = "callJs(" + JsonUtil.toJson(base) + ")";
                Log.e(TAG, jsName);
                runOnUiThread (new Runnable(){
                    public void run() {
                        if (webView != null) {
                            webView.evaluateJavascript(jsName, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.i(TAG, " 接收到Android callJs 返回值 " + s);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a print result the same way: 5000 on success, 4999 on failure, the message unencoded
     * in the base64 field and the MD5 of the printed bytes when non-empty; dropped unless payWeb
     * is showing.
     */
    public void callWebViewData(String data, String md5, boolean status) {
        if(isShowWebview) {
            try {
                WBase base = new WBase();
                base.setEventType(5000);
                if (!status){
                    base.setEventType(4999);
                }
                base.setDevice_sn(deviceSN);
                base.setEvent_id(deviceSN + "_" + System.currentTimeMillis());
                if (data.length() > 0) {
                    base.setBase64(data);
                }
                if (md5.length()>0){
                    base.setMd5(md5);
                }
                final String jsName = "callJs(" + JsonUtil.toJson(base) + ")";
                Log.e(TAG, jsName);
                runOnUiThread (new Runnable(){
                    public void run() {
                        if (webView != null) {
                            webView.evaluateJavascript(jsName, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.i(TAG, " 接收到Android callJs 返回值 " + s);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the polled reader results as event 4100 with every command's code and value under
     * values, and always opens payWeb. It posts to the UI thread because readNfc runs on
     * AutoNFCThread. models is the shared nfcCmds list: it is serialised when the script string is
     * built, and the evaluateJavascript callback then clears every value through restNfcCmd.
     */
    public void callWebViewNFC(final List<NfcCmd> models) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                json.put("eventType", 4100);
                json.put("eventId", deviceSN + System.currentTimeMillis());
                json.put("deviceSn", deviceSN);
                json.put("values", models);
                json.put("status", true);
                payWeb.setVisibility(View.VISIBLE);
                findViewById(R.id.fab).setVisibility(View.INVISIBLE);
                isShowWebview = true;
                if (webView != null) {
                    String jsName = "callJs(" + json.toJSONString() + ")";
                    Log.e(TAG, "##### " + jsName);
                    webView.evaluateJavascript(jsName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String data) {
                            restNfcCmd();
                        }
                    });
                }
            }
        });


    }

    private TextToSpeech.OnInitListener ttsListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {

        }
    };

    /**
     * Creates the engine once; ttsListener does nothing with the init status.
     */
    protected void initSpeech() {
        if (tts == null) {
            tts = new TextToSpeech(this, ttsListener);
        }
    }

    /**
     * QUEUE_FLUSH drops whatever is still being spoken, so each play command cuts off the previous
     * one.
     */
    protected void playText(String text) {
        if (tts == null) {
            initSpeech();
        }
        if (!TextUtils.isEmpty(text) && tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Collects whichever of camera, read storage and write storage are not yet granted and asks
     * for them in a single request under mRequestCode; nothing is requested when all are held or
     * below Android 6.0, where permissions are granted at install.
     */
    public void requestPermissions(int mRequestCode) {
        try {
            // Android 6.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<String>();
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (permissionList.size() >= 1) {
                    String[] permissions = new String[permissionList.size()];
                    for (int i = 0; i < permissions.length; i++) {
                        permissions[i] = permissionList.get(i);
                    }

                    requestPermissions(permissions, mRequestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = grantResults[i];
        }
    }

    /**
     * Returns the hex form of the MD5 of the UTF-8 bytes; any exception, including a null
     * plainText, yields an empty string.
     */
    public String stringToMd5(String plainText) {
        String secretText = "";
        try {
            //生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算md5函数
            md.update(plainText.getBytes("utf-8"));
            secretText = BytesUtil.getHexStringFromBytes(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretText;
    }

    /**
     * Same as stringToMd5 but over raw bytes; printContent uses it on the decoded print data.
     */
    public String bytesToMd5(byte[] bs) {
        String secretText = "";
        try {
            //生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            secretText = BytesUtil.getHexStringFromBytes(md.digest(bs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretText;
    }

    /**
     * Uses the platform default charset, and Base64.DEFAULT adds line feeds including one at the
     * end, e.g. "abc" becomes YWJj followed by a newline.
     */
    public String stringToBase64(String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT);

    }

    /**
     * Compresses to JPEG at quality 100 and Base64-encodes with line wrapping; returns null for a
     * null bitmap or when writing fails. toByteArray is read after close, which works because
     * closing a ByteArrayOutputStream has no effect.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Consumes every back key event, down and up alike, so back never finishes this activity. When
     * the page is showing, the first event hides it, restores the floating button when
     * switchButton is 1 and schedules the reopen through showWebView; the matching up event then
     * finds it hidden and does nothing more.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isShowWebview) {
                if (payWeb != null) {
                    payWeb.setVisibility(View.GONE);
                    if (AppConfig.getAppConfig().getSwitchButton() == 1) {
                        findViewById(R.id.fab).setVisibility(View.VISIBLE);
                    }
                    isShowWebview = false;
                    showWebView();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Writes into the batch-import success directory; filename comes from the page's uid through
     * addFaceDB, so it is checked to stay inside that directory before saving. Any exception is
     * logged and the save skipped.
     */
    public void saveBitmap(String filename, Bitmap mixBitmap) {
        try {
            File path = FileUtils.getBatchImportSuccessDirectory();
            File file = new File(path,filename);
            if (!isInsideDirectory(path, file)) {
                Log.e(TAG, "saveBitmap invalid file name: " + filename);
                return;
            }
            FileUtils.saveBitmap(file, mixBitmap);
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and the
     * added trailing separator stops a sibling with a longer name from passing: with dir
     * /data/img, ../x.jpg resolves to /data/x.jpg and fails, and /data/img2/x.jpg fails against
     * /data/img/. A null dir falls back to the working directory.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = (dir == null ? new File("") : dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Logs the first z bytes as uppercase hex, two digits each; e.g. {0x0A, (byte) 0xFF} with z of
     * 2 logs 0AFF. The & 0xFF keeps a negative byte from expanding to eight digits.
     */
    public void printHexString(byte[] b, int z) {
        String as = "";
        for (int n = 0; n < z; n++) {
            String s1 = Integer.toHexString(b[n] & 0xFF);
            if (s1.length() == 1) {
                s1 = '0' + s1;
            }
            as = as + s1.toUpperCase();
        }
        Log.e(TAG, "printHexString ######  " + as);
    }

    /**
     * Same encoding as printHexString, returned instead of logged; readNfc passes the UID length
     * as a byte, so a length above 127 arrives negative and gives an empty string.
     */
    public String getNFCHexString(byte[] b, int z) {
        String as = "";
        for (int n = 0; n < z; n++) {
            String s1 = Integer.toHexString(b[n] & 0xFF);
            if (s1.length() == 1) {
                s1 = '0' + s1;
            }
            as = as + s1.toUpperCase();
        }
        return as;
    }

    /**
     * Parses two hex characters per byte, e.g. "00B2" becomes {0x00, (byte) 0xB2}; an odd length
     * throws StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] HexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static char[] ByteToChar(byte[] b) {
        char[] c = new char[b.length];
        for (int i = 0; i < b.length; i++) {
            c[i] = (char) b[i];
        }
        return c;
    }

    /**
     * Prepares the polling path: creates the reader wrapper, probes readers with initIdentify (its
     * result is not used here) and appends the commands readNfc sends in list order. tagid is a
     * marker readNfc fills with the card UID instead of sending. Each call appends another six
     * entries.
     */
    public void initCallComPro() {
        call_comPro = new Function_comPro(BaseActivity.this, null);
        initIdentify();

        nfcCmds.add(new NfcCmd("tagid"));
        nfcCmds.add(new NfcCmd("00A404000F7378312E73682EC9E7BBE1B1A3D5CF"));
        nfcCmds.add(new NfcCmd("00B2012812"));
        nfcCmds.add(new NfcCmd("00A4040009A00000000386980701"));
        nfcCmds.add(new NfcCmd("00B0961620"));
        nfcCmds.add(new NfcCmd("00B0960214"));

    }

    /**
     * Called from callWebViewNFC's script callback, so a command whose exchange fails on a later
     * read keeps an empty value instead of an older response.
     */
    public void restNfcCmd() {
        for (NfcCmd model : nfcCmds) {
            model.setValue("");
        }
    }

    /**
     * Opens USB readers with lc_init_ex until it returns -1, then for each handle reads the
     * version, resets RF, looks for a type A card and closes the handle with lc_exit. Returns 1
     * when no reader opens, otherwise the card type from the last successful identification, or 1
     * when none succeeds, so 1 alone does not separate the two cases.
     */
    public int initIdentify() {
        int hdev = -1;

        byte[] pbCardType = new byte[2];
        byte[] pbUID = new byte[255];
        byte[] pbUIDLen = new byte[2];
        byte[] result = new byte[2];
        char[] version = new char[512];

        int[] hDev = new int[2 * 2];
        byte CardType_A = 1;

        int count = 0;
        do {
            hdev = call_comPro.lc_init_ex(Function_comPro.PT_USB, "".toCharArray(), 0);
            if (hdev != -1) {
                hDev[count] = hdev;
                count++;
            }
        } while (hdev != -1);

        if (count == 0)
            return 1;

        // 获取符合条件的设备  没有卡
        int status;
        if (count != 0) {
            // 依次对读头进行操作
            for (int i = 0; i < count; i++) {
                hdev = hDev[i];

                // 版本信息
                status = call_comPro.lc_getver(hdev, version);
                if (status == 0) {
                    // The reset status is overwritten at once; only the identification result
                    // decides whether pbCardType is read.
                    status = call_comPro.lc_rfReset(hdev, 10);
                    status = call_comPro.lc_requestAndIdentifyTypeA(hdev, (byte) 1, pbUID, pbUIDLen, result, pbCardType);
                    if (status == 0) {
                        CardType_A = pbCardType[0];
                        Log.e(TAG, "initIdentify ###### " + result[0] + "  " + pbCardType[0]);
                    }
                }
                // 使用会话端口句柄后，通过lc_exit关闭通信链路。
                call_comPro.lc_exit(hdev);
            }
        }

        return CardType_A;
    }

    /**
     * @Title: readNfc
     * @Description: 读nfc 标签
     * @Return: int  lc_card/lc_pro_reset/lc_pro_commandlink 的最后状态
     */
    public int readNfc() {

        // Polls one reader once: a found card's UID becomes the tagid value, and when the card
        // answers lc_pro_reset every other command in nfcCmds is sent and its response stored. Any
        // found card sends nfcCmds to the page through callWebViewNFC on every poll while it stays
        // in the field, but the reader beeps only for a tag that differs from lastTagid.
        byte[] pbUID = new byte[100];
        byte[] pbUIDLen = new byte[2];
        int isFind = 0;

        // 数组存储型卡的序号返回
        int[] cardNum = new int[2];
        byte[] cardType = new byte[2];

        char[] answerLen = new char[4];
        byte[] answerBytes = new byte[0x400];
        char[] answerChar = new char[0x400];


        int status = 0;
        byte[] Send_apdu3 = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x08};
        // 获取设备预第一个参数默认为2
        int hdev = call_comPro.lc_init_ex(Function_comPro.PT_USB, null, 0);
        // -1 means no reader opened; status then stays 0 and nothing is sent to the page.
        if (hdev != -1) {
            status = call_comPro.lc_rfReset(hdev, 10);

            // A non-zero status from lc_card skips straight to closing the handle, with nothing
            // sent.
            status = call_comPro.lc_card(hdev, (byte) 0, pbUID, pbUIDLen, cardNum, cardType);
            if (status != 0) {
                Log.i(TAG, "usb nfc lcard faild ");
            } else {
                String tagid = getNFCHexString(pbUID, pbUIDLen[0]);

                // A failed lc_pro_reset takes the UID-only branch, whose repeat-beep window is 15
                // s instead of the 3 minutes used below.
                status = call_comPro.lc_pro_reset(hdev, answerLen, answerChar);
                if (status != 0) {
                    Log.i(TAG, "usb ###### nfc reset faild");
                    isFind = 1;
                    for (NfcCmd model : nfcCmds) {
                        if (model.getCode().equals("tagid")) {
                            String uid = getNFCHexString(pbUID, pbUIDLen[0]);
                            model.setValue(uid);
                        }
                    }
                    // A new tag beeps, becomes lastTagid and cancels the older clear. Each later
                    // poll of the same tag posts another clear without cancelling, so the earliest
                    // one, from the first detection, decides: a UID-only tag first seen at 0 s has
                    // lastTagid cleared at 15 s and beeps again on the next poll even if never
                    // removed.
                    if (lastTagid == "" || !lastTagid.equals(tagid)) {
                        call_comPro.lc_beep(hdev, 10);
                        lastTagid = tagid;
                        tagHandler.removeCallbacks(tagRunnable);
                    }

                    try {
                        Thread.sleep(50);
                        tagHandler.postDelayed(tagRunnable, 15 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Each char from the reader is narrowed to its low 8 bits.
                    for (int i = 0; i < answerLen[0]; i++) {
                        answerBytes[i] = (byte) answerChar[i];
                    }

                    printHexString(answerBytes, answerLen[0]);

                    for (NfcCmd model : nfcCmds) {
                        if (model.getCode().equals("tagid")) {
                            String uid = getNFCHexString(pbUID, pbUIDLen[0]);
                            model.setValue(uid);
                        } else {
                            // Each command's hex code is parsed, widened to chars and sent; on a
                            // non-zero status the value keeps what it held, and because status is
                            // reassigned per command, the returned status is that of the last
                            // command sent.
                            byte[] Send_apdu = HexStringToByteArray(model.getCode());
                            status = call_comPro.lc_pro_commandlink(hdev, (short) Send_apdu.length, ByteToChar(Send_apdu), answerLen, answerChar, (short) 9, (short) 52);
                            if (status == 0) {
                                for (int i = 0; i < answerLen[0]; i++) {
                                    answerBytes[i] = (byte) answerChar[i];
                                }
                                String recv = getNFCHexString(answerBytes, answerLen[0]);
                                model.setValue(recv);
                            }
                        }
                        Log.e(TAG, "###### " + model.getCode() + "  " + model.getValue() + ": " + status);
                        isFind = 1;
                    }

                    if (lastTagid == "" || !lastTagid.equals(tagid)) {
                        call_comPro.lc_beep(hdev, 10);
                        lastTagid = tagid;
                        tagHandler.removeCallbacks(tagRunnable);
                    }

                    try {
                        Thread.sleep(50);
                        tagHandler.postDelayed(tagRunnable, 3 * 60 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // The handle is closed before the page is called, so callWebViewNFC never touches the
            // reader.
            call_comPro.lc_exit(hdev);
        }
        if (isFind != 0) {
            callWebViewNFC(nfcCmds);
        }
        return status;
    }

    /**
     * Created with the activity, so tagRunnable runs on the main thread even though readNfc posts
     * from AutoNFCThread.
     */
    Handler tagHandler = new Handler();
    /**
     * Clearing lastTagid lets the same card beep again on its next read.
     */
    Runnable tagRunnable = new Runnable() {
        @Override
        public void run() {
            lastTagid = "";
        }
    };

    /**
     * UID of the last card that beeped; empty means the next card beeps whatever its UID.
     */
    private String lastTagid = "";

    /**
     * Commands for readNfc, filled by initCallComPro, cleared by restNfcCmd and sent whole to the
     * page.
     */
    List<NfcCmd> nfcCmds = new ArrayList<>();


    /**
     * Polling loop for readNfc: waits 500 ms before each poll and 200 ms more when it returns a
     * non-zero status. It has no stop flag; interrupting it makes sleep throw, the catch logs it
     * and run returns.
     */
    public class AutoNFCThread extends Thread {

        /**
         * Holds the status readNfc last returned, not a device handle.
         */
        int hdev = 1;

        @Override
        public void run() {
            try {
                while (true) {
                    sleep(500);
                    hdev = readNfc();
                    if (hdev != 0) {
                        sleep(200);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles the two actions registered in onCreate. When a device matching either id pair that
     * initUsbPrinter looks for is detached, closeUsbDevice is called for it. A refused permission
     * reply shows a toast; a granted one does nothing further here, so the printer is opened only
     * by a later initUsbPrinter.
     */
    BroadcastReceiver mUsbReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null && (usbDevice.getProductId() == 0x2013 && usbDevice.getVendorId() == 0x0519
                        || usbDevice.getProductId() == 0x2015 && usbDevice.getVendorId() == 0x0519)) {
                    mUsbDriver.closeUsbDevice(usbDevice);
                }
            }
            else if(ACTION_USB_PERMISSION.equals(action))
            {
                synchronized(this)
                {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        if ( usbDevice.getProductId() == 0x2013 && usbDevice.getVendorId() == 0x0519) {

                        } else if (usbDevice.getProductId() == 0x2015 && usbDevice.getVendorId() == 0x0519) {

                        }
                    }
                    else
                    {
                        ToastUtils.toast(mContext,"Usb 无权限");
                    }
                }
            }
        }
    };

}
