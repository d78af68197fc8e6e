package com.baidu.idl.main.facesdk.paymentlibrary.model;

/**
 * One value read from an NFC card for the page: the tag id, or an APDU (code) and its answer.
 */
public class NfcCmd {
    private final String code;
    private String value = "";

    public NfcCmd(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
