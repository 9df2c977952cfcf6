/*
 * Serves as the base for every ad network adapter. Subclasses describe their network (names,
 * version, ad units, permissions, activities), and the mediation wires them up through initialize.
 * initialize stores the context, configuration, executors and callback listener, then runs onInit,
 * which may refuse the configuration. Only if onInit succeeds does it run onStart and mark the
 * adapter initialized. Subclasses read their settings through getConfiguration, which wraps the
 * server's JSON, and report events through onCallbackEvent.
 */
package com.heyzap.mediation.abstr;

import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

import org.json.JSONObject;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One ad network as the mediation sees it. The mediation hands it its context, configuration and
 * executors in initialize, which runs onInit and then onStart.
 */
public abstract class NetworkAdapter {
    protected ScheduledExecutorService executorService;
    protected ExecutorService uiThreadExecutorService;
    private ContextReference contextRef;
    private Configuration configuration;
    private HeyzapAds.NetworkCallbackListener callbackListener;
    /**
     * volatile so that isInitialized, read from another thread, sees the write. It turns true only
     * after onStart returns and nothing here resets it.
     */
    private volatile boolean initialized = false;

    public abstract List<String> getActivities();

    public abstract EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType);

    public abstract EnumSet<Constants.AdUnit> getAllAdUnitCapabilities();

    public abstract String getCanonicalName();

    public abstract EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities();

    public abstract String getMarketingName();

    public abstract String getMarketingVersion();

    public abstract List<String> getPermissions();

    public abstract Boolean isOnBoard();

    public abstract boolean onBackPressed();

    protected abstract void onInit() throws ConfigurationError;

    protected abstract void onStart();

    /**
     * Hands the adapter what it works with, then runs onInit and onStart. A configuration error
     * is logged and leaves the network out: the answer is then false.
     */
    public boolean initialize(ContextReference contextRef, Configuration configuration, ScheduledExecutorService executorService,
                              ExecutorService uiThreadExecutorService, HeyzapAds.NetworkCallbackListener callbackListener) {
        // The fields are set before onInit so that onInit and onStart can already use
        // getConfiguration, getContextRef and the executors. They stay set even when onInit
        // refuses.
        this.contextRef = contextRef;
        this.configuration = configuration;
        this.executorService = executorService;
        this.uiThreadExecutorService = uiThreadExecutorService;
        this.callbackListener = callbackListener;
        try {
            onInit();
        } catch (ConfigurationError e) {
            Logger.error(getCanonicalName() + " is left out: its configuration was refused", e);
            return false;
        }
        // A refused configuration returns before this line, so a left-out adapter never starts and
        // isInitialized stays false.
        onStart();
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public ContextReference getContextRef() {
        return contextRef;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Passes an event of this network on to the app's network callback listener. */
    protected void onCallbackEvent(String event) {
        // Uses the listener handed to initialize, so it only works after initialize has run.
        callbackListener.onNetworkCallback(getCanonicalName(), event);
    }

    /** The settings the SDK's server gives this network. */
    public static class Configuration {
        private final JSONObject values;

        public Configuration(JSONObject values) {
            this.values = values;
        }

        /** The setting's value, or null when it is not set. */
        public String getValue(String key) {
            // isNull is true both for a missing key and for a JSON null, so both give null. Any
            // other value comes back as its string form through optString; for example, the number
            // 5 gives "5".
            return values.isNull(key) ? null : values.optString(key);
        }
    }

    public static class ConfigurationError extends Exception {
        public ConfigurationError(String message) {
            super(message);
        }
    }
}
