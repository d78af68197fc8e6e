package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    /** The object's JSON, with its getters' names as keys. */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
