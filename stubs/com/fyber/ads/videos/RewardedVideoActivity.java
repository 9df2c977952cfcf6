/*
 * Stand-in for the Fyber SDK's rewarded video screen (com.fyber.ads.videos.RewardedVideoActivity):
 * it gets its offers once created and plays a video of VIDEO_MILLIS (a plain placeholder). At the
 * video's end it credits the coins and closes with CLOSE_FINISHED; back closes it with
 * CLOSE_ABORTED.
 */
package com.fyber.ads.videos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fyber.Fyber;

public class RewardedVideoActivity extends Activity {
    public static final long VIDEO_MILLIS = 15000;
    public static final String ENGAGEMENT_STATUS = "ENGAGEMENT_STATUS";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.post(() -> didReceiveOffers(true));
    }

    public void didReceiveOffers(boolean isImmediatePlay) {
        View video = new View(this);
        video.setBackgroundColor(Color.BLACK);
        setContentView(video);
        handler.postDelayed(() -> {
            Fyber.creditVideo();
            setResultAndClose("CLOSE_FINISHED");
        }, VIDEO_MILLIS);
    }

    @Override
    public void onBackPressed() {
        setResultAndClose("CLOSE_ABORTED");
    }

    protected void setResultAndClose(String status) {
        handler.removeCallbacksAndMessages(null);
        setResult(RESULT_OK, new Intent().putExtra(ENGAGEMENT_STATUS, status));
        finish();
    }
}
