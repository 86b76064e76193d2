/*
 * Receives activity lifecycle callbacks from the host framework; most hooks only print their own
 * name to standard output and the rest are empty. onCreate is the only hook with an effect: it
 * asks the JingQiSDK singleton to start channel initialization and to register its own lifecycle
 * listener.
 */
package zalrilin.com.jingqihkmatw;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ssu8.sdk.base.IActivityCallback;

public class JingQiActivity implements IActivityCallback {
    @Override
    public void onStart() {
        System.out.println("JingQiActivity:onStart()");
    }

    @Override
    public void onStop() {
        System.out.println("JingQiActivity:onStop()");
    }

    @Override
    public void onDestroy() {
        System.out.println("JingQiActivity:onDestroy()");
    }

    @Override
    public void onResume() {
        System.out.println("JingQiActivity:onResume()");
    }

    @Override
    public void onPause() {
        System.out.println("JingQiActivity:onPause()");
    }

    @Override
    public void onRestart() {
        System.out.println("JingQiActivity:onRestart()");
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        System.out.println("JingQiActivity:onNewIntent()");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("JingQiActivity:onActivityResult()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("JingQiActivity:onConfigurationChanged()");

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate() {
        System.out.println("JingQiActivity:onCreate()");
        // initListener starts the JqGame channel init and registers an activity callback that
        // forwards lifecycle events to JqGame.
        JingQiSDK.getInstance().initListener();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params){

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
    }
    

}
