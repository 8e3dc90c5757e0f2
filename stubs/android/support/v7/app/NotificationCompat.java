/*
 * Stand-in for the app-compat library's NotificationCompat, whose library comes only as an AAR.
 * Its builder holds the fields the app sets, and build() makes a real android.app.Notification
 * from them with the framework's Notification.Builder.
 */
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
	public static class Builder {
		private final Context mContext;
		public CharSequence mContentTitle;
		public int mPriority;
		/** The lock-screen visibility. */
		public int mVisibility;
		/** Holds the icon and the content view. */
		public Notification mNotification = new Notification();

		public Builder(Context context) {
			mContext = context;
		}

		public Notification build() {
			return new Notification.Builder(mContext).setSmallIcon(mNotification.icon)
					.setContentTitle(mContentTitle)
					.setPriority(mPriority)
					.setVisibility(mVisibility)
					.setContent(mNotification.contentView)
					.build();
		}
	}
}
