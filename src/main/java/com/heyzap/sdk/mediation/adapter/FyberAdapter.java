/*
 * Adapts the Fyber SDK to the mediation layer's fetch-and-show model for interstitial, rewarded
 * video and offer wall ads. onInit reads the credentials and creates the fetch queue, and onStart
 * starts the SDK. Each fetch waits for two things: its turn in a single-slot queue, and the
 * initialization future that onStart completes after a fixed delay. It then dispatches on the UI
 * executor to a per-format requester whose callbacks settle a DisplayableFetchResult holding
 * either a cached ad or a FetchFailure. Cached ads turn SDK and wrapper-activity events into
 * AdDisplay streams, and currency updates are translated into OfferWall types.
 */
package com.heyzap.sdk.mediation.adapter;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class FyberAdapter extends FetchBackedNetworkAdapter {
	/**
	 * Completed only by the task scheduled in onStart. Both fetch and requestVirtualCurrencyUpdate
	 * hold their work until it completes.
	 */
	SettableFuture<Void> initializationFuture = SettableFuture.create();
	/**
	 * Created in onInit, so fetch must not run before onInit. It lets only one Fyber request hold
	 * the slot at a time.
	 */
	private MutexQueue fetchQueue;

	/**
	 * One queue slot held by a single fetch. Completing completionFuture releases the slot, and
	 * the owning MutexQueue then hands a new lock to the next waiter.
	 */
	private static class MutexLock {
		public final SettableFuture completionFuture = SettableFuture.create();

		/**
		 * Releases the slot as soon as the fetch's result future completes, whether it holds an ad
		 * or a failure.
		 */
		public void bindToFuture(SettableFuture<DisplayableFetchResult> future, ScheduledExecutorService executorService) {
			future.addListener(new Runnable() {
				@Override
				public void run() {
					unlock();
				}
			}, executorService);
		}

		/**
		 * Releases the slot after the delay even if the fetch has not finished, so a request whose
		 * callback never arrives cannot stall every later fetch.
		 */
		public void setTimeout(long delay, TimeUnit timeUnit, ScheduledExecutorService executorService) {
			executorService.schedule(new Runnable() {
				@Override
				public void run() {
					unlock();
				}
			}, delay, timeUnit);
		}

		public void unlock() {
			completionFuture.set(true);
		}
	}

	/**
	 * FIFO of fetches waiting for the slot. currentLock is non-null exactly while some waiter
	 * holds the slot.
	 */
	private static class MutexQueue {
		private AtomicReference<MutexLock> currentLock = new AtomicReference<>();
		private Queue<SettableFuture<MutexLock>> queue = new LinkedList<>();
		private final ExecutorService executorService;

		private MutexQueue(ExecutorService executorService) {
			this.executorService = executorService;
		}

		/**
		 * Claims the slot with a fresh lock only if none is held. Otherwise it returns, and the
		 * held lock's completion listener calls it again later. Example: fetches A and B queue up,
		 * and A's call claims the slot and receives the lock. B's call sees currentLock set and
		 * returns. When A's lock completes, the listener clears the slot and this method hands a
		 * new lock to B.
		 */
		private synchronized void processQueue() {
			final MutexLock newLock = new MutexLock();
			if (currentLock.compareAndSet(null, newLock)) {
				SettableFuture<MutexLock> future = queue.poll();
				if (future == null) {
					// Queue was empty, so drop the claim so the next awaitNextSlot can take the
					// slot.
					currentLock.compareAndSet(newLock, null);
				} else {
					future.set(newLock);
					newLock.completionFuture.addListener(new Runnable() {
						@Override
						public void run() {
							// The compare uses this lock, so only the release of the lock that
							// actually holds the slot can clear it.
							currentLock.compareAndSet(newLock, null);
							processQueue();
						}
					}, executorService);
				}
			}
		}

		/**
		 * Enqueues a waiter and tries to serve it at once. The returned future resolves with a
		 * lock when this caller reaches the head and the slot is free.
		 */
		public SettableFuture<MutexLock> awaitNextSlot() {
			SettableFuture<MutexLock> future = SettableFuture.create();
			queue.add(future);
			processQueue();
			return future;
		}
	}

	private String appId;
	private String securityToken;

	/**
	 * Used for interstitial requests. Each outcome settles the fetch future exactly as reported:
	 * no fill, internal error, or a wrapped ad.
	 */
	private class FyberAdRequestCallback implements AdRequestCallback, RequestCallback{
	    private SettableFuture<DisplayableFetchResult> cachedAdSettableFuture;

	    public FyberAdRequestCallback(SettableFuture<DisplayableFetchResult> cachedAdSettableFuture) {
	        this.cachedAdSettableFuture = cachedAdSettableFuture;
	    }

	    @Override
	    public void onAdNotAvailable(AdFormat adFormat) {
	        cachedAdSettableFuture.set(
                    new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill")));
            Logger.log(this.getClass() + "onAdNotAvailable - " + adFormat);
	    }

	    @Override
	    public void onRequestError(RequestError requestError) {
	        cachedAdSettableFuture.set(
                    new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
	        Logger.log(this.getClass() + "onRequestError - " + requestError.getDescription());
	    }

	    @Override
	    public void onAdAvailable(Intent intent) {
	        // Required by RequestCallback; interstitial results arrive through onAdAvailable(Ad)
	    }

	    @Override
	    public void onAdAvailable(Ad ad) {
	        Logger.debug(this.getClass() + " onAdAvailable");
	        // The cast relies on this callback being given only to InterstitialRequester in
	        // fetchInterstitial.
	        cachedAdSettableFuture.set(new DisplayableFetchResult(new FyberInterstitialCachedAd((InterstitialAd) ad)));
	    }
	    
	    
	}
	
    /**
     * Registered as the interstitial's listener when shown, so every SDK event for that ad lands
     * on this adDisplay.
     */
    public class FyberInterstitialCachedAd implements InterstitialAdListener,CachedAd{
        final InterstitialAd fyberAd;
        final AdDisplay adDisplay = new AdDisplay();
        /**
         * Separates errors after the ad appeared, which count as a close, from errors before it,
         * which are reported as a failed display.
         */
        public boolean shown = false;

        public FyberInterstitialCachedAd(InterstitialAd ad) {
            this.fyberAd = ad;
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd, InterstitialAdCloseReason interstitialAdCloseReason) {
            adDisplay.closeListener.set(true);
        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, String message) {
            if(shown) {
                adDisplay.closeListener.set(true);
            }else{
                adDisplay.displayEventStream.sendEvent(new DisplayResult(message, Constants.FetchFailureReason.INTERNAL));
            }
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
        }

        @Override
        public AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions options) {
            // The listener is attached before start so the shown, clicked and closed events are
            // not missed.
            fyberAd.withListener(this).start(request.getRequestingActivity());
            return adDisplay;
        }

        @Override
        public void onAdShown(InterstitialAd interstitialAd) {
            shown = true;
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            adDisplay.clickEventStream.sendEvent(true);
        }
    }
	    
    /**
     * Rewarded video is shown through FyberRewardedWrapperActivity rather than Fyber's own intent.
     * This ad receives that activity's status callbacks and maps them to display, close and
     * incentive results.
     */
    public class FyberIncentivizedCachedAd implements CachedAd, FyberRewardedWrapperActivity.StatusListener{
        final AdDisplay adDisplay = new AdDisplay();

        final Intent displayIntent;

        public FyberIncentivizedCachedAd(Intent i) {

            // Copies the extras from Fyber's intent into an intent aimed at the wrapper activity,
            // built with the context activity at fetch time.
            Intent displayIntent = new Intent(getContextRef().getActivity(), FyberRewardedWrapperActivity.class);
            displayIntent.putExtras(i.getExtras());
            this.displayIntent = displayIntent;
        }

        @Override
        public void onShow() {
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onHide() {
            adDisplay.closeListener.set(true);
        }

        @Override
        public void onFailedToShow() {
            adDisplay.displayEventStream.sendEvent(new DisplayResult("show failed", Constants.FetchFailureReason.INTERNAL));
        }

        @Override
        public void onIncomplete() {
            // Reports the reward as not earned. onComplete reports it as earned through the same
            // listener.
            adDisplay.incentiveListener.set(false);
        }

        @Override
        public void onComplete() {
            adDisplay.incentiveListener.set(true);
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
        }

        @Override
        public AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions options) {
            // The listener is set before the activity starts so the wrapper's first status
            // callback reaches this ad.
            FyberRewardedWrapperActivity.setStatusListener(this);

            getContextRef().getActivity().startActivity(displayIntent);

            return adDisplay;
        }
    }
	
	/**
	 * The offer wall counterpart of the rewarded ad. It also relaunches Fyber's extras through a
	 * wrapper activity, but builds its status listener fresh in each show call.
	 */
	public class FyberOfferWallCachedAd implements CachedAd {
		private final AdDisplay adDisplay = new AdDisplay();
		private final Intent displayIntent;

		public FyberOfferWallCachedAd(Intent i) {
			Intent displayIntent = new Intent(getContextRef().getActivity(), FyberOfferWallWrapperActivity.class);
			displayIntent.putExtras(i.getExtras());
			this.displayIntent = displayIntent;
		}

		@Override
		public void setExpiryListener(ExpiryListener expiryListener) {
		}

		@Override
		public AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions options) {
			Logger.debug("FyberOfferWallCachedAd - show");
			FyberOfferWallWrapperActivity.setStatusListener(new FyberOfferWallWrapperActivity.StatusListener() {
				@Override
				public void onShow() {
					adDisplay.displayEventStream.sendEvent(new DisplayResult());
				}

				@Override
				public void onHide() {
					adDisplay.closeListener.set(true);
				}

				@Override
				public void onFailedToShow() {
					adDisplay.displayEventStream.sendEvent(new DisplayResult("failed to show", Constants.FetchFailureReason.UNKNOWN));
				}
			});

			OfferWall.OfferWallOptions offerWallOptions = request.getOfferWallOptions();
			Logger.debug("FyberOfferWallCachedAd - show - offerWallOptions: " + offerWallOptions);
			// With no offer wall options the extra is omitted, leaving the wrapper activity's own
			// default in effect.
			if (offerWallOptions != null) {
				displayIntent.putExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", offerWallOptions.closeOnRedirect);
			}
			// Unlike the rewarded ad, this starts from the requesting activity rather than the
			// context activity.
			request.getRequestingActivity().startActivity(displayIntent);
			return adDisplay;
		}
	}

	@Override
	public List<String> getActivities() {
		return Arrays.asList("com.heyzap.sdk.ads.HeyzapInterstitialActivity",
				"com.heyzap.sdk.ads.HeyzapVideoActivity");
	}

	@Override
	public String getCanonicalName() {
		return "fyber_exchange";
	}

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType) {
        // Only these three creative types map to an ad unit. Any other yields an empty set.
        switch(creativeType) {
            case INCENTIVIZED:
               return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            case OFFERWALL:
               return EnumSet.of(Constants.AdUnit.OFFERWALL);
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);        }
        return EnumSet.noneOf(Constants.AdUnit.class);
    }

	@Override
	public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {
		// The configured units are simply all units, with no per-configuration narrowing.
		return getAllAdUnitCapabilities();
	}

	@Override
	public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {
		return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED, Constants.AdUnit.OFFERWALL);
	}
	
	@Override
    public String getMarketingName() {
        return "Fyber Exchange";
    }
	
	@Override
    public String getMarketingVersion() {
        return Fyber.RELEASE_VERSION_STRING;
    }

	@Override
	public List<String> getPermissions() {
		return Arrays.asList("android.permission.ACCESS_NETWORK_STATE",
				"android.permission.INTERNET");
	}

	@Override
	public Boolean isOnBoard() {
		// Reports the network as available only when the Fyber SDK class is on the classpath.
		return Utils.classExists("com.fyber.Fyber");
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onInit() {
		// These values are read here and later used by onStart, so onInit has to run first.
		appId = getConfiguration().getValue("app_id");
		securityToken = getConfiguration().getValue("security_token");
		onCallbackEvent("initialized");

        fetchQueue = new MutexQueue(executorService);
	}

    private SettableFuture<DisplayableFetchResult> fetchInterstitial() {
		final SettableFuture<DisplayableFetchResult> cachedAdSettableFuture = SettableFuture.create();
		// The request uses the context activity, and the callback settles the future with a no
		// fill, an error or an interstitial.
		InterstitialRequester.create(new FyberAdRequestCallback(cachedAdSettableFuture)).request(getContextRef().getActivity());
		return cachedAdSettableFuture;
	}
	
	private SettableFuture<DisplayableFetchResult> fetchOfferWall() {
		Logger.debug("FyberAdapter - fetchOfferWall");
		final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
		OfferWallRequester
			.create(new RequestCallback() {
				@Override
				public void onAdAvailable(Intent intent) {
					Logger.debug("FyberAdapter - fetchOfferWall - onAdAvailable");
					resultFuture.set(
							new DisplayableFetchResult(new FyberOfferWallCachedAd(intent)));
				}

				@Override
				public void onAdNotAvailable(AdFormat adFormat) {
					Logger.debug("FyberAdapter - fetchOfferWall - onAdNotAvailable");
					resultFuture.set(
							new DisplayableFetchResult(
									new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
				}

				@Override
				public void onRequestError(RequestError requestError) {
					Logger.debug("FyberAdapter - fetchOfferWall - onRequestError");
					resultFuture.set(
							new DisplayableFetchResult(
									new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
				}
			}).request(getContextRef().getActivity());
		return resultFuture;
	}
	
	//INCENTIVIZED FUTURE METHOD
	private SettableFuture<DisplayableFetchResult> fetchRewarded() {
	    // Whichever callback fires first settles the future with either an incentivized ad or a
	    // failure.
	    final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();

	    RewardedVideoRequester
	        .create(new RequestCallback() {
                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    Logger.debug(this.getClass() + "onAdNotAvailable - " + adFormat);
                    resultFuture.set(
                            new DisplayableFetchResult(
                                    new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Logger.debug(this.getClass() + "onRequestError - " + requestError.getDescription());
                    resultFuture.set(
                                    new DisplayableFetchResult(
                                            new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
                }

                @Override
                public void onAdAvailable(Intent intent) {
                    Logger.debug(this.getClass() + " onAdAvailable");
                    resultFuture.set(new DisplayableFetchResult(new FyberIncentivizedCachedAd(intent)));
                }
            }).request(getContextRef().getActivity());
	    return resultFuture;
	}

	/**
	 * Returns at once with a future that completes only after initialization, the queue slot and
	 * the format-specific request have all finished.
	 */
	@Override
	protected SettableFuture<DisplayableFetchResult> fetch(final FetchOptions fetchOptions) {
		Logger.debug("FyberAdapter - fetch - " + fetchOptions.getCreativeType());
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
        // The slot is requested before waiting on initialization, so fetches keep their call order
        // once initialization completes.
        final SettableFuture<MutexLock> mutexLockFuture = fetchQueue.awaitNextSlot();

        // The listener runs on the UI thread executor once both the initialization future and the
        // slot future are done.
        FutureUtils.allOf(Arrays.asList(initializationFuture, mutexLockFuture), executorService)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("FyberAdapter - fetch - initialized, mutex unlocked - " + fetchOptions.getCreativeType());
                        // If the lock cannot be read, a fresh MutexLock is used, which is tied to
                        // no slot in the queue.
                        MutexLock mutexLock = FutureUtils.getImmediatelyOrDefault(mutexLockFuture, new MutexLock());

						// Release the fetch slot after 60 seconds or once the fetch completes, whichever comes first
                        mutexLock.setTimeout(60, TimeUnit.SECONDS, executorService);
                        mutexLock.bindToFuture(resultFuture, executorService);

                        // Each branch, including the unsupported default, eventually completes
                        // resultFuture, which is what releases the slot through bindToFuture.
                        switch (fetchOptions.getCreativeType()) {
                            case STATIC:
                                FutureUtils.bind(fetchInterstitial(), resultFuture, executorService);
                                break;
                            case INCENTIVIZED:
                                FutureUtils.bind(fetchRewarded(), resultFuture, executorService);
                                break;
                            case OFFERWALL:
                                FutureUtils.bind(fetchOfferWall(), resultFuture, executorService);
                                break;
                            default:
                                resultFuture.set(
                                        new DisplayableFetchResult(
                                                new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "not supported")));
                        }
                    }
                }, uiThreadExecutorService);
        return resultFuture;
	}

	@Override
	protected void onStart() {
		// Uses the credentials stored by onInit. The SDK's own completion and reward notifications
		// to the user are turned off.
		Fyber.with(appId, getContextRef().getActivity())
				.withSecurityToken(securityToken)
				.start()
				.notifyUserOnCompletion(false)
				.notifyUserOnReward(false);

        // Treat Fyber as initialized after a fixed 6 second delay
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Readiness comes from the timer, not from any SDK callback, so fetches made in
                // the first six seconds simply wait.
                initializationFuture.set(null);
            }
        }, 6, TimeUnit.SECONDS);
	}

	/**
	 * Adapts Fyber currency callbacks to the OfferWall callback supplied by the caller, rebuilding
	 * each response in OfferWall types.
	 */
	private static class TranslatingVirtualCurrencyCallback implements VirtualCurrencyCallback {
		private final OfferWall.VirtualCurrencyCallback delegate;

		private TranslatingVirtualCurrencyCallback(OfferWall.VirtualCurrencyCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
			// Any Fyber error kind not matched below is reported as ERROR_OTHER.
			OfferWall.VirtualCurrencyErrorResponse.ErrorType type = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
			switch (virtualCurrencyErrorResponse.getError()) {
				case ERROR_INVALID_RESPONSE:
					type = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE;
					break;
				case ERROR_INVALID_RESPONSE_SIGNATURE:
					type = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE;
					break;
				case SERVER_RETURNED_ERROR:
					type = OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
					break;
			}
			OfferWall.VirtualCurrencyErrorResponse errorResponse = new OfferWall.VirtualCurrencyErrorResponse(type,
					virtualCurrencyErrorResponse.getErrorCode(),
					virtualCurrencyErrorResponse.getErrorMessage());
			delegate.onError(errorResponse);
		}

		@Override
		public void onRequestError(RequestError requestError) {
			// A request error is reported as ERROR_BAD_REQUEST, with the error's string form as
			// the code and its description as the message.
			delegate.onError(new OfferWall.VirtualCurrencyErrorResponse(OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST, requestError.toString(), requestError.getDescription()));
		}

		@Override
		public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
			// Carries over the transaction id, currency id, currency name and coin delta
			// unchanged.
			OfferWall.VirtualCurrencyResponse response = new OfferWall.VirtualCurrencyResponse(virtualCurrencyResponse.getLatestTransactionId(), virtualCurrencyResponse.getCurrencyId(), virtualCurrencyResponse.getCurrencyName(), virtualCurrencyResponse.getDeltaOfCoins());
			delegate.onSuccess(response);
		}
	}

	/**
	 * The request waits for the initialization future. A null currencyId sends the request without
	 * a currency filter, and otherwise it is limited to that currency.
	 */
	public void requestVirtualCurrencyUpdate(final OfferWall.VirtualCurrencyCallback callback, final String currencyId) {
		initializationFuture.addListener(new Runnable() {
			@Override
			public void run() {
				VirtualCurrencyRequester requester = VirtualCurrencyRequester.create(new TranslatingVirtualCurrencyCallback(callback));
				if (currencyId != null) {
					requester = requester.forCurrencyId(currencyId);
				}
				requester.request(getContextRef().getActivity());
			}
		}, executorService);
	}
}
