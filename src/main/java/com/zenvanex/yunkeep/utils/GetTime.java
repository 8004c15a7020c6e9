/*
 * Stamps the current moment as text in the device's default time zone, with a new formatter on
 * each call.
 */
package com.zenvanex.yunkeep.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetTime {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（本地按时间排序依赖这个格式）
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
