/* Stand-in for the Fyber SDK's offer-wall screen (com.fyber.ads.ofw.OfferWallActivity): a plain placeholder that closes on back. */
package com.fyber.ads.ofw;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class OfferWallActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View wall = new View(this);
        wall.setBackgroundColor(Color.WHITE);
        setContentView(wall);
    }
}
