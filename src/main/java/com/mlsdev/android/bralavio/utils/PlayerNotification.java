/*
 * Wraps a single persistent status-bar notification with a fixed id. The private constructor means
 * instances come only from the static factory. The factory fills in the notification manager, a
 * PendingIntent that opens the given activity, and a Notification with the status-bar icon and
 * FLAG_NO_CLEAR. notifyStatusBar and cancelNotification depend on those fields being set.
 * notifyStatusBar rewrites the ticker and expanded texts and re-posts under the same id, so it
 * replaces the shown notification rather than adding one. cancelNotification removes it.
 */
package com.mlsdev.android.bralavio.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mlsdev.android.bralavio.R;

public class PlayerNotification {

  /**
   * The same id is used for posting and cancelling, so both always act on the one notification.
   */
  public static int getNotificationId() {
    return NOTIFICATION_ID;
  }

  public PendingIntent getContentIntent() {
    return mContentIntent;
  }

  public void setContentIntent(PendingIntent mContentIntent) {
    this.mContentIntent = mContentIntent;
  }

  private static final int NOTIFICATION_ID = 1;

  private NotificationManager mNotificationManager;

  private Notification mNotification;

  private PendingIntent mContentIntent;

  private Context mContext;

  /**
   * @return the mNotificationManager
   */
  public NotificationManager getNotificationManager() {
    return mNotificationManager;
  }

  /**
   * @param mNotificationManager
   *          the mNotificationManager to set
   */
  public void setNotificationManager(NotificationManager mNotificationManager) {
    this.mNotificationManager = mNotificationManager;
  }

  /**
   * @return the mNotification
   */
  public Notification getNotification() {
    return mNotification;
  }

  /**
   * @param mNotification
   *          the mNotification to set
   */
  public void setNotification(Notification mNotification) {
    this.mNotification = mNotification;
  }

  private PlayerNotification(Context context) {
    this.mContext = context;
  }

  /**
   * Notify StatusBar
   */
  public void notifyStatusBar(CharSequence mainStatusText, CharSequence title, CharSequence text) {
    // The ticker text scrolls in the status bar each time the notification is posted.
    mNotification.tickerText = mainStatusText;
    setLatestEventInfo(mainStatusText, title, text);
    // Re-posting under NOTIFICATION_ID replaces the previous content.
    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
  }

  /**
   * Sets the Expanded View of the StatusBar notification.
   */
  private void setLatestEventInfo(CharSequence mainStatusText, CharSequence title, CharSequence text) {
    // Tapping the expanded view fires mContentIntent. A setContentIntent call made before this
    // point takes effect on the next post.
    mNotification.setLatestEventInfo(mContext, title, text, mContentIntent);
  }

  /**
   * Cancel Notification
   */
  public void cancelNotification() {
    mNotificationManager.cancel(NOTIFICATION_ID);
  }

  /**
   * Creates a notification that opens the given activity.
   */
  public static PlayerNotification getNotification(Context context, Class<? extends Activity> notifyActivity) {
    PlayerNotification notification = new PlayerNotification(context);
    notification.setNotificationManager((NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE));
    int icon = R.drawable.ic_status_bar;
    Intent notificationIntent = new Intent(context, notifyActivity);
    // Request code 0 and no flags. The intent targets notifyActivity.
    notification.mContentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    // The placeholder ticker "text" is overwritten on the first notifyStatusBar call. When is 0.
    notification.setNotification(new Notification(icon, "text", 0));
    // FLAG_NO_CLEAR keeps the user's "clear all" from removing it, so only cancelNotification
    // does.
    notification.getNotification().flags |= Notification.FLAG_NO_CLEAR;

    return notification;
  }
}
