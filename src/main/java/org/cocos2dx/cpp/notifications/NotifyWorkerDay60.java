/*
 * Posts one reminder notification whenever WorkManager runs this worker. Construction makes sure
 * the shared channel exists; doWork then builds the notification from the day-60 title and text
 * resources and posts it under a fixed id. A tap opens AppActivity in a new task and dismisses the
 * notification. The worker holds no state between runs.
 */
package org.cocos2dx.cpp.notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.kds.balls.sort.puzzles.R;

import dev.norvanex.app.AppActivity;

public class NotifyWorkerDay60 extends Worker {

    /**
     * The same id is used by each day worker shown here, so they all post into one channel;
     * createNotificationChannel sets its name and importance.
     */
    private final String CHANNEL_ID = "Ball Sort Master Channel";

    public NotifyWorkerDay60(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Done at construction so the channel exists before doWork posts; re-creating a channel
        // with an existing id keeps whatever importance the user chose, so running this each time
        // changes nothing the user set.
        createNotificationChannel();
    }

    @NonNull
    @SuppressLint("RestrictedApi")
    @Override
    public Result doWork() {
        sendNotification();
        return Result.success();
    }

    @SuppressLint("MissingPermission")
    public void sendNotification() {
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK clears
        // the task first, so AppActivity ends up as its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_IMMUTABLE is available from API 23, and API 31 and later require a PendingIntent to
        // declare its mutability; earlier devices get 0.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent peddingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, immutable);
        Resources res = getApplicationContext().getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_small)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_notify_large))
                .setContentTitle(res.getString(R.string.IDS_NOTIFY_D60_1))
                .setContentText(res.getString(R.string.IDS_NOTIFY_D60_2))
                .setContentIntent(peddingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // 231350 must differ from the other day workers' ids; posting with an id already shown
        // replaces that notification instead of adding one.
        notificationManager.notify(231350, builder.build());

    }

    //Notification Channel
    private void createNotificationChannel() {
        // Notification channels exist only from API 26; below that nothing is created here and the
        // builder's priority governs how the notification shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Ball Sort Master";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Ball Sort Master notification channel");

            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            // getSystemService can return null, and then no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
