// Stand-in for the Facebook sign-in service's callback interface; not the real one.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
