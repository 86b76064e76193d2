// Stand-in for the host aggregation SDK's pay plug-in interface; not the real one.
package com.ssu8.sdk;

/** The pay function a channel plug-in gives the host. */
public interface IPay {
    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
