/*
 * Posts and cancels status-bar notifications whose tap starts a service through a PendingIntent.
 * Both methods add 10000 to the caller's id before calling NotificationManager, so the same id
 * given to showNotification must be given to cancelNotification; id 5, for example, is posted and
 * cancelled as 10005. showNotification uses a custom layout found by resource name when a bitmap
 * is given, and the standard title-and-content view otherwise.
 */
package inspired.marty.cagan.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.sql.Date;
import java.text.SimpleDateFormat;

import inspired.marty.cagan.util.log.Logger;

public class NotificationUtils {
    public static void cancelNotification(Context ctx, int notificationId) {
        try {
            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId + 10000);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }
    /**
     * @param icon            unused, the app's icon is shown
     * @param tickerText      alert msg
     * @param title           notification title
     * @param content         notification content
     * @param when            notify when
     * @param flags           e.g:Notification.FLAG_AUTO_CANCEL
     * @param intent          service intent
     * @param soundswitch     whether show notify sound
     * @param vibratorswitch  whether show notify vibrator
     * @param notificationId  notification id, offset by 10000
     * @return whether the notification was shown
     */
    public static boolean showNotification(Context ctx, Bitmap bitmap, int icon, String tickerText, String title, String content, long when, int flags, Intent intent, int soundswitch, int vibratorswitch, int notificationId) {
        // A when of zero or less becomes the current time, which serves both as the notification
        // timestamp and as the source of the HH:mm text in the custom layout.
        if (when <= 0)
            when = System.currentTimeMillis();
        try {
            PendingIntent pendingIntent;

            Logger.debug("intent is not null");
            // intent must be non-null: a null one throws here, and the outer catch returns false
            // with no notification posted.
            Logger.debug(intent.toURI().toString());
            // The request code is the raw notificationId, and FLAG_UPDATE_CURRENT makes a repeat
            // call with the same id update the existing PendingIntent's extras instead of creating
            // another.
            pendingIntent = PendingIntent.getService(ctx, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            notification.tickerText = tickerText;
            // The icon parameter is not read; the small icon is always the application's own icon.
            notification.icon = ctx.getApplicationInfo().icon;
            notification.when = when;
            Logger.debug("notification when!!!!!!!!!"+when);
            notification.flags = flags;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // Vibration needs both the vibrate check and vibratorswitch equal to 1, sound needs
            // only soundswitch equal to 1, and lights are always on.
            if (PermissionUtils.canVibrate(ctx) && vibratorswitch == 1) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (soundswitch == 1) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (bitmap != null) {
                Logger.debug("bitmap is not null");
                try {
                    // getIdentifier returns 0 when a name is absent from the app's resources, so
                    // the custom layout is used only if the app ships it.
                    int push_id = ctx.getResources().getIdentifier("youmipush", "layout",
                            ctx.getPackageName());
                    int push_image = ctx.getResources().getIdentifier("youmi_icon", "id",
                            ctx.getPackageName());
                    int push_title = ctx.getResources().getIdentifier("youmi_title", "id",
                            ctx.getPackageName());
                    int push_time = ctx.getResources().getIdentifier("youmi_time", "id",
                            ctx.getPackageName());
                    int push_content = ctx.getResources().getIdentifier("youmi_content", "id",
                            ctx.getPackageName());
                    // The time view id is not part of this check; any other missing id throws on
                    // purpose so the catch falls back to the standard view.
                    if (push_id != 0 && push_image != 0 && push_title != 0 && push_content != 0) {

                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        notification.contentView = new RemoteViews(ctx.getPackageName(), push_id);
                        notification.contentView.setImageViewBitmap(push_image, bitmap);
                        notification.contentView.setTextViewText(push_title, title);
                        notification.contentView.setTextViewText(push_content, content);
                        // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it; a
                        // when at 14:05 local time shows as "14:05".
                        notification.contentView.setTextViewText(push_time, format.format(new Date(when)));
                        notification.contentIntent = pendingIntent;

                    }  else {
                        throw new Exception();
                    }
                } catch (Throwable t) {
                    Logger.logError(t);
                    notification.setLatestEventInfo(ctx, title, content, pendingIntent);
                }
            } else {
                Logger.debug("bitmap is null");
                notification.setLatestEventInfo(ctx, title, content, pendingIntent);
            }
            nm.notify(notificationId + 10000, notification);
            return true;
        } catch (Throwable t) {
            Logger.logError(t);
        }
        return false;
    }

}
