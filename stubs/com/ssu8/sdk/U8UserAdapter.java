// Stand-in for the host aggregation SDK's user plug-in base class; not the real one.
package com.ssu8.sdk;

/** The user functions a channel plug-in gives the host. */
public abstract class U8UserAdapter {
    public abstract void exit();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract boolean isSupportMethod(String methodName);

    public abstract boolean showAccountCenter();
}
