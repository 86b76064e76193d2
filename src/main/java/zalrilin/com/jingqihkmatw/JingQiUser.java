/*
 * Acts as the user adapter for the host SDK, forwarding login, logout, exit, role data and account
 * center requests to the JingQiSDK singleton. Constructing it starts init with the SDK params from
 * U8SDK, so the price tables are parsed before any payment.
 */
package zalrilin.com.jingqihkmatw;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.U8UserAdapter;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.utils.Arrays;

public class JingQiUser extends U8UserAdapter {
    private  String[] supportedMethods = {"login","showAccountCenter","logout","exit"};
    private FragmentActivity context = null;
    public JingQiUser(FragmentActivity context) {
        Log.d("JingQiUser", "创建JingQiUser");
        this.context = context;
        JingQiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    public void login(){
        JingQiSDK.getInstance().login(context);
    }
    public void logout(){
        JingQiSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        JingQiSDK.getInstance().exitSDK();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        JingQiSDK.getInstance().submitExtraData(extraData);
    }
    
    @Override
    public boolean isSupportMethod(String methodName) {
        // Only the four names in supportedMethods count as supported; submitExtraData is
        // overridden but not listed.
        return Arrays.contain(supportedMethods, methodName);
    }
    
    @Override
    public boolean showAccountCenter() {
        JingQiSDK.getInstance().showChannelCenter();
        return true;
    }
}
