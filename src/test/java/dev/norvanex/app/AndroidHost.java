package dev.norvanex.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The part of Android's process start that Robolectric leaves out. Each test is a new process, so
 * the process-wide Firebase apps, startup initializers and WorkManager of an earlier test are dropped. Android
 * grants the manifest's install-time permissions (POST_NOTIFICATIONS stays the user's to grant) and
 * starts a local service when it is bound (analytics binds AppMeasurementService). Then the manifest's
 * content providers (Firebase's init provider, androidx.startup's) start, highest initOrder first,
 * as Android starts them before any activity.
 */
public final class AndroidHost {
    public static void startProcess() throws Exception {
        // Without this, the Firebase init provider would find the earlier test's default app
        // already there.
        FirebaseApp.clearInstancesForTest();
        // Both WorkManager singletons are cleared, so getInstance builds one for this test's
        // application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // AppInitializer remembers what it has already initialised; clearing it lets
        // androidx.startup run again.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        // Bind requests for AppMeasurementService then receive this service's binder, as a bound
        // local service would give.
        AppMeasurementService measurement = Robolectric.buildService(AppMeasurementService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppMeasurementService.class),
                measurement.onBind(new Intent("com.google.android.gms.measurement.START")));

        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // Highest initOrder first, e.g. 100 before 0; subtraction is safe for values this small.
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            // Acquiring a client starts the provider; try-with-resources releases it again.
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
