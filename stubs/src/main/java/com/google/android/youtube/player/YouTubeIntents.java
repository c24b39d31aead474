// Stand-in for YouTubeIntents (YouTube Android Player API; not served here): playing a video is a plain
// ACTION_VIEW intent for the video's URL, which resolves when the device has an app that takes it.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    public static boolean canResolvePlayVideoIntent(Context context) {
        return context.getPackageManager().resolveActivity(createPlayVideoIntentWithOptions(context, "", true, false), 0) != null;
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
        // The options are ignored, and any app that opens the URL may take it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
