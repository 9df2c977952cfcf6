/* Stand-in for the Fyber SDK's callback for ads shown through an Intent (com.fyber.requesters.RequestCallback). */
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback extends Callback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);
}
