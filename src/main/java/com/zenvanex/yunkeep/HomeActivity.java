/*
 * Hosts the three tab pages in one container and sends taps on the header and the entries to other
 * screens. onCreate adds all three pages in one transaction and lets showTab detach all but the
 * first before that transaction commits, so only one page has a view at a time. Each tab tap runs
 * a new transaction through the same showTab. The nickname and face come from the "config"
 * preferences and are read again when the user-info screen returns result code 66.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.fragment.keepFragment;
import com.zenvanex.yunkeep.fragment.labelFragment;
import com.zenvanex.yunkeep.fragment.shareFragment;
import com.zenvanex.yunkeep.utils.SetFaceImage;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

/**
 * 主界面：我的笔记、分类、分享三个标签，以及搜索、个人信息、回收站和设置的入口
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_USER_INFO = 1;
    /**
     * Created once with the activity; an index here is the tab index used by tabs and showTab, so
     * the two arrays must stay in the same order.
     */
    private final Fragment[] fragments = { new keepFragment(), new labelFragment(), new shareFragment() };
    private TextView[] tabs;
    private TextView tv_nickname;
    private ImageView iv_face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        // Same order as fragments: keep, label, share.
        tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_keep),
                (TextView) findViewById(R.id.tv_tab_label), (TextView) findViewById(R.id.tv_tab_share) };
        for (View v : new View[] { iv_face, tv_nickname, tabs[0], tabs[1], tabs[2],
                findViewById(R.id.tv_search), findViewById(R.id.tv_recycle), findViewById(R.id.tv_setting) }) {
            v.setOnClickListener(this);
        }
        // All three pages go into fl_content here, and the detach of the unselected ones joins
        // this same transaction, so the hidden pages never show their views.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(R.id.fl_content, fragment);
        }
        showTab(ft, 0);
        showUser();
    }

    /**
     * 显示登录时保存的昵称和头像
     */
    private void showUser() {
        tv_nickname.setText(SharedPrefsUtil.getValue(this, "config", "nickname", ""));
        SetFaceImage.setFaceImage(SharedPrefsUtil.getValue(this, "config", "faceImage", ""), iv_face, R.drawable.ic_logo);
    }

    private void showTab(int index) {
        showTab(getSupportFragmentManager().beginTransaction(), index);
    }

    /**
     * 只让选中标签的页面挂上，其余两个卸下：每次显示标签时都重新创建它的页面
     */
    private void showTab(FragmentTransaction ft, int index) {
        // Example: index 1 attaches fragments[1], detaches 0 and 2, and marks only tabs[1]
        // selected; the caller's transaction is committed here and must not be used again.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.attach(fragments[i]);
            } else {
                ft.detach(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_keep:
                showTab(0);
                break;
            case R.id.tv_tab_label:
                showTab(1);
                break;
            case R.id.tv_tab_share:
                showTab(2);
                break;
            case R.id.iv_face:
            case R.id.tv_nickname:
                startActivityForResult(new Intent(this, UserInfoActivity.class), REQUEST_USER_INFO);
                break;
            case R.id.tv_search:
                openActivity(SearchActivity.class);
                break;
            case R.id.tv_recycle:
                openActivity(RecycleActivity.class);
                break;
            case R.id.tv_setting:
                openActivity(SettingActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result leaves the shown nickname and face as they were.
        if (requestCode == REQUEST_USER_INFO && resultCode == 66) {
            showUser();
        }
    }
}
