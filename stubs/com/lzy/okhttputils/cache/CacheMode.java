// Stand-in for okhttputils' CacheMode (com.lzy.okhttputils is not served). The app names only
// NORMAL: a plain network request, with no client-side cache.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    NORMAL
}
