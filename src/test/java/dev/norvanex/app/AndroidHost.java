package dev.norvanex.app;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The part of Android's process start that Robolectric leaves out. Each test is a new process, so
 * the process-wide Firebase apps, startup initializers and WorkManager of an earlier test are dropped; then the manifest's
 * content providers (Firebase's init provider, androidx.startup's) start, highest initOrder first,
 * as Android starts them before any activity.
 */
public final class AndroidHost {
    public static void startProcess() throws Exception {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);

        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority)) {
                if (client == null) throw new IllegalStateException("provider " + provider.name + " did not start");
            }
        }
    }

    /** Starts the process, then the app's activity. */
    public static AppActivity launch() throws Exception {
        startProcess();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }
}
