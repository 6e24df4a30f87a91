// Stand-in for Facebook Audience Network's Ad (com.facebook.ads is not served): the type the ad
// listener callbacks receive. No member of it is called.
package com.facebook.ads;

public interface Ad {
}
