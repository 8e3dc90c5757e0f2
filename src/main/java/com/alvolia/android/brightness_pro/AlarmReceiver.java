/*
 * Receives schedule alarms and the boot broadcast, writes the filter's on/off state to
 * preferences, and starts BackgroundViewService or signals it to toggle. On boot it only re-arms
 * the alarms. After each start or stop event it re-arms both alarms through scheduleAlarms, so the
 * next start and end times are always pending while scheduling is enabled. The service reads the
 * "isOn" preference this receiver writes, so the preference must be written before the service is
 * started or signalled.
 */
package com.alvolia.android.brightness_pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of every onReceive so that scheduleAlarms and sendFilterToggleBroadcast can
	 * use it.
	 */
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		this.context = context;
		Boolean isSchedule = PrefsHelper.getValue(context, "isSchedule", Config.scheduleEnabledDefault);

		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			// 再起動時
			if (isSchedule)
				scheduleAlarms();

		} else if (action.equals("android.intent.action.start_BackgroundViewService")) {
			// フィルター上映スタート時
			PrefsHelper.setValue(context, "isOn", true);

			// The alarm puts 0 here when scheduled brightness is off, so the stored level is kept;
			// with is_brightness 1 and brightness_count 40, "brightnessCount" becomes 40.
			if (intent.getExtras().getInt("brightness_count") > 0) {
				PrefsHelper.setValue(context, "brightnessCount", intent.getExtras().getInt("brightness_count"));
			}
			// サービスの生成
			if (!Utils.isServiceRunning(context, BackgroundViewService.class)) {
				// A new service handles "action_fillter_on_off" by reading the "isOn" value
				// written just above.
				Intent serviceIntent = new Intent(context, BackgroundViewService.class);
				serviceIntent.setAction("action_fillter_on_off");
				context.startService(serviceIntent);
			} else {
				// サービスの生成済みの場合
				sendFilterToggleBroadcast("fillter_on_off");
			}

			// 設定がonだった場合はアラームを再設定
			if (isSchedule)
				scheduleAlarms();

		} else if (action.equals("android.intent.action.stop_BackgroundViewService")) {
			// フィルター上映終了時
			PrefsHelper.setValue(context, "isOn", false);

			// Nothing is sent when the service is not running, because no overlay exists to
			// remove.
			if (Utils.isServiceRunning(context, BackgroundViewService.class)) {
				sendFilterToggleBroadcast("fillter_on_off");
			}

			// 設定がonだった場合はアラームを再設定
			if (isSchedule)
				scheduleAlarms();
		}

	}

	/**
	 * イベント送信
	 */
	private void sendFilterToggleBroadcast(String command) {

		// Only "fillter_on_off" is recognised; any other command sends nothing.
		if (command == "fillter_on_off") {
			Intent intent = new Intent("bc_set_fillter_on_off");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

	}

	/**
	 * スケジューラ登録
	 */
	private void scheduleAlarms() {

		// Both times come from the saved schedule, so each call re-arms the same start and end
		// times.
		int startHour = Utils.getScheduleValue(context, "start_hour");
		int startMin = Utils.getScheduleValue(context, "start_min");
		int endHour = Utils.getScheduleValue(context, "end_hour");
		int endMin = Utils.getScheduleValue(context, "end_min");
		int isBrightness = Utils.getScheduleValue(context, "is_brightness");
		int brightnessCount = Utils.getScheduleValue(context, "brightness_count");

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alramStart = new Intent(context, AlarmReceiver.class)
				.setAction("android.intent.action.start_BackgroundViewService");
		Intent alramStop = new Intent(context, AlarmReceiver.class)
				.setAction("android.intent.action.stop_BackgroundViewService");

		// 透明度セット(Alerにきたと同時に明るさの透明度変更)
		alramStart.putExtra("brightness_count", (isBrightness == 1) ? brightnessCount : 0);

		// AlarmManager replaces an alarm whose PendingIntent is equal, so re-arming on every event
		// never stacks duplicate alarms. FLAG_UPDATE_CURRENT puts the current level into it.
		PendingIntent alramStartIntnt = PendingIntent.getBroadcast(context, 0, alramStart, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 1 and a distinct action keep this alarm separate from the start alarm; it
		// carries no extras, so it needs no update flag.
		PendingIntent alramStopIntnt = PendingIntent.getBroadcast(context, 1, alramStop, 0);

		// The returned Dates are used as absolute wall-clock milliseconds with RTC_WAKEUP, which
		// wakes the device when they fire.
		Date start_calendar = Utils.getNextScheduleTime(startHour, startMin);
		Date end_calendar = Utils.getNextScheduleTime(endHour, endMin);

		// From KitKat, set() may be deferred and batched by the system, so setExact keeps the
		// filter switching at the scheduled minute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, start_calendar.getTime(), alramStartIntnt);
			am.setExact(AlarmManager.RTC_WAKEUP, end_calendar.getTime(), alramStopIntnt);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, start_calendar.getTime(), alramStartIntnt);
			am.set(AlarmManager.RTC_WAKEUP, end_calendar.getTime(), alramStopIntnt);
		}

	}
}
