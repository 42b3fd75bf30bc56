/*
 * Launches the app as the launcher would and checks what ends up in its window. AndroidHost
 * prepares the process first. The test then gets the launch intent from the package manager, turns
 * its component into a class and builds that activity with the intent. Two recursive helpers walk
 * the decor view tree to find the game's GL view and the ad banner.
 */
package dev.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the launcher intent names the activity, which runs in the
 * manifest's application. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIntentStartsTheActivityWithGameViewAndHiddenBanner() throws Exception {
        AndroidHost.startProcess();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class name becomes a real class here, so a manifest that names a
        // non-Activity class fails with ClassCastException at this point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertSame(AppActivity.class, launcher);
        AppActivity activity = (AppActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        View content = activity.getWindow().getDecorView();
        assertTrue(contains(content, activity.getGLSurfaceView()));
        AdView banner = find(content, AdView.class);
        assertNotNull(banner);
        // The banner must be in the window but GONE, not merely INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
        System.out.println("AppActivity is up: the game's view and the hidden banner are in its window.");
    }

    /**
     * Depth-first search by identity: true only if view is root itself or lies anywhere below it;
     * a view that is not a ViewGroup ends its branch.
     */
    static boolean contains(View root, View view) {
        if (root == view) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (contains(((ViewGroup) root).getChildAt(i), view)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first, parent before children, returning the first view that is an instance of type
     * (subclasses count), or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
