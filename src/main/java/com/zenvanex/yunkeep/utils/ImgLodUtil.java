/*
 * Shows a remote image in an ImageView; the constructor sets up a byte-sized LRU cache and starts
 * loading right away. A cached bitmap for the uri is shown directly. Otherwise an AsyncTask
 * downloads it off the UI thread, stores it in the cache and sets it on the view in onPostExecute.
 */
package com.zenvanex.yunkeep.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImgLodUtil {

    private String uri;
    private ImageView img;
    private LruCache<String, Bitmap> mCache;
    private Context context;

    public ImgLodUtil(Context context,String uri, ImageView imgview) {         //根据uri路径下载图片显示在图片控件上
        this.uri = uri;
        this.img = imgview;
        this.context = context;

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes to match sizeOf; for example, a heap limit of 268435456 bytes
        // gives 33554432 bytes.
        int cacheSize = maxMemory / 8;
        // 设置图片缓存大小为程序最大可用内存的1/8
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        lodimgs();

    }

    private void lodimgs() {
        Bitmap bitmap = getBitmapFromMemCache(uri);

        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }else{
            BitmapWorkerTask task = new BitmapWorkerTask(img);
            task.execute(uri);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {     //查缓存是否有这个key之前加载过
        return mCache.get(key);
    }

    /**
     * Only the first bitmap stored for a key is kept; later puts for the same key are ignored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mCache.put(key, bitmap);
        }
    }


    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imgs;

        public BitmapWorkerTask(ImageView img) {
            imgs = img;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imguri = params[0];
            Bitmap bitmap = downLodBitmap(imguri);
            if (bitmap != null) {
                addBitmapToMemoryCache(imguri, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A failed download yields null, which leaves the view's current image unchanged.
            if (imgs != null && result != null) {
                imgs.setImageBitmap(result);
            }
        }

        private Bitmap downLodBitmap(String imgurl) {
            HttpURLConnection con = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(imgurl);
                con = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 5000 ms; a malformed URL or an I/O
                // error is printed and null is returned, and the connection is closed in every
                // case.
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return bitmap;
        }
    }
}
