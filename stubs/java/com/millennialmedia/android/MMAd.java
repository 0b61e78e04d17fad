// Stand-in for Millennial Media's MMAd (com.millennialmedia.android): no ad server here.
package com.millennialmedia.android;

/** An ad whose request a RequestListener follows. */
public interface MMAd {
}
