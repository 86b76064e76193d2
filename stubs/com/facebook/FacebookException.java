// Stand-in for the Facebook sign-in service's error; not the real one.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
