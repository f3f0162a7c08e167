/*
 * Maps the device id held in Global to the numeric device-type string sent with the strategy
 * request.
 */
package com.zalmevik.log.report.util;

import com.zalmevik.log.report.global.Global;

public class DeviceUtil {
    
    public static final String DEVICE_SMARTTV = "003";
    
    public static final String DEVICE_SMARTPHONE = "007";
    
    public static final String DEVICE_PAD = "006";
    
    public static final String DEVICE_CELLPHONE = "00b";
    
    public static final String DEVICE_THIRD = "fff";
    
    public static final String DEVICE_ICEBOX = "008";
    
    public static final String DEVICE_SMARTBOX = "010";
    
    /**
     * 根据设备类型进行转换
     */
    public static String getDeviceType() {
        String result = "4";
        String deviceId = Global.deviceId;
        // A null id or one shorter than 6 characters returns the default "4".
        if (null != deviceId && deviceId.length() >= 6) {
            // Characters 3 to 5 hold the type code; "007" yields "7", "010" yields "1", and an
            // unchecked code such as "008" falls through to "4".
            String type = deviceId.substring(3, 6);
            if (DEVICE_PAD.equals(type)) {
                result = "6";
            } else if (DEVICE_SMARTPHONE.equals(type)) {
                result = "7";
            } else if (DEVICE_SMARTTV.equals(type)) {
                result = "4";
            } else if (DEVICE_SMARTBOX.equals(type)) {
                result = "1";
            } else if (DEVICE_CELLPHONE.equals(type)) {
                result = "9";
            } else if (DEVICE_THIRD.equals(type)) {
                result = "8";
            } else {
                result = "4";
            }
        }
        return result;
    }

}
