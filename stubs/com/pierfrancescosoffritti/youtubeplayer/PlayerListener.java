// Stand-in for the old android-youtube-player library's player listener (not served here).
package com.pierfrancescosoffritti.youtubeplayer;

public interface PlayerListener {

    void onReady();

    void onStateChange(int state);
}
