/*
 * Stand-in for okhttputils' BitmapCallback (see OkHttpUtils): decodes the reply body as a picture.
 */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // Unlike okhttputils, an undecodable body throws.
        if (bitmap == null) {
            throw new IOException("not a picture: " + response.request().url());
        }
        return bitmap;
    }
}
