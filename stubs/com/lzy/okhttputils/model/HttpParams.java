// Stand-in for okhttputils' HttpParams (com.lzy.okhttputils is not served): the request-parameter
// bag, sent by app.news.ApiRequest as query fields (GET) or form fields (POST) through okhttp3.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
