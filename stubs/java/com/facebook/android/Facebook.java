// Stand-in for the Facebook SDK's Facebook class (com.facebook.android): no sign-in service or
// Graph API is reachable here. Signing in grants a session at once, and requests are answered,
// as the Graph API answers them, from what they carry, but only with a valid session.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

/** A session with the sign-in service and the Graph requests made through it. */
public class Facebook {

    public static final int FORCE_DIALOG_AUTH = -1;

    /** A granted session lasts 60 days. */
    private static final long SESSION_MS = 60L * 24 * 60 * 60 * 1000;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private long accessExpires;
    private int posts;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** The user signs in and grants the permissions: a new session is handed to the listener. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        // The token is made locally from the app id and a random UUID, whereas the Facebook SDK
        // receives one from the sign-in service.
        accessToken = appId + "|" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MS / 1000));
        listener.onComplete(values);
    }

    public String request(String graphPath) {
        return request(graphPath, new Bundle(), "GET");
    }

    /**
     * Answers "me" with the signed-in user and a POST to "me/feed" with the id of the new post.
     * A feed post needs a message; any other path is unknown.
     */
    public String request(String graphPath, Bundle parameters, String httpMethod) {
        if (!isSessionValid()) {
            throw new FacebookError("An active access token must be used");
        }
        // The user id is a hash of the token, so each new session gets a new id, unlike the Graph
        // API, which returns the account's fixed id.
        String userId = String.valueOf(Math.abs(accessToken.hashCode()));
        if (graphPath.equals("me") && httpMethod.equals("GET")) {
            return "{\"id\":\"" + userId + "\"}";
        }
        if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
            if (parameters.getString("message") == null) {
                throw new FacebookError("A message is required");
            }
            posts++;
            return "{\"id\":\"" + userId + "_" + posts + "\"}";
        }
        throw new FacebookError("Unknown path " + graphPath);
    }
}
