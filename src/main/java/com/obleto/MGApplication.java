/*
 * Holds process-wide state: onCreate records the instance and application context in statics,
 * initializes the user, garden and promotion singletons, and builds one shared OkHttpClient. It
 * also sets up remote config so pushed updates are activated, and observes the process lifecycle
 * to start an analytics session on each return to the foreground. The static accessors and
 * getHttpClient give null until onCreate has run. logoutUser clears the user and garden caches
 * only.
 */
package com.obleto;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.PromotionHelper;
import com.obleto.helpers.UserHelper;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;

public class MGApplication extends Application {

    private final static String TAG = "MGApplication";
    private static MGApplication sInstance;
    /**
     * Taken at class load; onCreate initializes each one with this application.
     */
    private static UserHelper userCache = UserHelper.getInstance();
    private static GardenHelper gardenCache = GardenHelper.getInstance();
    private static PromotionHelper promotionCache = PromotionHelper.getInstance();

    private static Context context;
    private static OkHttpClient httpClient;
    private int activityCount = 0;

    public static MGApplication getInstance(){
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers are initialized, so getInstance already returns this object
        // during their initialize calls.
        sInstance = this;
        userCache.initialize(this);
        gardenCache.initialize(this);
        promotionCache.initialize(this);
        // single http client for lifetime of process
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();

        MGApplication.context = getApplicationContext();

        // Set up remote config
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote config fetches are throttled to at most one every 3600 seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        // Neither async task is awaited, so the interval and the bundled defaults may still be
        // pending when onCreate returns.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Activate updated config values as soon as they arrive
        remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                // Activating here makes newly pushed values visible to readers right away instead
                // of waiting for a later activate call.
                remoteConfig.activate();
            }
            @Override
            public void onError(@Nonnull FirebaseRemoteConfigException e) {

            }
        });

        // Add support for tracking session through ending and restarting of app
		ProcessLifecycleOwner.get().getLifecycle().addObserver(
				new DefaultLifecycleObserver() {
					@Override
					public void onStart(LifecycleOwner owner) {
						// The process owner reports onStart when the app's first activity becomes
						// visible, not for each activity, so one session starts per return to the
						// foreground.
						DefaultLifecycleObserver.super.onStart(owner);
						MGAnalytics.Companion.getInstance().trackStartSession();
					}
				});
	}

    public OkHttpClient getHttpClient(){
        return httpClient;
    }

    public UserHelper getUserObject(){
        return userCache;
    }

    public GardenHelper getGardenObject(){ return gardenCache; }

    public PromotionHelper getPromotionHelper(){ return promotionCache; }

    public static Context getAppContext() {
        return MGApplication.context;
    }

    public static String getResString(int resource) {
        // Reads the static context, so it throws if called before onCreate.
        return MGApplication.context.getResources().getString(resource);
    }

	public void trackEvent(String category, String action, String eventLabel) {
	}

    public void logoutUser() {
        // The promotion cache is left untouched here; only user and garden state is torn down.
        if (userCache != null) {
            userCache.logoutUser();
            userCache.cleanUp();
        }
        if (gardenCache != null) gardenCache.cleanUp();
    }
}
