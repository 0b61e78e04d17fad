// Stand-in for Millennial Media's RequestListener (com.millennialmedia.android): no ad server here.
package com.millennialmedia.android;

/** Hears when an ad request has finished. */
public interface RequestListener {

    /**
     * Sole callback here; the real listener also reports failures.
     */
    void requestCompleted(MMAd mmAd);

    /** Does nothing; callers override what they need. */
    class RequestListenerImpl implements RequestListener {
        @Override
        public void requestCompleted(MMAd mmAd) {
        }
    }
}
