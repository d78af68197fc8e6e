/*
 * Holds one process-wide set of face settings: minimum face size, camera, blur, per-region limits,
 * quality and liveness switches, liveness and match thresholds, and image directions. Callers fill
 * it only through setters, since it has no getters. PaymentConfigUtils writes it with a
 * field-based SerializeConfig, so each private field's name becomes a JSON key in the payment or
 * register config file.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.model;

/**
 * The face settings that the payment and register config files hold.
 */
public class SingleBaseConfig {
    /**
     * The single shared instance, so a setter call from any caller changes what the next config
     * write saves.
     */
    private static final SingleBaseConfig baseConfig = new SingleBaseConfig();

    /**
     * Fields keep Java defaults (0, 0.0, false) until set, and those defaults are written to the
     * file as well.
     */
    private int minimumFace;
    /**
     * Written under the key rBGCameraId exactly as spelled, because keys come from field names
     * rather than setter names.
     */
    private int rBGCameraId;
    private float blur;
    private float leftEye;
    private float rightEye;
    private float leftCheek;
    private float rightCheek;
    private float nose;
    private float mouth;
    private float chinContour;
    private boolean qualityControl;
    private int type;
    private boolean livingControl;
    private float rgbLiveScore;
    private float depthLiveScore;
    private float nirLiveScore;
    private float liveThreshold;
    private float idThreshold;
    private float rgbAndNirThreshold;
    private int rgbDetectDirection;
    private int rgbVideoDirection;

    /**
     * Returns the same object on every call; there is no reset, so values persist until
     * overwritten.
     */
    public static SingleBaseConfig getBaseConfig() {
        return baseConfig;
    }

    public void setMinimumFace(int minimumFace) {
        this.minimumFace = minimumFace;
    }

    public void setRBGCameraId(int rBGCameraId) {
        this.rBGCameraId = rBGCameraId;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setLeftEye(float leftEye) {
        this.leftEye = leftEye;
    }

    public void setRightEye(float rightEye) {
        this.rightEye = rightEye;
    }

    public void setLeftCheek(float leftCheek) {
        this.leftCheek = leftCheek;
    }

    public void setRightCheek(float rightCheek) {
        this.rightCheek = rightCheek;
    }

    public void setNose(float nose) {
        this.nose = nose;
    }

    public void setMouth(float mouth) {
        this.mouth = mouth;
    }

    public void setChinContour(float chinContour) {
        this.chinContour = chinContour;
    }

    public void setQualityControl(boolean qualityControl) {
        this.qualityControl = qualityControl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLivingControl(boolean livingControl) {
        this.livingControl = livingControl;
    }

    public void setRgbLiveScore(float rgbLiveScore) {
        this.rgbLiveScore = rgbLiveScore;
    }

    public void setDepthLiveScore(float depthLiveScore) {
        this.depthLiveScore = depthLiveScore;
    }

    public void setNirLiveScore(float nirLiveScore) {
        this.nirLiveScore = nirLiveScore;
    }

    public void setLiveThreshold(float liveThreshold) {
        this.liveThreshold = liveThreshold;
    }

    public void setIdThreshold(float idThreshold) {
        this.idThreshold = idThreshold;
    }

    public void setRgbAndNirThreshold(float rgbAndNirThreshold) {
        this.rgbAndNirThreshold = rgbAndNirThreshold;
    }

    public void setRgbDetectDirection(int rgbDetectDirection) {
        this.rgbDetectDirection = rgbDetectDirection;
    }

    public void setRgbVideoDirection(int rgbVideoDirection) {
        this.rgbVideoDirection = rgbVideoDirection;
    }
}
