// Stand-in for the Facebook sign-in service's access token; not the real one.
package com.facebook;

/** A signed-in user's token for this app; it lasts {@link #LIFETIME_MILLIS} from issue. */
public class AccessToken {
    /** The app id this stand-in signs in for. */
    public static final String APPLICATION_ID = "100000000000001";
    public static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
