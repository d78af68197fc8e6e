package com.baidu.idl.main.facesdk.paymentlibrary.utils;

/** Writes the face settings to the register config file. */
public class RegisterConfigUtils {

    public static boolean modityJson() {
        return PaymentConfigUtils.writeBaseConfig("registerConfig.json");
    }
}
