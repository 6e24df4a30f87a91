// Stand-in for the old android-youtube-player library's fullscreen listener (not served here).
package com.pierfrancescosoffritti.youtubeplayer;

public interface FullscreenListener {

    void onEnterFullscreen();

    void onExitFullscreen();
}
