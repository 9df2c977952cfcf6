/*
 * Stand-in for the MoPub SDK's rewarded videos (com.mopub.mobileads.MoPubRewardedVideos): once
 * initialized with an activity, a known ad unit loads; a shown video reports started, completed
 * with a successful reward, then closed.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static volatile Activity activity;
    private static volatile MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static void initializeRewardedVideo(Activity initializingActivity) {
        activity = initializingActivity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        final MoPubRewardedVideoListener loadListener = listener;
        final MoPubErrorCode error = activity == null ? MoPubErrorCode.VIDEO_NOT_AVAILABLE : MoPub.checkAdUnitId(adUnitId);
        MoPub.post(() -> {
            if (error == null) {
                loaded.add(adUnitId);
                loadListener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                loadListener.onRewardedVideoLoadFailure(adUnitId, error);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    /**
     * Plays nothing here and rewards at once; MoPub plays the video and reports completion only
     * after it has played.
     */
    public static void showRewardedVideo(final String adUnitId) {
        if (loaded.remove(adUnitId)) {
            final MoPubRewardedVideoListener showListener = listener;
            showListener.onRewardedVideoStarted(adUnitId);
            MoPub.post(() -> {
                showListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
                showListener.onRewardedVideoClosed(adUnitId);
            });
        }
    }
}
