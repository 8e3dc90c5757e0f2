/*
 * A started service that dims or tints the screen by adding a translucent full-screen window
 * through WindowManager, with its colour built from saved brightness, dimmer and colour
 * preferences. It also keeps a foreground notification whose RemoteViews buttons send intents back
 * to onStartCommand to toggle the filter or step the brightness. Other components reach it through
 * local broadcasts handled by BackgroundServiceReceiver, and it reports changes back the same way.
 * Preferences are the source of truth: each update method reloads them into static fields before
 * it acts. onCreate must run first, because it builds the WindowManager, layout params and
 * notification views that later calls use.
 */
package com.alvolia.android.brightness_pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.alvolia.android.brightness_pro.util.Config;
import com.alvolia.android.brightness_pro.util.PrefsHelper;
import com.alvolia.android.brightness_pro.util.Utils;

/**
 * Filter Service
 */
public class BackgroundViewService extends Service {

	/**
	 * A non-null value means the overlay window is attached; addOverlay and both removal paths
	 * keep this true.
	 */
	static View overlayView;
	static WindowManager windowManager;
	static WindowManager.LayoutParams overlayParams;

	// フィルターパラメータ
	private static int brightnessCount;
	/**
	 * Cached copies of preferences, refreshed by addOverlay, applyOverlayColor and
	 * updateNotification.
	 */
	private static int dimmerCount;
	private static String filterColor;

	private static Boolean isOn;
	private static Boolean isWidget;

	/**
	 * 0 gives the notification maximum priority and any other value minimum; see
	 * updateNotification.
	 */
	private static int statusBarSort;

	// ステータスバー
	private static Notification notification;
	private static RemoteViews notificationViews;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver stateReceiver = new BackgroundServiceReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {

		// The service is only started, never bound.
		return null;

	}

	@Override
	public void onCreate() {

		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		overlayParams = new WindowManager.LayoutParams();

		// ステータスバー表示設定
		Boolean isStatusBar = PrefsHelper.getValue(getApplicationContext(), "isStatusBar",
				Config.notificationEnabled);
		// 点灯設定
		Boolean isLight = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);

		// ステータスバー用onIntent設定
		Intent onIntent = new Intent("set_on_off").setClass(getApplicationContext(),
				BackgroundViewService.class);
		// Every service PendingIntent here uses request code 0; their differing actions and target
		// classes keep them from replacing one another.
		PendingIntent pendingOnIntent = PendingIntent.getService(getApplicationContext(), 0, onIntent, 0);

		// ステータスバー用Widget設定
		Intent widgetIntent = new Intent("set_is_widget").setClass(getApplicationContext(),
				WidgetService.class);
		PendingIntent pendingWidgetIntent = PendingIntent.getService(getApplicationContext(), 0, widgetIntent, 0);

		// ステータスバー用明るさアップ
		Intent brightnessIncreaseIntent = new Intent("brightness_increase").setClass(
				getApplicationContext(), BackgroundViewService.class);
		PendingIntent pendingBrightnessIncreaseIntent = PendingIntent.getService(getApplicationContext(), 0,
				brightnessIncreaseIntent, 0);

		// ステータスバー用明るさダウン
		Intent brightnessDecreaseIntent = new Intent("brightness_decrease").setClass(
				getApplicationContext(), BackgroundViewService.class);
		PendingIntent pendingBrightnessDecreaseIntent = PendingIntent.getService(getApplicationContext(), 0,
				brightnessDecreaseIntent, 0);

		// ステータスバー用設定
		Intent settingIntent = new Intent(getApplicationContext(), MainActivity.class);
		// SINGLE_TOP reuses an existing MainActivity on top of the task instead of stacking a new
		// one.
		settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingSettingIntent = PendingIntent.getActivity(getApplicationContext(), 0, settingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// ステータスバーのリソースセット
		notificationViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
		// Taps on img_is_on and the two brightness buttons arrive in onStartCommand with their
		// matching action; the widget tap goes to WidgetService.
		notificationViews.setOnClickPendingIntent(R.id.img_is_on, pendingOnIntent);
		notificationViews.setOnClickPendingIntent(R.id.img_is_widget, pendingWidgetIntent);
		notificationViews.setOnClickPendingIntent(R.id.btn_increase, pendingBrightnessIncreaseIntent);
		notificationViews.setOnClickPendingIntent(R.id.btn_decrease, pendingBrightnessDecreaseIntent);
		notificationViews.setOnClickPendingIntent(R.id.btn_setting, pendingSettingIntent);

		// The overlay's first state follows the saved preference, so a restarted service restores
		// the filter as it was.
		isOn = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);

		if (isOn) {
			addOverlay();
		} else {
			removeOverlay();
		}

		// With the filter off and the status bar setting disabled, no notification is posted and
		// the service does not enter the foreground.
		if (isLight || isStatusBar) {
			updateNotification();
		}

		// Only these actions reach stateReceiver, and only from this process, since
		// LocalBroadcastManager is used.
		IntentFilter filter = new IntentFilter("bc_set_notification");
		filter.addAction("bc_set_fillter_on_off");
		filter.addAction("bc_service_set_brightness");
		filter.addAction("bc_service_set_on_off");
		filter.addAction("bc_service_set_widget_on_off");
		filter.addAction("bc_service_set_update_view");
		filter.addAction("bc_service_set_view_hide");

		// イベント受信
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stateReceiver, filter);

	}

	/**
	 * コマンドでの呼び出し
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// 機能リミットの設定
		Boolean isLimit = PrefsHelper.getValue(getApplicationContext(), "isLimit", Config.limitDefault);

		// The intent is null when the system restarts the service after its process was killed; a
		// null action matches no branch.
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		// The preference is flipped first, because updateNotification and updateOverlayState both
		// re-read "isOn".
		if ("set_on_off".equals(action)) {
			// 点灯・解除
			isOn = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);
			PrefsHelper.setValue(getApplicationContext(), "isOn", !isOn);

			updateNotification(); // Notificationの更新
			updateOverlayState();
			broadcastState("set_on_off");

		} else if ("brightness_increase".equals(action)) {
			// 透明化

			int brightnesssUnit = PrefsHelper.getValue(getApplicationContext(), "brightnessUnit",
					Config.brightnessStep);

			// リミット設定
			int max = 100;
			// With the limit on, the step is first computed with bound 100; if that result exceeds
			// Config.maxBrightness, the real step uses Config.maxBrightness as its bound.
			if (isLimit) {
				if (Utils.addClamped(brightnessCount, brightnesssUnit, 100) > Config.maxBrightness)
					max = Config.maxBrightness;
			}

			// Steps from the cached brightnessCount, last loaded by addOverlay, applyOverlayColor
			// or updateNotification, not from a fresh preference read.
			int newValue = Utils.addClamped(brightnessCount, brightnesssUnit, max);

			PrefsHelper.setValue(getApplicationContext(), "brightnessCount", newValue);

			// applyOverlayColor reloads the stored level before broadcastState sends it, so
			// listeners receive the new value.
			applyOverlayColor();
			updateNotification(); // Notificationの更新
			broadcastState("set_brightness");

		} else if ("brightness_decrease".equals(action)) {
			// 不透明化

			int brightnesssUnit = PrefsHelper.getValue(getApplicationContext(), "brightnessUnit",
					Config.brightnessStep);
			// Decreasing never applies the limit; the step is negated and the upper bound stays
			// 100.
			int newValue = Utils.addClamped(brightnessCount, 0 - brightnesssUnit, 100);
			PrefsHelper.setValue(getApplicationContext(), "brightnessCount", newValue);

			applyOverlayColor();
			updateNotification(); // Notificationの更新
			broadcastState("set_brightness");

		} else if ("action_fillter_on_off".equals(action)) {
			// フィルター上映スケジュールOn,Offへの対応
			updateOverlayState();
			// Called by AlarmReceiver after it has written "isOn", so the overlay follows the
			// schedule.
			updateNotification(); // 通知更新
			broadcastState("set_on_off");
		}

		// The default result asks the system to restart the service if it is killed, which is why
		// a null intent is handled above.
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (overlayView != null) {
			windowManager.removeView(overlayView);
			overlayView = null;
		}
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);

		hideNotification();
		System.gc();

	}

	/**
	 * ステータスバー非表示
	 */
	private void hideNotification() {
		// stopForeground(false) leaves the notification posted, so it is cancelled by the same id
		// 1 that startForeground uses.
		stopForeground(false);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1);
	}

	/**
	 * オーバーレイの削除
	 */
	public static void removeOverlay() {
		if (overlayView != null) {
			windowManager.removeView(overlayView);
			overlayView = null;
		}
	}

	/**
	 * オーバーレイの追加
	 */
	private void addOverlay() {

		// Guards against attaching a second window; settings are loaded only when a new overlay is
		// created.
		if (overlayView == null) {
			overlayView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.background_view, null);

			// 設定値を取得
			brightnessCount = PrefsHelper.getValue(getApplicationContext(), "brightnessCount",
					Config.neutralBrightness);
			dimmerCount = PrefsHelper.getValue(getApplicationContext(), "dimmerCount",
					Config.defaultDimmerCount);
			Boolean isNavigation = PrefsHelper.getValue(getApplicationContext(), "isNavigation",
					Config.navigationDefault);
			isOn = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);
			filterColor = PrefsHelper.getValue(getApplicationContext(), "fillterColor",
					Config.defaultColorName);

			Display dis = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			Point size = new Point();
			// getSize exists from API 13; older releases use getWidth and getHeight.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
				dis.getSize(size);
			} else {
				size.x = dis.getWidth();
				size.y = dis.getHeight();
			}

			// 横向き対応
			int dimen = size.x;
			if (size.x < size.y)
				dimen = size.y;

			int navBarHeight = Utils.getNavigationBarHeight(getApplicationContext());

			// サイズ設定
			overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// With a 1920 side and a 144 navigation bar, the window is 2064 tall.
			overlayParams.height = dimen + navBarHeight;

			// Viewの設定
			overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

			// Not focusable and not touchable, so every touch and key goes to the apps beneath;
			// LAYOUT_NO_LIMITS lets the window extend past the screen edges.
			overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			overlayParams.format = PixelFormat.TRANSLUCENT;
			overlayParams.gravity = Gravity.LEFT | Gravity.TOP;

			// Navigationバーを非表示にするか
			if (!isNavigation)
				overlayParams.y = -navBarHeight;
			else
				overlayParams.y = 0;

			// フィルター表示
			int argb = Utils.getTintColor(brightnessCount, filterColor, dimmerCount);
			// Only the tint's RGB is kept; the alpha comes from Utils.scale of the brightness
			// level.
			overlayView.setBackgroundColor(Color.argb(Utils.scale(brightnessCount), Color.red(argb),
					Color.green(argb), Color.blue(argb)));
			// Adding this window type needs the overlay permission that MainActivity requests on
			// API 23 and above.
			windowManager.addView(overlayView, overlayParams);
		}

	}

	/**
	 * フィルター状態更新
	 */
	public final void updateOverlayState() {
		isOn = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);
		Boolean isStatusBar = PrefsHelper.getValue(getApplicationContext(), "isStatusBar",
				Config.notificationEnabled);
		// A local that shadows the static isWidget field, so the field is left unchanged here.
		Boolean isWidget = PrefsHelper.getValue(getApplicationContext(), "isWidget",
				Config.widgetEnabledDefault);

		if (isOn) {
			addOverlay();
			broadcastState("set_widget_icon");
		} else {
			removeOverlay();
			broadcastState("set_widget_icon");

			// With the filter off and no status bar, the notification goes; if the widget is also
			// disabled, the service stops itself, since nothing else needs it.
			if (!isStatusBar) {
				hideNotification(); // ステータスバー非表示

				if (!isWidget)
					this.stopSelf();
			}
		}

	}

	/**
	 * フィルター状態更新(色変更)
	 */
	public final void applyOverlayColor() {

		// Preferences are reloaded even with no overlay, so broadcastState still sends a current
		// brightnessCount.
		filterColor = PrefsHelper.getValue(getApplicationContext(), "fillterColor", Config.defaultColorName);
		dimmerCount = PrefsHelper.getValue(getApplicationContext(), "dimmerCount",
				Config.defaultDimmerCount);
		brightnessCount = PrefsHelper.getValue(getApplicationContext(), "brightnessCount",
				Config.neutralBrightness);

		// オーバーレイがある場合のみ
		if (overlayView != null) {
			int argb = Utils.getTintColor(brightnessCount, filterColor, dimmerCount);
			overlayView.setBackgroundColor(Color.argb(Utils.scale(brightnessCount), Color.red(argb),
					Color.green(argb), Color.blue(argb)));
			// Re-submitting the view's own params makes the window redraw with the new colour.
			windowManager.updateViewLayout(overlayView, overlayView.getLayoutParams());
		}

	}

	/**
	 * Notification更新
	 */
	public final void updateNotification() {

		// 設定値を取得
		isOn = PrefsHelper.getValue(getApplicationContext(), "isOn", Config.onDefault);
		isWidget = PrefsHelper.getValue(getApplicationContext(), "isWidget", Config.widgetEnabledDefault);
		brightnessCount = PrefsHelper.getValue(getApplicationContext(), "brightnessCount",
				Config.neutralBrightness);
		statusBarSort = PrefsHelper.getValue(getApplicationContext(), "statusBarSort",
				Config.statusBarSortDefault);

		// notificationViews must already exist, so this must not run before onCreate.
		notificationViews.setTextViewText(R.id.tvw_brightness, String.valueOf(brightnessCount) + "%");
		notificationViews.setImageViewResource(R.id.img_is_on, isOn ? R.drawable.ic_notification_fillter_on
				: R.drawable.ic_notification_fillter_off);
		notificationViews.setImageViewResource(R.id.img_is_widget, isWidget ? R.drawable.ic_notification_widget_on
				: R.drawable.ic_notification_widget_off);

		// The title is cut to 5120 characters below; this short title is used whole.
		String title = "Subject";

		/* ////////// Activity、Service通知 ////////// */
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		// Priority設定
		builder.mPriority = (statusBarSort == 0) ? Notification.PRIORITY_MAX
				: Notification.PRIORITY_MIN;

		// On Lollipop and above, statusBarSort 1 also hides the notification on the lock screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// ロック画面での設定
			if (statusBarSort == 1)
				builder.mVisibility = Notification.VISIBILITY_SECRET;
		}

		// タイトル（１行目）
		builder.mContentTitle = title.length() > 5120 ? title.subSequence(0, 5120) : title;
		// アプリアイコン
		builder.mNotification.icon = R.drawable.ic_notification_fillter_on;

		// RemoteViewの設定
		builder.mNotification.contentView = notificationViews;
		notification = builder.build();

		// Each call reposts notification id 1 in place, which is how the percentage and icons
		// refresh.
		startForeground(1, notification);
	}

	/*
	 * クライアントに状態をブロードキャスト
	 */
	final void broadcastState(String action) {

		// Maps internal names to local broadcast actions; only "set_brightness" carries data, the
		// cached brightnessCount under "brightness". Unknown names send nothing.
		if (action == "set_brightness") {
			Intent intent = new Intent("bc_set_brightness");
			intent.putExtra("brightness", brightnessCount);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		} else if (action == "set_on_off") {
			Intent intent = new Intent("bc_set_on_off");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		} else if (action == "set_widget_icon") {
			Intent intent = new Intent("bc_widget_set_widget_icon");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		}

	}
}
