// Stand-in for Millennial Media's MMRequest (com.millennialmedia.android): no ad server here.
package com.millennialmedia.android;

/** The parameters of one ad request; the default request targets nothing. */
public class MMRequest {
}
