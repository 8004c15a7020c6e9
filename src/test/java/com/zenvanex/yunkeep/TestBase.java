package com.zenvanex.yunkeep;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import notesbackend.NotesBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test and points the app at it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    protected NotesBackend backend;
    protected Application app;
    private final OkHttpClient direct = new OkHttpClient();

    @Before
    public void startBackend() throws IOException {
        backend = NotesBackend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper's work, the clock going on with it, until done holds; at most 15 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the app's requests are done, then runs what they handed to the main thread. */
    protected static void waitForRequests() throws InterruptedException {
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtils.class, "CLIENT");
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One act sent straight to the stand-in, to set up or read the server's state. */
    protected JSONObject call(String script, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/" + script)
                .post(form.build()).build();
        try (Response response = direct.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    protected JSONArray list(String script, String... params) throws Exception {
        JSONObject reply = call(script, params);
        return reply.has("reqData") ? reply.getJSONArray("reqData") : new JSONArray();
    }

    /** Registers a phone and leaves the prefs that SignInActivity leaves after login; returns the uid. */
    protected String signedIn(String phone) throws Exception {
        call("userAction.php", "act", "register", "phone", phone, "pwd", "pw");
        JSONObject user = call("userAction.php", "act", "login", "phone", phone, "pwd", "pw").getJSONObject("mContext");
        SharedPrefsUtil.putValue(app, "config", "uid", user.getString("UserId"));
        SharedPrefsUtil.putValue(app, "config", "notetypeId", user.getString("NoteTypeId"));
        SharedPrefsUtil.putValue(app, "config", "nickname", user.getString("Nickname"));
        SharedPrefsUtil.putValue(app, "config", "faceImage", user.getString("FaceImage"));
        return user.getString("UserId");
    }

    protected String ntid() {
        return SharedPrefsUtil.getValue(app, "config", "notetypeId", "");
    }

    /** Publishes count notes titled prefix0.., each a second newer than the one before. */
    protected void publish(String uid, String prefix, int count, String share) throws Exception {
        for (int i = 0; i < count; i++) {
            call("noteAction.php", "act", "publish", "uid", uid, "title", prefix + i, "content", "内容" + prefix + i,
                    "pic", "", "lasttime", String.format("2026-01-01 10:00:%02d", i), "ntype", ntid(),
                    "tag", "1", "share", share);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that from started, checked to be cls and built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    protected static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The rows of a list, without the header and footer that PullToRefreshListView adds. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int count(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    protected static ListView inner(View ptr) {
        return ((PullToRefreshListView) ptr).getRefreshableView();
    }

    /** What a finished pull-up gesture calls. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(View ptr) {
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        listener.onPullUpToRefresh((PullToRefreshListView) ptr);
    }

    /** Long-presses row position of a list (its header counted) and taps item which of the sheet. */
    protected static void longPress(ListView list, int position, int which) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        tapSheetItem(which);
    }

    protected static void tapSheetItem(int which) {
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(which - 1).performClick();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Connects or disconnects the device and tells the app, as the system's broadcast does. */
    protected void setOnline(boolean online) {
        System.setProperty("http.proxyPort", online ? String.valueOf(backend.port()) : "9");
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtils.class, "CLIENT");
        client.connectionPool().evictAll();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
