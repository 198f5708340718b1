// Stand-in for the Facebook Audience Network SDK (an ad service): told when an impression is logged.
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
