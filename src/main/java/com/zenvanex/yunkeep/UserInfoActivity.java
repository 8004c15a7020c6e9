/*
 * Shows and edits the signed-in user's profile through a remote PHP endpoint. On create, the uid
 * is read from the "config" preferences and a "getuserinfo" request runs; its callback stores the
 * profile fields and posts a Message that the main-thread handler uses to fill the views. Saving
 * posts the form with "setuserinfo"; on success it caches the nickname and finishes with result
 * 66. Changing the avatar takes two taps: the picture opens the gallery and onActivityResult
 * records the file path, then the upload button shows a progress dialog, uploads the file and, if
 * that succeeds, calls "setface" with the returned path.
 */
package com.zenvanex.yunkeep;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.utils.ActionSheetDialog;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SetFaceImage;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * SAVE_URL, INFO_URL and SETFACE point at one script and are told apart by the "act"
     * parameter; UPLODE_URL takes a multipart file instead.
     */
    private static final String SAVE_URL = "http://203.0.113.10/Yunkeep/userAction.php";
    private static final String INFO_URL = "http://203.0.113.10/Yunkeep/userAction.php";
    private static final String SETFACE = "http://203.0.113.10/Yunkeep/userAction.php";
    private static final String UPLODE_URL = "http://203.0.113.10/Yunkeep/uplodefile.php";
    private TextView tv_back, tv_save, tv_username, tv_upload;
    private TextView tv_jointime;
    private EditText et_name, et_address, et_profile;
    private ImageView iv_me;
    private RadioButton rb_male, rb_female;
    /**
     * Local file path of the picked gallery image, set in onActivityResult; saveImage takes the
     * empty string to mean nothing was picked and only closes the dialog.
     */
    private String path = "";
    private Button bt_alter;
    /**
     * A new dialog is created in showLoadingDialog, and every branch that saveImage and
     * setUserImage handle dismisses it, so it must be shown before saveImage runs, as onClick
     * does.
     */
    private ProgressDialog loadingDialog;

    /**
     * Read from the "config" preferences in initView and sent with every request; it is "" when no
     * uid was stored.
     */
    private String uid;
    /**
     * 显示的数据
     */
    private String faceImage;
    /**
     * These fields are written inside the getUserInfo network callback and then read by handler,
     * which copies them into the views.
     */
    private String nickname;
    private String joinTime;
    private String address;
    private String sex;
    private String intro;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; it acts only when arg1 is 0, the value getUserInfo sends after a "0" rType.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                tv_username.setText(nickname);
                et_name.setText(nickname);
                et_address.setText(address);
                tv_jointime.setText(joinTime);
                et_profile.setText(intro);
                SetFaceImage.setFaceImage(faceImage, iv_me, R.drawable.ic_logo);
                // Sex "0" checks the male button and "1" the female one; any other value leaves
                // both as the layout set them.
                if (sex.equals("0")) {

                    rb_male.setChecked(true);
                } else if (sex.equals("1")) {

                    rb_female.setChecked(true);
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initView must run first because it sets uid, which this request sends.
        initView();
        getUserInfo();

    }


    private void initView() {
        uid = SharedPrefsUtil.getValue(this, "config", "uid", "");
        tv_back = (TextView) findViewById(R.id.tv_addback);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_username = (TextView) findViewById(R.id.tv_userName);
        tv_jointime = (TextView) findViewById(R.id.tv_jointime);
        iv_me = (ImageView) findViewById(R.id.iv_me);
        et_name = (EditText) findViewById(R.id.et_userName);
        et_address = (EditText) findViewById(R.id.et_address);
        et_profile = (EditText) findViewById(R.id.et_profile);
        rb_male = (RadioButton) findViewById(R.id.rd_main);
        rb_female = (RadioButton) findViewById(R.id.femain);
        tv_upload = (TextView) findViewById(R.id.tv_uploding);

        tv_upload.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_me.setOnClickListener(this);
    }


    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addback:
                finishWithLeftAnim();
                break;
            case R.id.tv_save:
                saveUserInfo();
                break;
            case R.id.iv_me:
                showActionSheetDialog();
                break;
            case R.id.tv_uploding:
                // The dialog goes up before saveImage because each outcome of the upload chain
                // ends by dismissing it.
                showLoadingDialog();
                saveImage();

        }

    }


    //获取用户信息
    private void getUserInfo() {

        // Expects reqType{rType, rMessage} and, when rType is "0", an mContext object holding
        // FaceImage, Nickname, JoinTime, Address, Sex and Intro. A missing key throws
        // JSONException, which is only printed, so the views keep what they showed before.
        OkHttpUtils.post()
                .url(INFO_URL)
                .addParams("act", "getuserinfo")
                .addParams("uid", uid)
                .build()
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject reqType = jsonObject.getJSONObject("reqType");
                            String rType = reqType.getString("rType");
                            // Any rType other than "0" shows the server's rMessage and returns
                            // before any field is written.
                            if (!rType.equals("0")) {
                                showShortToast(reqType.getString("rMessage"));
                                return;
                            }
                            JSONObject mContext = jsonObject.getJSONObject("mContext");
                            //得到头像
                             faceImage = mContext.getString("FaceImage");
                            // 得到昵称
                             nickname = mContext.getString("Nickname");
                            //获取时间 显示和加入的时间
                             joinTime = mContext.getString("JoinTime");
                            //获取地址
                             address = mContext.getString("Address");
                            //0为男  1为女
                             sex = mContext.getString("Sex");

                             intro = mContext.getString("Intro");

                            Message message = handler.obtainMessage();
                            // rType is "0" at this point, so arg1 is 0 and the handler will fill
                            // the views.
                            message.arg1 = Integer.parseInt(rType);
                            handler.sendMessage(message);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 保存页面
     */
    private void saveUserInfo() {
      final  String trimName = et_name.getText().toString().trim();
        String trimAddress = et_address.getText().toString().trim();
        // If neither button is checked the request still sends "1", because only a checked male
        // button gives "0".
        String trimSex;
        if (rb_male.isChecked()) {
            trimSex = "0";
        } else {
            trimSex = "1";
        }
        String trimProfile = et_profile.getText().toString().trim();


        // uname and email go out empty; nickname, address, sex and intro come from the form.
        OkHttpUtils.post()
                .url(SAVE_URL)
                .addParams("act", "setuserinfo")
                .addParams("uid", uid)
                .addParams("uname", "")
                .addParams("nickname", trimName)
                .addParams("email", "")
                .addParams("address", trimAddress)
                .addParams("sex", trimSex)
                .addParams("intro", trimProfile)
                .build()
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject reqType = jsonObject.getJSONObject("reqType");
                            String result = reqType.getString("rType");
                            if (result.equals("0")) {
                                UserInfoActivity.this.showShortToast("保存成功");
                                 //保存昵称
                                SharedPrefsUtil.putValue(UserInfoActivity.this,"config","nickname",trimName);
                                // Result code 66 is set before finishing so the calling activity
                                // receives it.
                                UserInfoActivity.this.setResult(66);
                                finishWithLeftAnim();

                            }
                            else{
                                UserInfoActivity.this.showShortToast("服务器忙");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 上传图片
     */
    private void saveImage() {

        if (!path.equals("")) {
            OkHttpUtils.post()
                    .addFile("file", path, new File(path))
                    .url(UPLODE_URL)
                    .build()
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onResponse(JSONObject json) {
                            String imPath;

                            try {
                                // Unlike the other responses, this one carries rMessage and rType
                                // at its top level rather than inside reqType.
                                String rMessage = json.getString("rMessage");
                                // Drops the first character of rMessage, so "Xabc" becomes "abc";
                                // that shortened value is what setface receives.
                                imPath = rMessage.substring(1, rMessage.length());//返回的路径

                                String reqType = json.getString("rType");
                                if (reqType.equals("0")){
                                    // On success the dialog stays up; setUserImage dismisses it
                                    // when the second request ends.
                                    setUserImage(imPath);


                                }
                                else {
                                    showShortToast("上传失敗");
                                    loadingDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            super.onError(call, e);
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置用户头像
     */
    private void setUserImage(final String impath) {
        OkHttpUtils.post()
                .url(SETFACE)
                .addParams("act", "setface")
                .addParams("uid",uid)
                .addParams("img",impath )
                .build()
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        //隐藏dia
                        loadingDialog.dismiss();
                        try {
                            JSONObject reqType = jsonObject.getJSONObject("reqType");
                            String result = reqType.getString("rType");
                            if (result.equals("0")){
                                showShortToast("设置成功");

                                //保存头像
                                SharedPrefsUtil.putValue(UserInfoActivity.this,"config","faceImage",impath);
                            }
                            else {
                                showShortToast("设置失败");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * 加载头像获取图片路径
     */
    public String getPath(Uri uri) {
        // Queries the MediaStore for the DATA column, which holds the file path of the picked
        // image, and returns the value from the first row.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result with data is treated as an image pick; 100
        // is the only request code this class starts.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The preview updates at once, but nothing is uploaded until tv_upload is tapped.
                iv_me.setImageURI(data.getData());
                Uri originalUri = data.getData();
                path = getPath(originalUri);


            }
        }


    }

    /**
     * 弹出图库按钮
     */
    public void showActionSheetDialog() {
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this);


        mActionSheetDialog.addSheetItem("图库", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                // ACTION_PICK over external images lets the user choose one image, and the result
                // returns to onActivityResult with code 100.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 100);
            }
        });
        mActionSheetDialog.builder().show();
    }
    //保存时显示的dialog

    public void showLoadingDialog() {
        // Each call replaces the field, so loadingDialog always refers to the most recently shown
        // dialog.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载请稍后...");
        loadingDialog.show();
    }


}
