/*
 * Contract for building the string maps reported when a splash ad is shown and when it stops.
 */
package com.lantato.banews.bean.splash.ad;

import java.util.Map;

/**
 *  desc   : 上传数据的定义
 */

public interface ISplashBean {

    Map<String, String> reportShow(String url); //展示开屏的数据

    /**
     * Takes the duration as a String, so callers format it before calling.
     */
    Map<String, String> reportStop(String duration);

}
