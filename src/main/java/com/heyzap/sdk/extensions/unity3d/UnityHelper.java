/*
 * Bridges a Unity game to the Heyzap ads SDK on Android through public static methods that Unity
 * calls to start the SDK, fetch, check and show ads, control banners and logging, and pass
 * demographic data. Most wrappers log any RuntimeException and then rethrow it to the caller.
 * start must run before the ad calls are useful, because it registers the listeners that send SDK
 * events back to named Unity objects with UnitySendMessage as "code,tag" strings. The one piece of
 * shared mutable state, bannerAdTag, is written by showBanner and destroyBanner and read by the
 * banner callbacks.
 */
package com.heyzap.sdk.extensions.unity3d;

import android.location.Location;
import android.view.Gravity;

import com.heyzap.internal.Constants;
import com.heyzap.internal.DevLogger;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.hacks.ChartboostHack;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.DemographicInfo;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.OfferWall;
import com.heyzap.sdk.ads.VideoAd;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and nested listener classes; the private constructor below prevents
 * instances.
 */
public class UnityHelper {

	/**
	 * UnitySendMessage delivers to a GameObject by name, so these names and the method names below
	 * must match the objects and methods on the Unity side.
	 */
	private static final String LOCAL_BANNER_KLASS = "HZBannerAd";
	private static final String LOCAL_VIDEO_KLASS = "HZVideoAd";
	private static final String LOCAL_INTERSTITIAL_KLASS = "HZInterstitialAd";
	private static final String LOCAL_INCENTIVIZED_KLASS = "HZIncentivizedAd";
	private static final String LOCAL_HEYZAP_KLASS = "HeyzapAds";
	private static final String LOCAL_CALLBACK_METHOD = "SetCallback";
	private static final String LOCAL_NETWORK_CALLBACK_METHOD = "SetNetworkCallbackMessage";

	/**
	 * showBanner matches only "top", ignoring case; any other value, including null, puts the
	 * banner at the bottom.
	 */
	private static final String BANNER_POSITION_TOP = "top";
	private static final String BANNER_POSITION_BOTTOM = "bottom";

	/**
	 * Event codes sent as the first field of the "code,tag" message built by
	 * UnityOnStatusListener.sendMessage.
	 */
	private static final String CALLBACK_AUDIO_STARTING = "audio_starting";
	private static final String CALLBACK_AUDIO_FINISHED = "audio_finished";
	private static final String CALLBACK_FETCH_FAILED = "fetch_failed";
	private static final String CALLBACK_FAILED = "failed";
	private static final String CALLBACK_AVAILABLE = "available";
	private static final String CALLBACK_HIDE = "hide";
	private static final String CALLBACK_SHOW = "show";
	private static final String CALLBACK_CLICK = "click";
	private static final String CALLBACK_LOADED = "loaded";
	private static final String CALLBACK_ERROR = "error";
	private static final String CALLBACK_INCENTIVIZED_COMPLETE = "incentivized_result_complete";
	private static final String CALLBACK_INCENTIVIZED_INCOMPLETE = "incentivized_result_incomplete";

	/**
	 * Tag of the banner last passed to BannerAd.display, or null before any showBanner and after
	 * destroyBanner. Banner callbacks get no tag from the SDK, so they report this value, and
	 * sendMessage turns null into empty text.
	 */
	private static String bannerAdTag = null;
	
	// protect instantiation of this class
	private UnityHelper() {}

	/**
	 * Chartboost stuff
	 */
	
	/**
	 * Fetch an iv ad for the given location
	 * @param location
	 */
	public static void chartboostLocationFetch(String location) {
		// Same pattern as most methods here: the exception is logged with the method name and then
		// rethrown, so the caller still sees the failure.
		try {
			Logger.format("UnityHelper - chartboostLocationFetch - location: %s", location);
			ChartboostHack.instance().fetch(location);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in chartboostLocationFetch", e);
			throw e;
		}
	}
	
	/**
	 * check if an iv ad is available for the given location
	 * @param location
	 */
	public static boolean chartboostLocationIsAvailable(String location) {
		try {
			boolean isAvailable = ChartboostHack.instance().isAvailable(location);
			Logger.format("UnityHelper - chartboostLocationIsAvailable - location: %s, available: %s", location, String.valueOf(isAvailable));
			return isAvailable;
		}
		catch (RuntimeException e) {
			Logger.error("Exception in chartboostLocationIsAvailable", e);
			throw e;
		}
	}
	
	/**
	 * show an iv ad for the given location
	 * @param location
	 */
	public static void chartboostLocationShow(String location) {
		try {
			Logger.format("UnityHelper - chartboostLocationShow - location: %s", location);
			ChartboostHack.instance().show(location);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in chartboostLocationShow", e);
			throw e;
		}
	}
	
	/**
	 * The tag is cleared only after BannerAd.destroy returns; if destroy throws, bannerAdTag keeps
	 * the old tag.
	 */
	public static void destroyBanner() {
		try {
			BannerAd.destroy();
			bannerAdTag = null;
		}
		catch (RuntimeException e) {
			Logger.error("Exception in destroyBanner", e);
			throw e;
		}
	}
	
	public static void fetchIncentivized(String tag) {
		try {
			IncentivizedAd.fetch(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in fetchIncentivized", e);
			throw e;
		}
	}
	
	public static void fetchInterstitial(String tag) {
		try {
			InterstitialAd.fetch(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in fetchInterstitial", e);
			throw e;
		}
	}
	
	/**
	 * Unlike the wrappers above, any exception from this call and from isOfferWallAvailable passes
	 * through without being logged here.
	 */
	public static void fetchOfferWall(String tag) {
		OfferWall.fetch(tag);
	}
	
	public static void fetchVideo(String tag) {
		try {
			VideoAd.fetch(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in fetchVideo", e);
			throw e;
		}
	}
	
	/**
	 * Returns "left top width height" separated by single spaces, for example "0 1776 1080 168",
	 * using the view's position within its parent in pixels. It returns an empty string when no
	 * banner view exists or the view has no parent.
	 */
	public static String getBannerDimensions() {
		try {
			BannerAdView view = BannerAd.getCurrentBannerAdView();
			if (view != null && view.getParent() != null) {				
				return view.getLeft() + " " + view.getTop() + " " + view.getWidth() + " " + view.getHeight();
			}
			else {
				return "";
			}
		}
		catch (RuntimeException e) {
			Logger.error("Exception in getBannerDimensions", e);
			throw e;
		}
	}
	
	public static String getCustomPublisherData() {
		try {
			// Returns the SDK's remote data as JSON text; a null result would make toString throw
			// a NullPointerException, which is logged and rethrown.
			JSONObject response = HeyzapAds.getRemoteData();
			return response.toString();
		}
		catch (RuntimeException e) {
			Logger.error("Exception in getCustomPublisherData", e);
			throw e;
		}
	}
	
	public static void hideBanner() {
		try {
			BannerAd.hide();
		}
		catch (RuntimeException e) {
			Logger.error("Exception in hideBanner", e);
			throw e;
		}
	}

	/**
	 * Turns off both the SDK's own debug logging and third-party verbose logging; showDebugLogs
	 * turns both back on.
	 */
	public static void hideDebugLogs() {
		try {
			Logger.setDebugLogging(false);
			HeyzapAds.setThirdPartyVerboseLogging(false);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in hideDebugLogs", e);
			throw e;
		}
	}
	
	public static boolean isIncentivizedAvailable(String tag) {
		try {
			return IncentivizedAd.isAvailable(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in isIncentivizedAvailable", e);
			throw e;
		}
	}
	
	public static boolean isInterstitialAvailable(String tag) {
		try {
			return InterstitialAd.isAvailable(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in isInterstitialAvailable", e);
			throw e;
		}
	}
	
	public static boolean isNetworkInitialized(String network) {
		try {
			return HeyzapAds.isNetworkInitialized(network);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in isNetworkInitialized", e);
			throw e;
		}
	}
	
	public static boolean isOfferWallAvailable(String tag) {
		return OfferWall.isAvailable(tag);
	}
	
	public static boolean isVideoAvailable(String tag) {
		try {
			return VideoAd.isAvailable(tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in isVideoAvailable", e);
			throw e;
		}
	}

	public static boolean onBackPressed() {
		try {
			return HeyzapAds.onBackPressed();
		}
		catch (RuntimeException e) {
			Logger.error("Exception in onBackPressed", e);
			throw e;
		}
	}
	
	public static void pauseExpensiveWork() {
		try {
			HeyzapAds.pauseExpensiveWork();
		}
		catch (RuntimeException e) {
			Logger.error("Exception in pauseExpensiveWork", e);
			throw e;
		}
	}
	
	public static void resumeExpensiveWork() {
		try {
			HeyzapAds.resumeExpensiveWork();
		}
		catch (RuntimeException e) {
			Logger.error("Exception in resumeExpensiveWork", e);
			throw e;
		}
	}
	
	/**
	 * Birthdates must look like "1990/07/15". SimpleDateFormat is lenient by default, so
	 * "1990/13/01" parses as January 1991 instead of failing.
	 */
	public static DateFormat birthdateFormat = new SimpleDateFormat("yyyy/MM/dd");
	public static void setUserBirthDate(String birthdate) {
		try {
			// On a ParseException only a warning is logged and no birthdate is set.
			Date date = birthdateFormat.parse(birthdate);
			HeyzapAds.getDemographicInfo().setUserBirthDate(date);
		} catch (ParseException e) {
			DevLogger.warn("Birthday could not be parsed: " + birthdate);
		}
	}

	public static void setUserEducationLevel(String level) {
		try {
			// Enum.valueOf needs the exact constant name, case included; an unknown name only logs
			// a warning. A null name throws NullPointerException, which this catch does not
			// handle. setUserGender and setUserMaritalStatus behave the same way.
			DemographicInfo.EducationLevel l = DemographicInfo.EducationLevel.valueOf(level);
			HeyzapAds.getDemographicInfo().setUserEducationLevel(l);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("Education Level could not be parsed: " + level);
		}
	}

	public static void setUserGender(String gender) {
		try {
			DemographicInfo.Gender g = DemographicInfo.Gender.valueOf(gender);
			HeyzapAds.getDemographicInfo().setUserGender(g);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("Gender could not be parsed: " + gender);
		}
	}

	/**
	 * The value is passed straight to the demographic info with no range check here.
	 */
	public static void setUserHouseholdIncome(int income) {
		HeyzapAds.getDemographicInfo().setUserHouseholdIncome(income);
	}

	public static void setUserLocation(float latitude, float longitude, float accuracy, float speed, float altitude, double direction) {
		// Builds a Location under the provider name "manual"; the float latitude and longitude are
		// widened to double by the setters.
		Location l = new Location("manual");
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setAccuracy(accuracy);
		l.setAltitude(altitude);
		HeyzapAds.setLocation(l);
	}

	public static void setUserMaritalStatus(String status) {
		try {
			DemographicInfo.MaritalStatus s = DemographicInfo.MaritalStatus.valueOf(status);
			HeyzapAds.getDemographicInfo().setUserMaritalStatus(s);
		} catch (IllegalArgumentException e) {
			DevLogger.warn("MaritalStatus could not be parsed: " + status);
		}
	}

	public static void setUserPostalCode(String code) {
		HeyzapAds.getDemographicInfo().setUserPostalCode(code);
	}
	
	public static void showBanner(String tag, String position) {
		try {
			// Popup view mode is set before every display, not only the first.
			BannerAd.usePopupView = true;
			
			String localTag = tag;
			// A null tag falls back to Constants.DEFAULT_TAG, and that resolved tag is what
			// bannerAdTag records for later banner callbacks.
			if (localTag == null) {
				localTag = Constants.DEFAULT_TAG;
			}

			int gravity = Gravity.BOTTOM;
			// Lowercasing with Locale.US avoids locale-specific case rules, so "TOP" or "Top"
			// select Gravity.TOP on any device, while "bottom", "center" or null keep
			// Gravity.BOTTOM.
			if (position != null && position.toLowerCase(Locale.US).equals(BANNER_POSITION_TOP)) {
				gravity = Gravity.TOP;
			}

			BannerAd.display(UnityPlayer.currentActivity, gravity, localTag);
			// Recorded only after display returns; if display throws, the previous tag stays in
			// place.
			bannerAdTag = localTag;
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showBanner", e);
			throw e;
		}
	}
	
	public static void showDebugLogs() {
		try {
			Logger.setDebugLogging(true);
			HeyzapAds.setThirdPartyVerboseLogging(true);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showDebugLogs", e);
			throw e;
		}
	}
	
	public static void showIncentivized(String tag) {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity, tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}
	
	public static void showIncentivized(String tag, String customData) {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity, tag, customData);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}
	
	/**
	 * The argument order, with customData first and no tag, selects a different SDK display
	 * overload from showIncentivized(tag, customData).
	 */
	public static void showIncentivizedWithCustomInfo(String customData) {
		try {
			IncentivizedAd.display(customData, UnityPlayer.currentActivity);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showIncentivizedWithCustomInfo", e);
			throw e;
		}
	}
	
	public static void showInterstitial(String tag) {
		try {
			InterstitialAd.display(UnityPlayer.currentActivity, tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showInterstitial", e);
			throw e;
		}
	}
	
	public static void showNetworkActivity() {
		try {
			// Opens the SDK's test activity on top of the current Unity activity.
			HeyzapAds.startTestActivity(UnityPlayer.currentActivity);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showNetworkActivity", e);
			throw e;
		}
	}
	
	public static void showOfferWall(String tag, boolean closeOnRedirect) {
		// A new options object is built for each call, and only closeOnRedirect is set on it.
		OfferWall.OfferWallOptions options = new OfferWall.OfferWallOptions();
		options.closeOnRedirect = closeOnRedirect;
		OfferWall.display(UnityPlayer.currentActivity, tag, options);
	}
	
	public static void showVideo(String tag) {
		try {
			VideoAd.display(UnityPlayer.currentActivity, tag);
		}
		catch (RuntimeException e) {
			Logger.error("Exception in showVideo", e);
			throw e;
		}
	}

	public static void start(String publisherId, int logLevel) {
		try {
			// The framework name is assigned before HeyzapAds.start is called.
			HeyzapAds.framework = "unity3d";
			HeyzapAds.start(publisherId, UnityPlayer.currentActivity, logLevel);
			HeyzapAds.slowClose(true);
			// Each ad type gets its own listener instance, bound to that type's Unity object, and
			// all of them call SetCallback.
			InterstitialAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_INTERSTITIAL_KLASS, LOCAL_CALLBACK_METHOD));
			VideoAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_VIDEO_KLASS, LOCAL_CALLBACK_METHOD));
			IncentivizedAd.setOnStatusListener(new UnityOnStatusListener(LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			// A second listener instance sends incentive results to the same
			// HZIncentivizedAd.SetCallback, so Unity gets status events and complete or incomplete
			// results through one method.
			IncentivizedAd.setOnIncentiveResultListener(new UnityOnStatusListener(LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			BannerAd.setBannerListener(new UnityOnStatusListener(LOCAL_BANNER_KLASS, LOCAL_CALLBACK_METHOD));
			// Per-network events go to HeyzapAds.SetNetworkCallbackMessage in the format built by
			// UnityNetworkCallbackListener.
			HeyzapAds.setNetworkCallbackListener(new UnityNetworkCallbackListener(LOCAL_HEYZAP_KLASS, LOCAL_NETWORK_CALLBACK_METHOD));
		}
		catch (RuntimeException e) {
			Logger.error("Exception in start", e);
			throw e;
		}
	}
	
	/**
	 * The result is delivered to the HZOfferwallAd object: VCSResponse receives JSON on success,
	 * and VCSError receives "code - message" text on failure.
	 */
	public static void virtualCurrencyRequest(final String tag) {
		OfferWall.requestVirtualCurrencyUpdate(new OfferWall.VirtualCurrencyCallback() {

			private final String klassName = "HZOfferwallAd";
			
			private void sendError(String error) {
				UnityPlayer.UnitySendMessage(klassName, "VCSError", error);
			}
			
			@Override
			public void onError(OfferWall.VirtualCurrencyErrorResponse error) {
				sendError(error.getErrorCode() + " - " + error.getErrorMessage());
			}

			@Override
			public void onSuccess(OfferWall.VirtualCurrencyResponse response) {
				// Produces text such as
				// {"LatestTransactionID":"t1","CurrencyID":"coins","CurrencyName":"Coins","DeltaOfCurrency":10},
				// and the Unity side reads these keys. If any put throws, the partial JSON is
				// dropped and VCSError gets "JSONException - " plus the exception message.
				JSONObject responseJson = new JSONObject();
				try {
					responseJson.put("LatestTransactionID", response.getLatestTransactionId());
					responseJson.put("CurrencyID", response.getCurrencyId());
					responseJson.put("CurrencyName", response.getCurrencyName());
					responseJson.put("DeltaOfCurrency", response.getDeltaOfCoins());
					UnityPlayer.UnitySendMessage(klassName, "VCSResponse", responseJson.toString());
				} catch (JSONException e) {
					sendError("JSONException - " + e.getMessage());
				}
			}
		}, tag);
	}

	/**
	 * Implements ad status, incentive result and banner listeners in one class, so a single
	 * instance type can serve every ad kind; each instance sends to one Unity object and method.
	 */
	public static class UnityOnStatusListener implements HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener, HeyzapAds.BannerListener {
		
		private String klassName = null;
		private String methodName = null;
		
		public UnityOnStatusListener(String klassName, String methodName) {
			this.klassName = klassName;
			this.methodName = methodName;
		}
		
		private void sendMessage(String code, String tag) {
			// For example, code "show" with tag "default" gives "show,default", and a null tag
			// gives "show,".
			String message = String.format("%s,%s", code, tag == null ? "" : tag);
			Logger.format("(UNITY) Sending message to %s: %s", klassName, message);
			UnityPlayer.UnitySendMessage(klassName, methodName, message);
		}

		@Override
		public void onAudioFinished() {
			// Audio events carry no tag, so the message is "audio_finished," with an empty tag
			// field.
			sendMessage(CALLBACK_AUDIO_FINISHED, "");
		}

		@Override
		public void onAudioStarted() {
			sendMessage(CALLBACK_AUDIO_STARTING, "");
		}

		@Override
		public void onAvailable(String tag) {
			sendMessage(CALLBACK_AVAILABLE, tag);
		}

		@Override
		public void onClick(String tag) {
			sendMessage(CALLBACK_CLICK, tag);
		}

		@Override
		public void onComplete(String tag) {
			sendMessage(CALLBACK_INCENTIVIZED_COMPLETE, tag);
		}

		@Override
		public void onFailedToFetch(String tag) {
			sendMessage(CALLBACK_FETCH_FAILED, tag);
		}

		@Override
		public void onFailedToShow(String tag) {
			sendMessage(CALLBACK_FAILED, tag);
		}

		@Override
		public void onHide(String tag) {
			sendMessage(CALLBACK_HIDE, tag);
		}

		@Override
		public void onIncomplete(String tag) {
			sendMessage(CALLBACK_INCENTIVIZED_INCOMPLETE, tag);
		}

		@Override
		public void onShow(String tag) {
			sendMessage(CALLBACK_SHOW, tag);
		}

		@Override
		public void onAdClicked(BannerAdView view) {
			// Banner callbacks receive a view rather than a tag, so they report bannerAdTag from
			// the last showBanner.
			sendMessage(CALLBACK_CLICK, bannerAdTag);
		}

		@Override
		public void onAdError(BannerAdView view, HeyzapAds.BannerError error) {
			// Only the code "error" reaches Unity; the BannerError value is not forwarded.
			sendMessage(CALLBACK_ERROR, bannerAdTag);
		}

		@Override
		public void onAdLoaded(BannerAdView view) {
			sendMessage(CALLBACK_LOADED, bannerAdTag);
		}
	}
	
	/**
	 * Sends SDK per-network events to one configured Unity object and method.
	 */
	public static class UnityNetworkCallbackListener implements HeyzapAds.NetworkCallbackListener {
		
		private String klassName = null;
		private String methodName = null;
		
		public UnityNetworkCallbackListener(String klassName, String methodName) {
			this.klassName = klassName;
			this.methodName = methodName;
		}

		@Override
		public void onNetworkCallback(String network, String callback) {
			// network,callback
			String message = String.format("%s,%s", network, callback);
			Logger.format("(UNITY) Sending network callback message to %s: %s", klassName, message);
			UnityPlayer.UnitySendMessage(klassName, methodName, message);
		}
	}
}
