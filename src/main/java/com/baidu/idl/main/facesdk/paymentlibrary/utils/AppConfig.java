/*
 * Keeps the app's settings in one shared instance backed by config.json under
 * BaseActivity.folderPath. isConfigExit writes a defaults file when none exists. initConfig then
 * parses the file into a new instance, falling back to defaults on any failure. Callers read
 * through getAppConfig, so values reflect the file only after initConfig has run. Parsing sets
 * private fields directly, while writing goes through the getters, whose names are the keys.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.baidu.idl.main.facesdk.paymentlibrary.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's settings, kept as JSON in config.json under BaseActivity.folderPath. The getters'
 * names are the JSON keys.
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    /**
     * Starts with defaults and is replaced whole by initConfig rather than updated in place.
     */
    private static AppConfig appConfig = new AppConfig();

    private int min_size;
    private int camera;
    private float blur;
    private int quality;
    private int liveness;
    private float liveness_value;
    private float score;
    /**
     * Field initializers run before parsing, so a key missing from the file keeps its default,
     * such as -1 for both directions.
     */
    private int videoDirection = -1;
    private int detectDirection = -1;
    private int open_webview_startup;
    private String printer = "sunmi";
    private int switchButton = 1;
    /**
     * Set at construction from the installed package's version, including for parsed instances; an
     * appVersion key in the file then overrides it.
     */
    private String appVersion = versionName();
    private String lwUrl;

    private static File configFile() {
        return new File(BaseActivity.folderPath, "config.json");
    }

    private static String versionName() {
        try {
            // Reaches the current Application through ActivityThread by reflection, because this
            // class is given no Context; every exception is caught so building an AppConfig cannot
            // fail here.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes the config file with its defaults when it is missing; returns whether it was there. */
    public static boolean isConfigExit() {
        File file = configFile();
        if (file.exists()) {
            return true;
        }
        try {
            // Creates the folder first, because Files.write does not create missing directories.
            file.getParentFile().mkdirs();
            // Defaults come from a fresh instance serialized by its getters, so the keys match
            // what initConfig reads back.
            Files.write(file.toPath(), JsonUtil.toJson(new AppConfig()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "config not written", e);
        }
        // False means the file had to be created here (or creation failed), not that loading
        // failed.
        return false;
    }

    /** Loads the config file; the defaults stay where it can't be read. */
    public static void initConfig() {
        try {
            String text = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
            // SupportNonPublicField lets the parser assign the private fields, since the class has
            // no setters.
            appConfig = JSON.parseObject(text, AppConfig.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
            Log.e(TAG, "config not read", e);
            // A read or parse failure resets to defaults, dropping any config loaded before.
            appConfig = new AppConfig();
        }
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public int getMin_size() {
        return min_size;
    }

    public int getCamera() {
        return camera;
    }

    public float getBlur() {
        return blur;
    }

    public int getQuality() {
        return quality;
    }

    public int getLiveness() {
        return liveness;
    }

    public float getLiveness_value() {
        return liveness_value;
    }

    public float getScore() {
        return score;
    }

    public int getVideoDirection() {
        return videoDirection;
    }

    public int getDetectDirection() {
        return detectDirection;
    }

    public int getOpen_webview_startup() {
        return open_webview_startup;
    }

    public String getPrinter() {
        return printer;
    }

    public int getSwitchButton() {
        return switchButton;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLwUrl() {
        return lwUrl;
    }
}
