package com.welteren.module.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 类: PublicFunction</br>
 * 描述: 公用方法</br>
 */
public class PublicFunction {

	/** Asks msg with the positive button positiveText (hidden when empty) and 取消; both answer listener. */
	public static void showDialog(String msg, String positiveText, Context context, DialogInterface.OnClickListener listener) {
		// The listener tells the buttons apart by which, BUTTON_POSITIVE or BUTTON_NEGATIVE.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton(positiveText, listener).setNegativeButton("取消", listener).show();
	}

	/** True when the password is too simple: shorter than 6 or not a mix of digits and letters. */
	public static boolean isSimplePwd(String pwd) {
		// "abc123" passes; "abcdef", "123456" and "ab12" are simple. pwd must not be null.
		return pwd.length() < 6 || !pwd.matches(".*[0-9].*") || !pwd.matches(".*[a-zA-Z].*");
	}

	/** The text between begin and the next end in src; "" when either is missing. */
	public static String getValueForString(String src, String begin, String end) {
		int start = src.indexOf(begin);
		// end is searched only after begin: "a=1;b=2;" with "b=" and ";" gives "2".
		int stop = start < 0 ? -1 : src.indexOf(end, start + begin.length());
		return stop < 0 ? "" : src.substring(start + begin.length(), stop);
	}

	/** Milliseconds from earlier to now, both "yyyy-MM-dd HH:mm:ss". */
	public static long calculateTime(String now, String earlier) throws ParseException {
		// Negative when earlier is after now.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.parse(now).getTime() - format.parse(earlier).getTime();
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** The picture saved at path, null when there is none. */
	public static Bitmap getLoacalBitmap(String path) {
		// decodeFile also gives null when the file is not a readable image.
		return fileIsExists(path) ? BitmapFactory.decodeFile(path) : null;
	}

	/** Plays the shutter sound unless the phone is silent or vibrating. */
	public static void shootSound(Context context, MediaPlayer player) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Plays only in RINGER_MODE_NORMAL; a null player is ignored.
		if (player != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			player.start();
		}
	}

	/** Wi-Fi SSIDs come quoted ("name"): returns the name without the quotes. */
	public static String whetherToRemoveTheDoubleQuotationMarks(String ssid) {
		// "\"Home\"" gives Home; the length check keeps a lone quote from being cut to a negative
		// range.
		return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	public static void clearCookies(Context context) {
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	/** Shows a notification that opens cls when tapped. */
	public static void sendNotificationBarMessage(Context context, Class<?> cls, Activity activity, int iconRes,
			String ticker, String title, String content) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// SINGLE_TOP reuses cls when it is already on top instead of stacking another.
		Intent intent = new Intent(activity, cls).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(iconRes).setTicker(ticker)
				.setContentTitle(title).setContentText(content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// Channels exist from Android 8; every such notification uses the one id "message".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("message", ticker, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("message");
		}
		// The current time in milliseconds as id, so notifications sent apart in time replace none
		// of each other.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}

	/**
	 * Compares the server's version ("1.2.3") with the app's versionName part by part; when the
	 * server's is newer, offers to download apkUrl, which then opens in the browser. isAuto false also
	 * says when there is nothing new.
	 */
	public static void updateVersion(String version, final String apkUrl, String appName, int iconRes,
			final Activity activity, boolean isAuto) throws PackageManager.NameNotFoundException {
		String[] server = version.trim().split("\\.");
		String[] local = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.");
		int compare = 0;
		// Parts compare as numbers and missing ones count as 0: "1.2" equals "1.2.0", "1.10" is
		// newer than "1.9".
		for (int i = 0; compare == 0 && i < Math.max(server.length, local.length); i++) {
			compare = Integer.compare(i < server.length ? Integer.parseInt(server[i]) : 0, i < local.length ? Integer.parseInt(local[i]) : 0);
		}
		if (compare > 0) {
			new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(appName + " 版本更新")
					.setMessage("发现新版本 " + version + "，是否下载更新？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Hands the URL to whatever app handles ACTION_VIEW for it.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (!isAuto) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/** Creates the FTP root directory with its parents. */
	public static void createFtpPath(String path) {
		// mkdirs returns false when the path already exists; the result is ignored.
		new File(path).mkdirs();
	}
}
