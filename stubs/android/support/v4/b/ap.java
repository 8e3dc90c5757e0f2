/*
 * Stand-in for the shrunk support library's NotificationCompat under its short name. The builder
 * d holds the fields the app sets; a(builder, platform) builds a real android.app.Notification
 * from them with the framework's Notification.Builder.
 */
package android.support.v4.b;

import android.app.Notification;
import android.content.Context;

public class ap {
	private static final ap IMPL = new ap();

	public static ap a() {
		return IMPL;
	}

	public Notification a(d builder, Notification.Builder platform) {
		return platform.setSmallIcon(builder.B.icon)
				.setContentTitle(builder.c)
				.setPriority(builder.j)
				.setVisibility(builder.z)
				.setContent(builder.B.contentView)
				.build();
	}

	public static class d {
		private final Context context;
		/** The title. */
		public CharSequence c;
		/** The priority. */
		public int j;
		/** The lock-screen visibility. */
		public int z;
		/** Holds the icon and the content view. */
		public Notification B = new Notification();

		public d(Context context) {
			this.context = context;
		}

		/** The framework builder that ap.a(builder, platform) fills. */
		public Notification.Builder a() {
			return new Notification.Builder(context);
		}
	}
}
