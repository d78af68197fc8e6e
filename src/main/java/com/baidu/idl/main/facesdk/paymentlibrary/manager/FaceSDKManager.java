package com.baidu.idl.main.facesdk.paymentlibrary.manager;

import android.content.Context;

import com.example.datalibrary.api.FaceApi;

import java.util.Collections;
import java.util.Map;

/**
 * Holds the face users' features in memory for face search.
 */
public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private volatile Map<String, byte[]> userFeatures = Collections.emptyMap();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    /** Reloads the users' features from the face database. */
    public void initDataBases(Context context) {
        userFeatures = FaceApi.getInstance().getAllUserFeatures();
    }

    public Map<String, byte[]> getUserFeatures() {
        return userFeatures;
    }
}
