/*
 * Checks the reminder schedule in WorkManager and the notifications the workers post. Each test
 * starts from AndroidHost.launch, which resets WorkManager and startup state before the activity
 * is built. The scheduling tests call AppActivity's static setup methods and read back one unique
 * work name per day. The last test runs every worker directly and inspects what the
 * NotificationManager holds.
 */
package dev.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import com.kds.balls.sort.puzzles.R;

import org.cocos2dx.cpp.notifications.NotifyWorkerDay1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Reminder notifications: asked for, scheduled as work, and posted by the workers.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Sixteen days within the first 30 and twelve within days 31 to 60, both ascending, so joined
     * they list the 28 expected reminders in the order scheduledDays reports them.
     */
    private static final int[] DAYS_30 = {1, 2, 3, 4, 5, 6, 7, 10, 12, 15, 18, 21, 23, 25, 28, 30};
    private static final int[] DAYS_60 = {33, 35, 38, 40, 43, 45, 48, 50, 53, 55, 58, 60};

    private AppActivity mActivity;

    @Before
    public void startApp() throws Exception {
        mActivity = AndroidHost.launch();
    }

    /**
     * Walks days 1 to 60 in order and adds a day once for each work entry named notify_<day>. A
     * day scheduled twice would appear twice, and an unlisted day with work would appear out of
     * place, so one equality check covers order, count and gaps.
     */
    private List<Integer> scheduledDays() throws Exception {
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= 60; day++) {
            for (WorkInfo info : WorkManager.getInstance(mActivity).getWorkInfosForUniqueWork("notify_" + day).get()) {
                assertEquals(WorkInfo.State.ENQUEUED, info.getState());
                assertTrue(info.getTags().contains("workDay" + day));
                // The delay is the day count in whole days; day 3, for example, needs 72 hours,
                // which is 259200000 ms.
                assertEquals(TimeUnit.HOURS.toMillis(day * 24L), info.getInitialDelayMillis());
                days.add(day);
            }
        }
        return days;
    }

    /**
     * Joins the arrays in argument order; with no arguments it gives the empty list that means
     * nothing is scheduled.
     */
    private static List<Integer> days(int[]... sets) {
        List<Integer> days = new ArrayList<>();
        for (int[] set : sets) for (int day : set) days.add(day);
        return days;
    }

    private void answerPermissionRequest(int result) {
        AppActivity.setupNotifications13();
        // Moves the main looper's clock ahead 750 ms so that posts delayed up to then run before
        // the request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow before the result is delivered, so a check made
        // while the result is handled sees the same answer.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Delivers the answer with the request code the activity itself used.
        mActivity.onRequestPermissionsResult(shadowOf(mActivity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{result});
    }

    @Test
    public void grantedPermissionSchedulesAllReminders() throws Exception {
        assertTrue(AppActivity.arePushesSupported());
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);

        assertEquals(days(DAYS_30, DAYS_60), scheduledDays());
    }

    @Test
    public void alreadyGrantedPermissionCancelsAndSchedulesAllRemindersAgain() throws Exception {
        // The permission is held from the start and a day-1 request is already enqueued outside
        // the unique names. Setup must skip the request and leave that older work cancelled.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        OneTimeWorkRequest earlier = new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class).build();
        WorkManager.getInstance(mActivity).enqueue(earlier).getResult().get();

        AppActivity.setupNotifications13();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(mActivity).getWorkInfoById(earlier.getId()).get().getState());
        assertEquals(days(DAYS_30, DAYS_60), scheduledDays());
    }

    @Test
    public void deniedPermissionSchedulesNothing() throws Exception {
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);

        assertEquals(days(), scheduledDays());
    }

    @Test
    public void belowAndroid13RemindersAreScheduledInTwoParts() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers writes the static final SDK_INT directly; 32 lies below Android 13's
        // level 33, and the finally puts the real value back even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            AppActivity.setupNotifications();
            assertEquals(days(DAYS_30), scheduledDays());

            // The second call adds the later twelve days while the first sixteen stay enqueued.
            AppActivity.setupNotifications60();
            assertEquals(days(DAYS_30, DAYS_60), scheduledDays());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void eachWorkerPostsItsOwnNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Holds the notification ids already counted. A notification belongs to this day only if
        // its id is new, so a worker that posts nothing, or reuses an earlier id, fails the
        // assertNotNull.
        Set<Integer> ids = new HashSet<>();
        for (int day : days(DAYS_30, DAYS_60)) {
            Class<? extends Worker> worker = Class.forName("org.cocos2dx.cpp.notifications.NotifyWorkerDay" + day).asSubclass(Worker.class);
            // Runnable::run makes the executor run on the calling thread, and doWork is called
            // directly, without WorkManager.
            assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(app, worker, Runnable::run).build().doWork());

            Notification posted = null;
            for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
                if (ids.add(shown.getId())) posted = shown.getNotification();
            }
            assertNotNull("day " + day + " posted no notification of its own", posted);
            // Titles and texts come from string resources named per day; day 12, for example, uses
            // IDS_NOTIFY_D12_1 and IDS_NOTIFY_D12_2.
            assertEquals(string(app, "IDS_NOTIFY_D" + day + "_1"), posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(string(app, "IDS_NOTIFY_D" + day + "_2"), posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.drawable.ic_notify_small, posted.getSmallIcon().getResId());
            assertNotNull(posted.getLargeIcon());
            assertEquals(AppActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    private static String string(Application app, String name) {
        // getIdentifier returns 0 for a missing name, and getString(0) then throws
        // Resources.NotFoundException, so a missing string fails the test.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
