/*
 * Holds one event's fields: an int type, device serial, event id, user id and name, a float score,
 * and base64 and md5 strings. Each field has a getter and setter, so a getter-based serializer
 * such as JsonUtil.toJson writes it under the getter's property name.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.model;

/**
 * An event sent to the payment page; its JSON keys are its getters' names.
 */
public class WBase {
    private int eventType;
    /**
     * Keys keep the underscore as written, so this becomes device_sn and event_id becomes
     * event_id.
     */
    private String device_sn;
    private String event_id;
    private String userId;
    private String userName;
    /**
     * Defaults to 0.0 and is written even when never set, while String fields still null are left
     * out of the JSON.
     */
    private float score;
    private String base64;
    private String md5;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
