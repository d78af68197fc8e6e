/*
 * Saves the shared SingleBaseConfig as JSON under BaseActivity.folderPath. writeBaseConfig is
 * package-private and also writes the register file for RegisterConfigUtils.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.baidu.idl.main.facesdk.paymentlibrary.activity.BaseActivity;
import com.baidu.idl.main.facesdk.paymentlibrary.model.SingleBaseConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes the face settings to the payment config file. */
public class PaymentConfigUtils {

    public static boolean modityJson() {
        return writeBaseConfig("paymentConfig.json");
    }

    /** Writes SingleBaseConfig's settings as JSON to fileName under BaseActivity.folderPath. */
    static boolean writeBaseConfig(String fileName) {
        File file = new File(BaseActivity.folderPath, fileName);
        try {
            file.getParentFile().mkdirs();
            // The field-based SerializeConfig reads private fields, since SingleBaseConfig has
            // only setters; each call snapshots the current values.
            String json = JSON.toJSONString(SingleBaseConfig.getBaseConfig(), new SerializeConfig(true));
            // Replaces any earlier content of the file.
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            // Returns false only on IOException, after logging it; other exceptions propagate to
            // the caller.
            return true;
        } catch (IOException e) {
            Log.e("PaymentConfigUtils", fileName + " not written", e);
            return false;
        }
    }
}
