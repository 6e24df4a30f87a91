// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the API is not on
// any Maven repository): the one result the stand-in fragment reports.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * This is the only value, whereas the real enum also has SUCCESS and several other failure
     * results.
     */
    SERVICE_MISSING
}
