/*
 * Adapts the payment interface to the JingQiSDK singleton, forwarding each pay request with the
 * activity given at construction, and answers true for every method name.
 */
package zalrilin.com.jingqihkmatw;

import android.support.v4.app.FragmentActivity;

import com.ssu8.sdk.IPay;
import com.ssu8.sdk.PayParams;

public class JingQiPay implements IPay {
    private FragmentActivity context = null;

    public JingQiPay(FragmentActivity context) {
        this.context = context;
    }
    @Override
    public void pay(PayParams data) {
        JingQiSDK.getInstance().pay(context, data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
