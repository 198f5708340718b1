// Stand-in for the Facebook Audience Network SDK (an ad service): an ad that can be loaded and destroyed.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
