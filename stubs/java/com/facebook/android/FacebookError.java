// Stand-in for the Facebook SDK's FacebookError (com.facebook.android): no sign-in service here.
package com.facebook.android;

/** The Graph API refused a request. */
public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
