/*
 * Builds a diagnostic screen once, in onCreate. It reads the app's declared permissions and
 * activities from the package manager, then writes one text block per adapter the mediation holds
 * into a scrolling TextView. Needed and declared names are compared by plain string equality.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heyzap.mediation.abstr.NetworkAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists each network: its name and version, whether it is on board and initialized, its
 * configured ad units, and the permissions and activities it needs that the app's manifest lacks.
 */
public class MediationTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = new ArrayList<>();
        List<String> activities = new ArrayList<>();
        try {
            // Both flags are needed: without them, the PackageInfo permission and activity arrays
            // come back null.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
            // The arrays are also null when the manifest declares nothing, so each is checked
            // before use.
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
            for (ActivityInfo activity : info.activities == null ? new ActivityInfo[0] : info.activities) {
                activities.add(activity.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing is declared, so everything is missing.
        }

        StringBuilder text = new StringBuilder();
        for (NetworkAdapter adapter : HeyzapAds.mediation.getAdapters()) {
            text.append(adapter.getMarketingName()).append(' ').append(adapter.getMarketingVersion())
                    .append("\nOn board: ").append(adapter.isOnBoard())
                    .append("\nInitialized: ").append(adapter.isInitialized())
                    .append("\nAd units: ").append(adapter.isInitialized() ? adapter.getConfiguredAdUnitCapabilities() : Collections.emptySet())
                    .append("\nMissing permissions: ").append(missing(adapter.getPermissions(), permissions))
                    .append("\nMissing activities: ").append(missing(adapter.getActivities(), activities))
                    .append("\n\n");
        }
        TextView view = new TextView(this);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }

    private static List<String> missing(List<String> needed, List<String> declared) {
        // Copying first leaves the adapter's own list unchanged. removeAll drops every copy of a
        // declared name; for example, needed [A, B, A] with declared [A] gives [B].
        List<String> missing = new ArrayList<>(needed);
        missing.removeAll(declared);
        return missing;
    }
}
