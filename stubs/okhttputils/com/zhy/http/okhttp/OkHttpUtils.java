/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no package registry serves.
 * Only the members that YunKeep calls; the HTTP work is handed to okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    static final OkHttpClient CLIENT = new OkHttpClient();

    /** A form POST, or a multipart POST once a file is added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder(CLIENT);
    }
}
