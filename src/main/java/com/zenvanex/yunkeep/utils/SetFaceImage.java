/*
 * Loads a face image into an ImageView from a server path, falling back to a default drawable
 * resource.
 */
package com.zenvanex.yunkeep.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class SetFaceImage {
	
	public static void setFaceImage(final String url, final ImageView iv, final int defaultImage) {
		// A null url, the literal text "null" or an empty string shows the default, and so does a
		// failed request.
		if(url == null || url.equals("null") || url.equals("")) {
			iv.setImageResource(defaultImage);
		} else {
		OkHttpUtils.post()//
		.url("\thttp://notes-host.example/Yunkeep" + url)
		.build() 
		.execute(new BitmapCallback() {
				
				@Override
				public void onResponse(Bitmap bitmap) {
					iv.setImageBitmap(bitmap);
				}
				
				@Override
				public void onError(Call call, Exception e) {
					iv.setImageResource(defaultImage);
				}
			});
		}
	}

}
