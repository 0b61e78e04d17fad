// Stand-in for the Facebook SDK's DialogError (com.facebook.android): no sign-in service here.
package com.facebook.android;

/** A sign-in dialog that could not be shown. */
public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
