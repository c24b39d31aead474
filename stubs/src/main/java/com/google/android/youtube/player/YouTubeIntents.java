// Stand-in for YouTubeIntents (YouTube Android Player API; not served here): no YouTube app is present,
// so nothing resolves, and playing a video is a plain ACTION_VIEW intent for the video's URL.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    public static boolean canResolvePlayVideoIntent(Context context) {
        return false;
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
