/*
 * Hosts three pages (user center, gifts, customer service) in one container and keeps the bottom
 * tab bar and the toolbar title in step with the page shown. onCreate sets the layout, builds the
 * fragments and binds the views before calling selectTab with the intent's "position" extra,
 * because selectTab needs those views to exist. Every view, drawable, string and color is looked
 * up by name through ResourceUtils at run time. Clicks on the bottom items go through onClick to
 * selectTab. selectTab swaps the fragment, marks one tab pressed and the other two normal, and
 * sets the title.
 */
package com.belvenor.jqgamesdk.ball;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.ball.customerservice.CsFragment;
import com.belvenor.jqgamesdk.ball.gift.GiftFragment;
import com.belvenor.jqgamesdk.ball.usercenter.UserCenterFragment;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.utils.ActivityHelper;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

//用户中心主界面 -- 承载Fragment的界面
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three page instances are built in initFragments and reused on every tab switch. Each
     * show method builds a new one only when its field is null.
     */
    Fragment csFragment;
    Fragment userCenterFragment;
    Fragment giftFragment;
    LinearLayout accountBottomLayout;
    LinearLayout giftBottomLayout;
    LinearLayout csBottomLayout;
    private LinearLayout bottomLayout;
    private TextView toolbarTitle;
    private ImageView toolbarLeftIcon;
    private int currentTab = 1;
    private RelativeLayout toolbar;

    /**
     * Must run after setContentView, since each lookup searches the inflated layout. The three
     * bottom items and the toolbar's left icon all use this activity as their click listener, and
     * onClick tells them apart by id.
     */
    private void initViews(){
        bottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId("bottom","id"));
        accountBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId("account_bottom_ll","id"));
        giftBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId("gift_bottom_ll","id"));
        csBottomLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId("cs_ll","id"));
        toolbar = (RelativeLayout)findViewById(ResourceUtils.getResourceId("toolbar","id"));
        toolbarLeftIcon = (ImageView) findViewById(ResourceUtils.getResourceId("toolbar_left_iv","id"));
        toolbarTitle = (TextView) findViewById(ResourceUtils.getResourceId("toolbar_tv","id"));

        accountBottomLayout.setOnClickListener(this);
        giftBottomLayout.setOnClickListener(this);
        csBottomLayout.setOnClickListener(this);
        toolbarLeftIcon.setOnClickListener(this);
    }


    // 4 显示导航栏, 5 隐藏导航栏
    private void setToolbarVisible(int index) {
        // Any value other than 4 or 5 matches no case and leaves the toolbar as it is. selectTab
        // only passes 4.
        switch (index) {
            case 4:
                toolbar.setVisibility(View.VISIBLE);

                break;

            case 5:
                toolbar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Finds the icon and label views by id name, sets the icon to the drawable named by icon, and
     * gives the label the pressed text color. setTabNormal does the same with the normal color.
     */
    private void setTabPressed(String iconId, String icon, String textId) {
        ((ImageView) findViewById(ResourceUtils.getResourceId(iconId, "id"))).setImageDrawable(ContextCompat.getDrawable(ResourceUtils.getContext(), ResourceUtils.getResourceId(icon, "drawable")));
        ((TextView) findViewById(ResourceUtils.getResourceId(textId, "id"))).setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_pressed", "color")));
    }

    private void initFragments() {
        userCenterFragment = new UserCenterFragment();
        giftFragment = new GiftFragment();
        csFragment = new CsFragment();
    }

    /**
     * 1, 2 and 3 select user center, gifts and customer service. Any other value, such as a
     * "position" extra of 0, shows no fragment and leaves the tabs and title unchanged. Each case
     * repaints all three tabs, so only one looks pressed whatever was selected before.
     */
    private void selectTab(int i) {
        switch (i) {
            // 底部用户中心
            case 1:
                showUserCenterFragment();
                setToolbarVisible(4);
                setTabPressed("account_iv", "account_pressed", "account_bottom_tv");
                setTabNormal("gift_bottom_iv", "gift_normal", "gift_bottom_tv");
                setTabNormal("iv_cs", "cs_normal", "tv_cs");
                toolbarTitle.setText(ResourceUtils.getString(ResourceUtils.getResourceId("toolbar_userCenter", "string")));
                break;
            // 底部我的礼包
            case 2:
                showGiftFragment();
                setToolbarVisible(4);
                setTabPressed("gift_bottom_iv", "gift_pressed", "gift_bottom_tv");
                setTabNormal("account_iv", "account_normal", "account_bottom_tv");
                setTabNormal("iv_cs", "cs_normal", "tv_cs");
                toolbarTitle.setText(ResourceUtils.getString(ResourceUtils.getResourceId("gift_center", "string")));
                break;
            // 底部我的客服
            case 3:
                showCsFragment();
                setToolbarVisible(4);
                setTabPressed("iv_cs", "cs_pressed", "tv_cs");
                setTabNormal("account_iv", "account_normal", "account_bottom_tv");
                setTabNormal("gift_bottom_iv", "gift_normal", "gift_bottom_tv");
                toolbarTitle.setText(ResourceUtils.getString(ResourceUtils.getResourceId("cs_center", "string")));
                break;

        }
    }

    private void setTabNormal(String iconId, String icon, String textId) {
        ((ImageView) findViewById(ResourceUtils.getResourceId(iconId, "id"))).setImageDrawable(ContextCompat.getDrawable(ResourceUtils.getContext(), ResourceUtils.getResourceId(icon, "drawable")));
        ((TextView) findViewById(ResourceUtils.getResourceId(textId, "id"))).setTextColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bottom_tv_item_textcolor_normal", "color")));
    }

    /**
     * 显示页面
     */
    // 个人中心
    private void showUserCenterFragment() {
        if (userCenterFragment == null){
            userCenterFragment = new UserCenterFragment();
        }
        // All three pages go into the same container, fl_usercenter, so they replace each other.
        // Selecting the current tab again calls replaceFragment with the same instance.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), userCenterFragment, ResourceUtils.getResourceId("fl_usercenter", "id"));
    }
    // 我的礼包
    private void showGiftFragment() {
        if (giftFragment == null){
            giftFragment = new GiftFragment();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), giftFragment, ResourceUtils.getResourceId("fl_usercenter", "id"));
    }
    // 我的客服
    private void showCsFragment() {
        if (csFragment == null){
            csFragment = new CsFragment();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), csFragment, ResourceUtils.getResourceId("fl_usercenter", "id"));
    }

    /**
     * 用户中心 响应返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are resolved by name at run time, so they are not compile-time constants and
        // cannot be switch labels. That is why an if chain is used. The toolbar's left icon closes
        // the activity.
        if (id == ResourceUtils.getResourceId("account_bottom_ll", "id")) selectTab(1);
        else if (id == ResourceUtils.getResourceId("gift_bottom_ll", "id")) {
            selectTab(2);
        } else if (id == ResourceUtils.getResourceId("cs_ll", "id")) {
            selectTab(3);
        } else if (id == ResourceUtils.getResourceId("toolbar_left_iv", "id")) {
            finish();
        }
    }

    /**
     * 按传入的 position 预先选定显示界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置界面
        setContentView(ResourceUtils.getResourceId("activity_user_center", "layout"));
        //初始化Fragment
        initFragments();
        //初始化视图
        initViews();


        Intent intent = getIntent();
        // Callers choose the opening tab with the "position" int extra. Without it the user center
        // tab (1) is shown.
        int position = intent.getIntExtra("position", 1);
        selectTab(position);
        //初始化Activity管理
        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page references held by this activity.
        userCenterFragment = null;
        giftFragment = null;
        csFragment = null;
    }
}
