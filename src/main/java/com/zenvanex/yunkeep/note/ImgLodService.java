/*
 * Uploads an image file as a multipart POST when started with an intent that carries a "path"
 * extra, then reports the server reply to one ImgLod callback kept in a static field. The callback
 * must be registered through the static uplodImg(ImgLod) before the reply arrives, and every
 * instance of the service shares it.
 */
package com.zenvanex.yunkeep.note;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.zenvanex.yunkeep.utils.ImgLod;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgLodService extends IntentService {

    private String fileImg_url = "http://203.0.113.10/Yunkeep/uplodefile.php";
    private static ImgLod imgPath;

    public static void uplodImg(ImgLod imgPaths){
        imgPath = imgPaths;
    }
    public void uplodImg(String path) {
        OkHttpUtils
                .post()//
                .addFile("file", path, new File(path))//
                .url(fileImg_url)
                .build()//
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rMessage = response.getString("rMessage");
                            String rType = response.getString("rType");
                            Log.v("TAG",rMessage+ "上传的图片nnnnn");
                            // An rType of "-30" goes to errorImg; any other rType hands rMessage
                            // to uplod_path as the uploaded image's path.
                            if (rType.equals("-30")){
                                imgPath.errorImg();
                            } else {
                                imgPath.uplod_path(rMessage);
                            }
                            Log.v("TAG",rType);
                        } catch (JSONException e) {
                            // A reply that lacks rMessage or rType is also reported as a failure.
                            e.printStackTrace();
                            imgPath.errorImg();
                        }
                    }
                });
    }

    public ImgLodService() {
        super("ImgLodService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            String path = intent.getStringExtra("path");
            uplodImg(path);
        }
    }
}
