/*
 * Carries one ad slot's loaded ad along with the id and style of the list item it fills, and
 * reports that style as its own. Its three event builders share one private path and differ only
 * in the event id the caller passes.
 */
package app.news;

import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.lantato.banews.bean.IBaseStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad resolved from an AdManager2 slot. ChannelListRepository sets adId and adStyle from the list
 * item it fills; the holders report its events with the event ids they pass. As a list item
 * (NativeAdHolder) its style is adStyle.
 */
public class AdLoadResult implements IBaseStyle {

    public NativeAd nativeAd;

    /**
     * The loaded ad; null means the slot had none.
     */
    public Object adData;

    public String adId;

    public int adStyle;

    @Override
    public int getStyle() {
        return adStyle;
    }

    /**
     * Exposure, click and impression maps have the same shape; only the caller's event id tells
     * them apart.
     */
    public Map<String, String> buildExposureEvent(String eventId) {
        return buildEvent(eventId);
    }

    public Map<String, String> buildClickEvent(String eventId) {
        return buildEvent(eventId);
    }

    public Map<String, String> buildImpressionEvent(String eventId) {
        return buildEvent(eventId);
    }

    /**
     * The map stays mutable, since EventReporter adds its common fields to it. An empty ad id is
     * left out.
     */
    private Map<String, String> buildEvent(String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", eventId);
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        // Always present, even when adId is empty: style 3 is sent as tpl "3", and an unset style
        // as "0".
        params.put("tpl", String.valueOf(adStyle));
        return params;
    }
}
