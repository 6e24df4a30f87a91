// Stand-in for the agila ad SDK's CacheType (com.agila.ad is not served): the two ad caches the
// app names, the news list's and the news detail's.
package com.agila.ad.cache;

public enum CacheType {
    AD_LIST,
    AD_DETAIL
}
