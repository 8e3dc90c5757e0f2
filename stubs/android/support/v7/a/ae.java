/*
 * Stand-in for the shrunk support library's app-compat NotificationCompat under its short name:
 * its builder is the v4 stand-in's builder.
 */
package android.support.v7.a;

import android.content.Context;
import android.support.v4.b.ap;

public class ae {
	public static class a extends ap.d {
		public a(Context context) {
			super(context);
		}
	}
}
