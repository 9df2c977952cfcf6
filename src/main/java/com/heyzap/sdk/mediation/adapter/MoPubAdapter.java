/*
 * Connects the MoPub SDK to the mediation layer as a fetch-backed adapter for interstitial,
 * rewarded video and banner ads. onInit reads phone and tablet ad unit IDs from configuration into
 * two maps and records which ad units are configured. fetch rejects any request whose ad units are
 * not all configured; otherwise it starts a load and returns a SettableFuture that a listener
 * object completes. Each successful load yields a CachedAd whose show returns an AdDisplay, and
 * the listeners push display, click, close and reward events into that same AdDisplay while
 * reporting lifecycle events through onCallbackEvent. Banners differ: fetch hands back one reused
 * placeholder, and the MoPubView is built, sized and loaded only when show runs on the UI thread
 * executor.
 */
package com.heyzap.sdk.mediation.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.abstr.NetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoPubAdapter extends FetchBackedNetworkAdapter {


    /**
     * Phone-sized IDs keyed by ad unit, filled in onInit from keys ending in "_ad_unit_id".
     */
    private final Map<Constants.AdUnit, String> placementIds = new HashMap<Constants.AdUnit, String>();
    /**
     * Tablet IDs, filled from keys ending in "_ad_unit_id_tablet"; either map may hold a unit that
     * the other lacks.
     */
    private final Map<Constants.AdUnit, String> tabletPlacementIds = new HashMap<Constants.AdUnit, String>();
    /**
     * Created on the first banner fetch and returned by every later banner fetch, so all banner
     * fetches share this one placeholder.
     */
    private HZMoPubCachedBannerAd cachedBannerAd;
    /**
     * Ad units with an ID in at least one of the two maps; fetch checks requests against it and
     * onStart uses it to decide on banner and rewarded setup.
     */
    private final EnumSet<Constants.AdUnit> configuredAdUnits = EnumSet.noneOf(Constants.AdUnit.class);

    /**
     * Reads the activity decor view's current height and converts it with
     * Utils.getInverseScaledSize before comparing, so the result depends on the window at call
     * time. It returns null only when neither map holds the unit.
     */
    private String getAdUnitIdForFormFactor(Constants.AdUnit adUnit){
        int h = getContextRef().getActivity().getWindow().getDecorView().getHeight();
        int scaledHeight = Utils.getInverseScaledSize(getContextRef().getActivity(), h);

        // A scaled height of 720 or less picks the phone ID; 721 or more picks the tablet ID.
        // Where only the other form factor's key was configured, that ID is used.
        if (scaledHeight <= 720) {
            return placementIds.containsKey(adUnit) ? placementIds.get(adUnit) : tabletPlacementIds.get(adUnit);
        } else {
            return tabletPlacementIds.containsKey(adUnit) ? tabletPlacementIds.get(adUnit) : placementIds.get(adUnit);
        }
    }

    /**
     * Translates a MoPub error code into the mediation layer's failure reason for both the
     * interstitial and rewarded listeners; for example NETWORK_TIMEOUT gives TIMEOUT, and any code
     * not listed falls to UNKNOWN.
     */
    private Constants.FetchFailureReason getFetchFailureReason(MoPubErrorCode errorCode){
        Constants.FetchFailureReason reason;

        switch(errorCode){
            case NO_FILL:
            case NETWORK_NO_FILL:
                reason = Constants.FetchFailureReason.NO_FILL;
                break;
            case SERVER_ERROR:
                reason = Constants.FetchFailureReason.REMOTE_ERROR;
                break;
            case ADAPTER_CONFIGURATION_ERROR:
                reason = Constants.FetchFailureReason.BAD_CREDENTIALS;
                break;
            case NETWORK_TIMEOUT:
                reason = Constants.FetchFailureReason.TIMEOUT;
                break;
            case NO_CONNECTION:
            case NETWORK_INVALID_STATE:
            case VIDEO_DOWNLOAD_ERROR:
                reason = Constants.FetchFailureReason.NETWORK_ERROR;
                break;
            case WARMUP:
            case EXPIRED:
            case VIDEO_NOT_AVAILABLE:
            case VIDEO_PLAYBACK_ERROR:
            case REWARDED_CURRENCIES_PARSING_ERROR:
            case REWARD_NOT_SELECTED:
            case CANCELLED:
            case INTERNAL_ERROR:
            case ADAPTER_NOT_FOUND:
            case MRAID_LOAD_ERROR:
            case VIDEO_CACHE_ERROR:
                reason = Constants.FetchFailureReason.INTERNAL;
                break;
            default:
                reason = Constants.FetchFailureReason.UNKNOWN;
                break;
        }

        return reason;
    }

    /**
     * Returns a future that ends with either a cached ad or a FetchFailure. The configuration
     * check runs first; interstitial and rewarded loads hand back their listener's future at once,
     * and that listener completes it when MoPub calls back.
     */
    @Override
    protected SettableFuture<DisplayableFetchResult> fetch(FetchOptions options) {


        SettableFuture<DisplayableFetchResult> future;


        // containsAll over the request's backing set, so one unconfigured unit fails the whole
        // request and an empty request passes.
        if(!configuredAdUnits.containsAll(options.getAdUnits().getBackingSet())){
            future = SettableFuture.create();
            future.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "No configuration found for ad type: " + options.getCreativeType())));
        }else{

            switch(options.getCreativeType()){
                case BANNER:{
                    if(this.cachedBannerAd == null){
                        this.cachedBannerAd = new HZMoPubCachedBannerAd();
                    }
                    future = SettableFuture.create();
                    // Banners have no separate load step, so a placeholder cached ad is returned;
                    // the actual banner is loaded on show.
                    future.set(new DisplayableFetchResult(cachedBannerAd));
                    break;
                }
                case STATIC:{

                    // Built on the calling thread before the runnable so that its future exists
                    // and can be returned before the UI-thread load has run.
                    final HZMoPubInterstitialAdListener hzMoPubInterstitialAdListener = new HZMoPubInterstitialAdListener();

                    uiThreadExecutorService.submit(new Runnable() {

                        @Override
                        public void run() {
                            // The interstitial is constructed on the UI executor, and its ad unit
                            // ID is resolved there at load time.
                            MoPubInterstitial mInterstitial = new MoPubInterstitial(getContextRef().getActivity(), getAdUnitIdForFormFactor(Constants.AdUnit.INTERSTITIAL));
                            mInterstitial.setInterstitialAdListener(hzMoPubInterstitialAdListener);
                            // When Utils.isDebug reports true for the activity, the request is
                            // marked as testing.
                            if(Utils.isDebug(getContextRef().getActivity())){
                                mInterstitial.setTesting(true);
                            }
                            mInterstitial.load();

                        }

                    });

                    future =hzMoPubInterstitialAdListener.getFetchResultFuture() ;
                    break;
                }
                case INCENTIVIZED:{
                    HZMoPubRewardedVideoListener rewardedVideoListener = new HZMoPubRewardedVideoListener();
                    // Registered through a static call, so this listener takes the place of one
                    // set by an earlier rewarded fetch.
                    MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);
                    // Unlike the interstitial path, this load is issued directly on the fetching
                    // thread, not through the UI executor.
                    MoPubRewardedVideos.loadRewardedVideo(getAdUnitIdForFormFactor(Constants.AdUnit.INCENTIVIZED));

                    future = rewardedVideoListener.getFetchResultFuture();
                    break;
                }
                default:
                    future = SettableFuture.create();
            }

        }


        return future;
    }

    @Override
    public List<String> getActivities() {
        // Activity class names from the MoPub SDK that the host app declares, returned as a
        // fixed-size list.
        return Arrays.asList(
                "com.mopub.mobileads.MoPubActivity",
                "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser",
                "com.mopub.mobileads.MraidVideoPlayerActivity",
                "com.mopub.mobileads.RewardedMraidActivity");

    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType type) {
        // Each creative type maps to the single ad unit it is served under; any other type gets an
        // empty set.
        switch (type) {
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            case BANNER:
                return EnumSet.of(Constants.AdUnit.BANNER);
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
        }
        return EnumSet.noneOf(Constants.AdUnit.class);
    }

    @Override
    public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities(){
        // Units the adapter can serve whatever is configured; getConfiguredAdUnitCapabilities
        // gives the subset that actually has IDs.
        return EnumSet.of(Constants.AdUnit.INCENTIVIZED, Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.BANNER );
    }

    @Override
    public String getCanonicalName() {
        return "mopub";
    }

    @Override
    public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities(){
        // Returns the set that onInit fills, not a copy.
        return this.configuredAdUnits;
    }

    @Override
    public String getMarketingName() {
        return "MoPub";
    }

    @Override
    public String getMarketingVersion() {
        return "4.15.0";
    }

    @Override
    public List<String> getPermissions() {
        return Arrays.asList(
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        );
    }

    @Override
    public Boolean isOnBoard() {
        // Reports the SDK as present when Utils.classExists finds the com.mopub.common.MoPub
        // class.
        return Utils.classExists("com.mopub.common.MoPub");
    }

    @Override
    public boolean onBackPressed() {
     // Back presses are not consumed by this adapter.
     return false;
    }

    /**
     * Requires an Activity because ID choice, banner sizing and interstitial creation all read its
     * window. For each ad unit it tries two keys built from the unit's toString in lower case: one
     * with no suffix and one with "_tablet". A unit whose toString is INTERSTITIAL therefore looks
     * up "interstitial_ad_unit_id" and then "interstitial_ad_unit_id_tablet".
     */
    @Override
    protected void onInit() throws NetworkAdapter.ConfigurationError {

        if(getContextRef().getActivity() == null){
            throw new NetworkAdapter.ConfigurationError("Context is not an Activity. Please pass an Activity to HeyzapAds.start to enable MoPub.");
        }

        for(Constants.AdUnit adUnit: Constants.AdUnit.values()){
            for(String tablet: Arrays.asList("", "_tablet")){
                String key = adUnit.toString().toLowerCase() + "_ad_unit_id" + tablet;
                String placementId = getConfiguration().getValue(key);

                // A missing key is skipped; a unit with neither key stays out of
                // configuredAdUnits, so fetch rejects it with CONFIGURATION_ERROR.
                if(placementId != null){
                    try {
                        // The empty suffix fills the phone map and the "_tablet" suffix fills the
                        // tablet map.
                        if (tablet == "") {
                            placementIds.put(adUnit, placementId);
                        } else {
                            tabletPlacementIds.put(adUnit, placementId);
                        }
                        // The unit counts as configured if either key is present; a form factor
                        // without its own ID uses the other one's.
                        this.configuredAdUnits.add(adUnit);
                    }catch (IllegalArgumentException e){
                        throw new NetworkAdapter.ConfigurationError("Invalid placementId: " + placementId);
                    }
                }
            }
        }

    }

    /**
     * Starts a banner fetch through the base class's start only when a banner ID is configured.
     * The rewarded SDK is initialised with the activity only when a rewarded ID is configured.
     */
    @Override
    protected void onStart() {

        if(configuredAdUnits.contains(Constants.AdUnit.BANNER)) {
            start(FetchOptions.builder("mopub", Constants.CreativeType.BANNER, Constants.AuctionType.MONETIZATION)
                    .setAdUnit(LargeSet.of(Constants.AdUnit.BANNER))
                    .build()
            );
        }

        if(configuredAdUnits.contains(Constants.AdUnit.INCENTIVIZED)) {
            MoPubRewardedVideos.initializeRewardedVideo(getContextRef().getActivity());
        }
    }

    /**
     * Hands a loaded banner to the mediation layer. It is built in onBannerLoaded with the frame
     * that show created, and it holds that frame until destroyBanner runs.
     */
    private class HZMoPubBannerWrapper implements BannerWrapper {

        private MoPubView moPubView;
        private RelativeLayout bannerFrame;

        HZMoPubBannerWrapper(RelativeLayout bannerFrame, MoPubView moPubView){
            this.bannerFrame = bannerFrame;
            this.moPubView = moPubView;
        }

        @Override
        public boolean destroyBanner(boolean b) {
            if(bannerFrame != null){
                bannerFrame.removeAllViews();
                moPubView.destroy();
                bannerFrame = null;
                moPubView = null;
                return true;
            }
            return false;
        }

        @Override
        public int getAdHeight() {
            // Sizes come from the layout params set in show rather than from the measured view:
            // height is always a scaled pixel value, and width may be the decor width, a scaled
            // value or WRAP_CONTENT (-2).
            return moPubView.getLayoutParams().height;
        }

        @Override
        public int getAdWidth() {
            return moPubView.getLayoutParams().width;
        }

        @Override
        public View getRealBannerView() {
            // Returns the RelativeLayout frame, not the MoPubView inside it.
            return bannerFrame;
        }

        @Override
        public void setSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {

        }


    }

    /**
     * Each show builds a new frame, MoPubView and listener, so the one shared placeholder can
     * serve many shows, each with its own AdDisplay.
     */
    private class HZMoPubCachedBannerAd implements CachedAd {

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
            // No-op
        }

        @Override
        public AdDisplay show(final MediationRequest mediationRequest, final MediationResult mediationResult, final DisplayOptions displayOptions) {
            // Returned before the UI-thread work runs; the load result reaches it later through
            // HZMoPubBannerAdListener.
            final AdDisplay display = new AdDisplay();

                uiThreadExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout bannerFrame = new RelativeLayout(getContextRef().getActivity());

                        int w;
                        int h;
                        HeyzapAds.BannerOptions bannerOptions = mediationRequest.getBannerOptions();
                        // A container size takes priority over the generic size. Positive
                        // container dimensions are converted with getInverseScaledSize and later
                        // scaled back with getScaledSize, while non-positive ones pass through so
                        // that -1 and -2 keep their layout meaning.
                        if(bannerOptions.getContainerViewSize() != null){
                            HeyzapAds.CreativeSize creativeSize = bannerOptions.getContainerViewSize();

                            if(creativeSize.getWidth() > 0){
                                w = Utils.getInverseScaledSize(getContextRef().getActivity(), creativeSize.getWidth());
                            }else{
                                w = creativeSize.getWidth();
                            }

                            if(creativeSize.getHeight() > 0){
                                h = Utils.getInverseScaledSize(getContextRef().getActivity(), creativeSize.getHeight());
                            }else{
                                h = creativeSize.getHeight();
                            }
                        }else{
                            // The generic size is used as given and is converted later with
                            // getScaledSize, like the inverse-scaled container values.
                            HeyzapAds.CreativeSize genericSize = bannerOptions.getGenericBannerSize();
                            w = genericSize.getWidth();
                            h = genericSize.getHeight();
                        }

                        // -1 means full width and takes the decor view width, which is already in
                        // pixels and so is not scaled again; -2 (WRAP_CONTENT) stays as it is.
                        if(w == RelativeLayout.LayoutParams.MATCH_PARENT){
                            w = getContextRef().getActivity().getWindow().getDecorView().getWidth();
                        }else if(w != RelativeLayout.LayoutParams.WRAP_CONTENT){
                            w = Utils.getScaledSize(getContextRef().getActivity(), w);
                        }
                        // Pick a height from the screen size when it's MATCH_PARENT or WRAP_CONTENT
                        if(h == RelativeLayout.LayoutParams.WRAP_CONTENT || h == RelativeLayout.LayoutParams.MATCH_PARENT){
                            int fullHeight = getContextRef().getActivity().getWindow().getDecorView().getHeight();
                            int scaledHeight = Utils.getInverseScaledSize(getContextRef().getActivity(), fullHeight);
                            
                            // For example, a decor height that scales to 600 gives 50 and one that
                            // scales to 350 gives 32; above 720 the height is 90 only when
                            // Utils.isTablet is true, otherwise 50.
                            if(scaledHeight <= 400){
                                h = 32;
                            } else if(scaledHeight <= 720){
                                h = 50;
                            } else{
                                if(Utils.isTablet(getContextRef().getActivity())){
                                    h = 90;
                                }else{
                                    h = 50;
                                }
                            }

                        }

                        // Every height, whether given or picked above, is converted here, whereas
                        // a full width from the decor view skips scaling.
                        h = Utils.getScaledSize(getContextRef().getActivity(), h);


                        // The banner is pinned to the bottom of the frame and centred across it.
                        RelativeLayout.LayoutParams bannerRelLayoutParams = new RelativeLayout.LayoutParams(w, h);
                        bannerRelLayoutParams.addRule(
                                RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bannerRelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        MoPubView banner;
                        banner = new MoPubView(getContextRef().getActivity());
                        // The ad unit ID is resolved at show time from the window height at that
                        // moment.
                        banner.setAdUnitId(getAdUnitIdForFormFactor(Constants.AdUnit.BANNER));
                        // The listener keeps this show's AdDisplay and frame, so the load outcome
                        // and clicks reach the caller of this show.
                        banner.setBannerAdListener(new HZMoPubBannerAdListener(display, bannerFrame));

                        if (Utils.isDebug(getContextRef().getActivity())) {
                            banner.setTesting(true);
                        }

                        bannerFrame.addView(banner, bannerRelLayoutParams);

                        // Loading starts only after the view sits in the frame; the outcome
                        // arrives only through the listener.
                        banner.loadAd();

                    }
                });

            return display;
        }
    }
    /**
     * Turns one banner's load outcome into a display event on its AdDisplay and forwards clicks.
     */
    private class HZMoPubBannerAdListener implements MoPubView.BannerAdListener {

        private final AdDisplay display;
        private RelativeLayout bannerFrame;

        HZMoPubBannerAdListener(AdDisplay display, RelativeLayout bannerFrame){
            this.display = display;
            this.bannerFrame = bannerFrame;
        }
        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            // A DisplayResult carrying the wrapper signals success, and the frame is handed over
            // to the wrapper for later teardown.
            DisplayResult result = new DisplayResult();
            result.bannerWrapper = new HZMoPubBannerWrapper(bannerFrame, moPubView);
            display.displayEventStream.sendEvent(result);
        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
            // On failure a DisplayResult carrying the error code's string is sent, then the view
            // is destroyed; the frame is not handed to any wrapper.
            display.displayEventStream.sendEvent(new DisplayResult(moPubErrorCode.toString()));
            moPubView.destroy();
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            display.clickEventStream.sendEvent(true);
        }

        /**
         * Expand and collapse are not forwarded.
         */
        @Override
        public void onBannerExpanded(MoPubView moPubView) {

        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {

        }
    }

    /**
     * Pairs a loaded interstitial with the AdDisplay made by its listener, so show and the
     * listener callbacks write to the same AdDisplay.
     */
    private class HZMoPubCachedInterstitialAd implements CachedAd {

        private final MoPubInterstitial moPubInterstitial;
        private final AdDisplay adDisplay;

        HZMoPubCachedInterstitialAd(MoPubInterstitial moPubInterstitial, AdDisplay adDisplay){
            this.moPubInterstitial = moPubInterstitial;
            this.adDisplay = adDisplay;
        }
        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
            // no-op
        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {

            // isReady is checked on the caller's thread and show() is posted to the UI executor.
            // The success DisplayResult comes later from onInterstitialShown; only NOT_READY is
            // sent from here.
            if (moPubInterstitial.isReady()) {
                uiThreadExecutorService.execute(new Runnable(){
                    @Override
                    public void run(){
                        moPubInterstitial.show();
                    }
                });
            } else {
                adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
            }

            return adDisplay;

        }
    }


    /**
     * Made fresh for each rewarded fetch. It owns that fetch's future and the AdDisplay that the
     * cached ad it creates later returns from show.
     */
    private class HZMoPubRewardedVideoListener implements MoPubRewardedVideoListener {

        private final SettableFuture<DisplayableFetchResult> fetchResultFuture;
        private final AdDisplay display;

        public HZMoPubRewardedVideoListener(){
            this.fetchResultFuture = SettableFuture.create();
            this.display = new AdDisplay(false);
            this.display.setRefetchDelay(60);
        }

        public SettableFuture<DisplayableFetchResult> getFetchResultFuture() {
            return fetchResultFuture;
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            onCallbackEvent("available");
            // The loaded ad unit ID reported by MoPub is stored in the cached ad, so show uses it
            // instead of picking again by window height.
            fetchResultFuture.set(new DisplayableFetchResult(new HZMoPubCachedRewardedVideoAd(display, adUnitId)));
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            onCallbackEvent("fetch_failed");
            // The failure reason comes from getFetchFailureReason, and the message is the error
            // code's string.
            fetchResultFuture.set(new DisplayableFetchResult(new FetchFailure(getFetchFailureReason(errorCode), errorCode.toString())));

        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            onCallbackEvent("show");
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            // A playback error is only reported as a callback event; nothing is sent to the
            // AdDisplay from here.
            onCallbackEvent("display_failed");
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {

            onCallbackEvent("dismiss");

            // Closing completes both the close and the impression listeners together, so the
            // impression is recorded on dismiss rather than when playback starts.
            display.closeListener.set(true);
            display.impressionRegisteredListener.set(true);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

            // The adUnitIds set is not consulted; the reward outcome goes to whatever AdDisplay
            // this listener holds.
            if(reward.isSuccessful()) {
                display.incentiveListener.set(true);
            }else{
                display.incentiveListener.set(false);
            }
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            onCallbackEvent("click");

            display.clickEventStream.sendEvent(true);
        }
    }
    /**
     * show checks hasRewardedVideo for the stored ID and sends a success DisplayResult as soon as
     * showRewardedVideo returns, without waiting for onRewardedVideoStarted.
     */
    private class HZMoPubCachedRewardedVideoAd implements CachedAd {

        /**
         * The same AdDisplay instance the listener writes close, impression, reward and click
         * events to.
         */
        AdDisplay display;
        private final String adUnitId;

        HZMoPubCachedRewardedVideoAd(AdDisplay display, String adUnitId){
            this.display = display;
            this.adUnitId = adUnitId;
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {

            // The ad unit ID is the one that was loaded, whatever the window height is now.
            if(MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                MoPubRewardedVideos.showRewardedVideo(adUnitId);
                display.displayEventStream.sendEvent(new DisplayResult());
            }else{
                display.displayEventStream.sendEvent(DisplayResult.NOT_READY);
            }
            return display;
        }
    }
    /**
     * Made fresh for each interstitial fetch; it owns that fetch's future and the AdDisplay later
     * returned by the cached ad's show.
     */
    private class HZMoPubInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

        private final AdDisplay adDisplay;
        private final SettableFuture<DisplayableFetchResult> fetchResultFuture;

        public HZMoPubInterstitialAdListener(){
            this.adDisplay = new AdDisplay(false);
            this.fetchResultFuture = SettableFuture.create();
        }

        public SettableFuture<DisplayableFetchResult> getFetchResultFuture(){
            return fetchResultFuture;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
            // The future is completed before the availability event is reported.
            fetchResultFuture.set(new DisplayableFetchResult(new HZMoPubCachedInterstitialAd(moPubInterstitial, adDisplay)));
            onCallbackEvent("available");

        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
            // A failed load emits both a failed DisplayResult and a FetchFailure with the same
            // reason, then destroys the interstitial so that this instance is not used again.
            adDisplay.displayEventStream.sendEvent(new DisplayResult(moPubErrorCode.toString(), getFetchFailureReason(moPubErrorCode)));
            fetchResultFuture.set(new DisplayableFetchResult(new FetchFailure(getFetchFailureReason(moPubErrorCode), moPubErrorCode.toString())));
            moPubInterstitial.destroy();
            onCallbackEvent("fetch_failed");
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            // The success display event is sent when MoPub reports the interstitial shown, not
            // when show is called.
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
            onCallbackEvent("show");
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            adDisplay.clickEventStream.sendEvent(true);
            onCallbackEvent("click");

        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
            // Close is signalled before the interstitial is destroyed and the dismiss event is
            // reported.
            adDisplay.closeListener.set(true);
            moPubInterstitial.destroy();
            onCallbackEvent("dismiss");
        }
    }
}
