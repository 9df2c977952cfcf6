/* Stand-in for the Fyber SDK's ad (com.fyber.ads.Ad): what an ad request callback gets. */
package com.fyber.ads;

public abstract class Ad {
}
