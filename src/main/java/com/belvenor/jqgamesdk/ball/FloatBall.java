/*
 * Draws a draggable floating ball in its own overlay window and controls it by rewriting one
 * shared WindowManager.LayoutParams, then calling updateViewLayout after each change. A drag moves
 * the window under the finger, and release snaps it to the nearer left or right edge. A timer then
 * shrinks it into an edge tab. A tap opens a popup menu on the current side, and its entries hide
 * the ball and open the user center or Facebook. Closing the menu restores the ball size and
 * restarts the hide timer.
 */
package com.belvenor.jqgamesdk.ball;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvenor.jqgamesdk.utils.DeviceInfo;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 悬浮球
 * </pre>
 */
@SuppressLint("AppCompatCustomView")
public class FloatBall extends ImageView implements View.OnClickListener {
    /**
     * Side codes for sideState, which is set on each release and chooses the menu layout;
     * isLocatedOnLeft separately chooses the edge the ball hides to, and the two are matched when
     * the menu closes.
     */
    private final int leftState=2;
    private final int rightState=3;
    private int sideState=leftState;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates at press, compared with upX/upY on release to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    private int upX;
    private int upY;
    /**
     * Cleared when the menu opens and set again after click_again_delay_duration milliseconds, so
     * taps in between open no second menu.
     */
    private boolean clickEnabled=true;
    /**
     * Non-null from construction on, because resetBall schedules a timer; ACTION_DOWN relies on
     * this when it cancels it.
     */
    private Timer hideTimer;
    private ImageView ballImage;
    private LinearLayout giftLayout;
    private LinearLayout personLayout;
    private LinearLayout customerLayout;
    private LinearLayout fbLayout;
    private boolean isLocatedOnLeft=true;
    private boolean menuShowing=false;
    PopupWindow popupWindow;
    /**
     * Runs however the popup closes, by outside touch or dismiss(). It returns the ball to its
     * idle cycle: normal size, a fresh hide timer, item taps allowed again, and isLocatedOnLeft
     * matched to the menu's side.
     */
    private PopupWindow.OnDismissListener dismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            menuShowing=false;
            restoreBallSize();
            scheduleHide();
            itemClicked=false;
            if (sideState==leftState){
                isLocatedOnLeft=true;
            }else if (sideState==rightState){
                isLocatedOnLeft=false;
            }
        }
    };
    /**
     * Set by the first menu-item tap so a second tap before the dismissal completes cannot launch
     * a second screen.
     */
    private boolean itemClicked=false;
    /**
     * Starts UserCenterActivity in this package with a tab number as the position extra: 1 from
     * the person entry, 2 from gift, 3 from customer.
     */
    private void openUserCenter(int position){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(ResourceUtils.getContext().getPackageName(), UserCenterActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("position",position);
        ResourceUtils.getContext().startActivity(intent);
    }
    /**
     * Inflates the side-specific menu layout, wires every entry to onClick(View), widens the ball
     * window to the pressed width, then shows the popup at the given edge.
     */
    private void showMenu(@LayoutRes int layoutId,int gravity,ImageView.ScaleType scaleType){
        View view= LayoutInflater.from(ResourceUtils.getContext()).inflate(layoutId,null);
        ballImage=(ImageView) view.findViewById(ResourceUtils.getResourceId("iv_whale_2","id"));
        giftLayout=(LinearLayout)view.findViewById(ResourceUtils.getResourceId("ll_gift","id"));
        personLayout=(LinearLayout)view.findViewById(ResourceUtils.getResourceId("ll_person","id"));
        customerLayout=(LinearLayout)view.findViewById(ResourceUtils.getResourceId("ll_customer","id"));
        fbLayout=(LinearLayout)view.findViewById(ResourceUtils.getResourceId("ll_fb","id"));
        ballImage.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        fbLayout.setOnClickListener(this);
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setTouchable(true);
        // A non-null background lets a touch outside the focusable popup dismiss it, which fires
        // dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(ResourceUtils.getResourceId("PopupWindowsAnimation", "style"));
        layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_height","dimen"));
        layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_pressed_width","dimen"));
        setScaleType(scaleType);
        windowManager.updateViewLayout(this,layoutParams);
        // Gravity with zero offsets places the menu against the left or right side of the screen;
        // the ball view only supplies the window token.
        popupWindow.showAtLocation(this,gravity,0,0);
    }
    /**
     * Rebuilds the overlay parameters from scratch, so the ball also goes back to the top-left
     * corner at normal size.
     */
    private void initLayoutParams(){
        //8.0处理
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            layoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            layoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable keeps key input with the app underneath, and not touch-modal passes
        // touches outside the ball to the windows behind it.
        layoutParams.flags=
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format=PixelFormat.RGBA_8888;
        // TOP|LEFT gravity makes x and y plain offsets from the screen's top-left corner, which
        // every position calculation here assumes.
        layoutParams.gravity=Gravity.TOP| Gravity.LEFT;
        layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_width","dimen"));
        layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_height","dimen"));
        layoutParams.x=0;
        layoutParams.y=0;
    }
    public FloatBall(final Context context) {
        super(context);
        windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams=new WindowManager.LayoutParams();
        initLayoutParams();
        // The view must be added before resetBall, because updateViewLayout fails on a view the
        // window manager does not hold.
        windowManager.addView(this,layoutParams);
        resetBall();
    }
    private void moveToLeft(){
        Log.e("====","moveToLeft");
        isLocatedOnLeft=true;
        layoutParams.x=0;
        windowManager.updateViewLayout(this,layoutParams);
        scheduleHide();
    }
    private void moveToRight(){
        Log.e("====","moveToRight: ");
        isLocatedOnLeft=false;
        // Pins the right edge to the screen: with screen width 1080 and ball width 120, x becomes
        // 960.
        layoutParams.x=DeviceInfo.getScreenWidth()-layoutParams.width;
        windowManager.updateViewLayout(this,layoutParams);
        scheduleHide();
    }
    /**
     * Swaps in the edge-tab drawable and shrinks the window to the hide size at x 0; the next
     * ACTION_DOWN restores the normal icon and size.
     */
    private void hideToLeft(){
        Log.e("====", "hideToLeft: ");
        Context context= ResourceUtils.getContext();
        setImageDrawable(ContextCompat.getDrawable(context, ResourceUtils.getResourceId("iv_hide_left", "drawable")));
        layoutParams.x=0;
        layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_hide_width","dimen"));
        layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_hide_height","dimen"));
        windowManager.updateViewLayout(this,layoutParams);
    }
    private void hideToRight(){
        Log.e("====","hideToRight: ");
        Context context= ResourceUtils.getContext();
        setImageDrawable(ContextCompat.getDrawable(context, ResourceUtils.getResourceId("iv_hide_right", "drawable")));
        layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_hide_width","dimen"));
        layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_hide_height","dimen"));
        // The right limit is the larger of the screen's height and width, and the tab sits at that
        // limit minus its hidden width.
        int  maxRight=Math.max(DeviceInfo.getScreenHeight(),DeviceInfo.getScreenWidth());
        layoutParams.x=maxRight-layoutParams.width;
        windowManager.updateViewLayout(this,layoutParams);
    }
    private void restoreBallSize(){
        layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_width","dimen"));
        layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_height","dimen"));
        // On the right side x is recomputed from the new width so the ball's right edge stays at
        // the screen edge; on the left x stays 0.
        if (!isLocatedOnLeft){
            layoutParams.x=DeviceInfo.getScreenWidth()-layoutParams.width;
        }
        windowManager.updateViewLayout(this,layoutParams);
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                //按下时落点的坐标
                downX = (int) motionEvent.getRawX();
                downY = (int) motionEvent.getRawY();
                //设置为按下时的图标
                setImageDrawable(ContextCompat.getDrawable(ResourceUtils.getContext(), ResourceUtils.getResourceId("iv_float_whale", "drawable")));
                layoutParams.width=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_width","dimen"));
                layoutParams.height=(int)ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_height","dimen"));
                windowManager.updateViewLayout(this,layoutParams);
                // Stops a pending hide so the ball is not shrunk mid-drag; the snap on ACTION_UP
                // schedules a new one.
                hideTimer.cancel();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) (motionEvent.getRawX());
                upY = (int) (motionEvent.getRawY());
                //间距较小则视为点击事件
                if ((Math.abs((upX - downX)) < ViewConfiguration.get(ResourceUtils.getContext()).getScaledTouchSlop())&&(Math.abs(upY-downY)<ViewConfiguration.get(ResourceUtils.getContext()).getScaledTouchSlop())) {
                    onClick();
                }
                // The side is chosen by the ball's centre: screen width 1080, x 600 and width 120
                // give centre 660, past 540, so it snaps right.
                int  centerX=layoutParams.x+layoutParams.width/2;
                Log.e("====","mParams.x ="+layoutParams.x+", mParams.width / 2 = "+layoutParams.width / 2);
                Log.e("====","屏幕宽度"+DeviceInfo.getScreenWidth());
                if (centerX>DeviceInfo.getScreenWidth()/2){
                    sideState=rightState;
                    moveToRight();
                    Log.e("====","moveToRight: OnTouchEvent"+" centerX"  + centerX);
                }else {
                    sideState=leftState;
                    moveToLeft();
                    Log.e("====","moveToLeft: OnTouchEvent"+" centerX"  + centerX);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动时落点的坐标
                moveX = (int) motionEvent.getRawX();
                moveY = (int) motionEvent.getRawY();
                // Centres the ball under the finger by offsetting the raw point by half the window
                // size.
                layoutParams.x=moveX-layoutParams.width/2;
                layoutParams.y=moveY-layoutParams.height/2;
                windowManager.updateViewLayout(this,layoutParams);
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view for the whole gesture.
        return true;
    }
    /**
     * Puts the ball back in its starting state: visible, normal icon, top-left corner, left side,
     * menu closed, with a fresh hide timer. It also brings the ball back after a menu item set it
     * GONE.
     */
    public void resetBall(){
        menuShowing=false;
        isLocatedOnLeft=true;
        setVisibility(View.VISIBLE);
        initLayoutParams();
        setImageDrawable(ContextCompat.getDrawable(ResourceUtils.getContext(), ResourceUtils.getResourceId("iv_float_whale", "drawable")));
        windowManager.updateViewLayout(this,layoutParams);
        restoreBallSize();
        scheduleHide();
    }
    /**
     * Acts only while no menu is open; the dismiss path calls it again once the menu closes.
     */
    public void scheduleHide(){
        Log.e("====","schedulerHideTimer");
        if (!menuShowing){
            // One hide timer at a time: the one it replaces could no longer be cancelled.
            if (hideTimer!=null){
                hideTimer.cancel();
            }
            hideTimer=new Timer();
            // The delay is the hide_float_ball_delay integer resource, taken as milliseconds.
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer fires on its own thread, so the hide is posted to the view's
                    // thread, where window updates must run.
                    FloatBall.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLocatedOnLeft) {
                                Log.e("====", "mIsLocatedOnLeft = true,移动到左边区域");
                                hideToLeft();
                            } else {
                                Log.e("====", "mIsLocatedOnLeft = false,移动到右边区域");
                                hideToRight();
                            }
                        }
                    });
                }
            },ResourceUtils.getInteger(ResourceUtils.getResourceId("hide_float_ball_delay", "integer")));
        }
    }
    /**
     * Opens the menu on the side recorded by sideState, then locks out further taps for the
     * configured delay.
     */
    private void onClick() {
        if (clickEnabled){
            menuShowing=true;
            if (sideState==leftState){
                showMenu(ResourceUtils.getResourceId("left_float_item","layout"), Gravity.LEFT,ImageView.ScaleType.FIT_START);
            }else if (sideState==rightState){
                showMenu(ResourceUtils.getResourceId("right_float_item","layout"), Gravity.RIGHT,ImageView.ScaleType.FIT_END);
            }
            clickEnabled=false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled=true;
                }
            },ResourceUtils.getInteger(ResourceUtils.getResourceId("click_again_delay_duration","integer")));
        }
    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        // The ball image inside the menu closes it and returns the ball to its idle state, the
        // same steps dismissListener takes.
        if (id==ResourceUtils.getResourceId("iv_whale_2","id")){
            popupWindow.dismiss();
            menuShowing=false;
            restoreBallSize();
            scheduleHide();
            if (sideState==leftState){
                isLocatedOnLeft=true;
            }else if (sideState==rightState){
                isLocatedOnLeft=false;
            }
            itemClicked=false;
        }else if (id==ResourceUtils.getResourceId("ll_gift","id")){
            if (!itemClicked){
                itemClicked=true;
                // Each item hides the ball before dismissing, so the dismissal's restore and timer
                // act on an invisible view until resetBall shows it again.
                setVisibility(GONE);
                popupWindow.dismiss();
                openUserCenter(2);
            }
        }else if (id==ResourceUtils.getResourceId("ll_person","id")){
            if (!itemClicked){
                itemClicked=true;
                setVisibility(GONE);
                popupWindow.dismiss();
                openUserCenter(1);
            }
        }else if (id==ResourceUtils.getResourceId("ll_customer","id")){
            if (!itemClicked){
                itemClicked=true;
                setVisibility(GONE);
                popupWindow.dismiss();
                openUserCenter(3);
            }
        }else if (id==ResourceUtils.getResourceId("ll_fb","id")){
            if (!itemClicked){
                itemClicked=true;
                setVisibility(GONE);
                popupWindow.dismiss();
                ResourceUtils.openFacebook();
            }
        }
    }
}
