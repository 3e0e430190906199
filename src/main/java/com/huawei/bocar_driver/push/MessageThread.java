/*
 * Queues push-message JSON and works through it on one background thread, retrying until each
 * message is handled. add() queues a message while the user is logged in and interrupts the
 * thread. The run loop then passes every queued message to broadcast() and sleeps again.
 * broadcast() parses the message and, for codes 2001 to 2005, fetches allot details
 * asynchronously; it then shows a new-allot window with an alarm for 2001 or posts a system
 * notification for 2002 to 2005. The messages list, the showed and timesMap maps and the lock are
 * shared by the loop and the request callbacks.
 */
package com.huawei.bocar_driver.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.TTSWrapper;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.manager.OrderAlarmManager;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.PushMessage;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.window.PushNewAllotWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageThread extends Thread {

	private static final String TAG = "MessageThread";

	/**
	 * Set and started by the first getInstance() call, and later calls return the same running
	 * thread.
	 */
	private static MessageThread instance;

	/**
	 * Copy-on-write, so the run loop can iterate a snapshot while add() and the callbacks change
	 * the list on other threads. The same text added twice is held twice.
	 */
	private CopyOnWriteArrayList<String> messages = new CopyOnWriteArrayList<String>();

	/**
	 * The sleep between passes in milliseconds: 1000 * 60 * 5 = 300000, which is five minutes.
	 */
	private final long time = 1000 * 60 * 5;

	/**
	 * Maps each message text whose 2001 window has been shown to "yes". Entries are never removed,
	 * so a later push with identical text is dropped on success without showing another window.
	 */
	private Map<String, String> showed = new HashMap<String, String>();

	/**
	 * Guards the check-then-put on showed in the 2001 success callback.
	 */
	private Object lock = new Object();

	/**
	 * Holds the failed-request count for each message text and is kept up by calTimes().
	 */
	private Map<String, Integer> timesMap = new HashMap<String, Integer>();

	private MessageThread() {

	}

	/**
	 * The thread is started here rather than by callers, so the first call also begins the retry
	 * loop.
	 */
	public static MessageThread getInstance() {
		if (instance == null) {
			instance = new MessageThread();
			instance.start();
		}
		return instance;
	}

	@Override
	public void run() {
		// Every queued message is handled on each pass, then the thread sleeps five minutes, cut
		// short when add() wakes it.
		while (true) {

			// A message stays queued until a callback removes it, so one whose request is still
			// pending or has failed is broadcast again on the next pass, and each pass issues a
			// new request.
			for (String message : messages) {
				broadcast(message);
			}

			try {
				// An InterruptedException from add() is caught here and a new pass starts at once.
				// An interrupt that arrives while a pass is running makes the next sleep throw
				// immediately, so the wake-up is not lost.
				sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Messages are only queued while logged in. They are not handled here; the run loop, woken from
	 * its sleep, picks them up.
	 */
	public void add(String message) {

		if (!MyApplication.getInstance().isLogin()) {
			MyLog.d(TAG, "没有登陆");
			return;
		}

		messages.add(message);
		// Wakes the run loop so the new message is handled without waiting out the five minutes.
		interrupt();
	}

	/**
	 * Parses a push and, for codes 2001 to 2005, fetches the allot details by id. The message
	 * leaves the queue after a successful fetch or after it has failed too often, and at once if
	 * it cannot be parsed or has any other code.
	 */
	@SuppressWarnings("deprecation")
	public void broadcast(final String message) {

		TTSWrapper.getInstance();

		PushMessage push = new JsonParser<PushMessage>().parser(message,
				PushMessage.class);

		// A push that fails to parse is dropped from the queue, and the refresh broadcast below is
		// skipped.
		if (push == null) {
			messages.remove(message);
		} else {

			if ("2001".equals(push.getCode())) {

				Map<String, String> params = new HashMap<String, String>();

				// The id is turned into a string by concatenation, so a missing id is sent as the
				// text "null".
				params.put("id", "" + push.getData().get("id"));

				// The request is asynchronous, so this method returns, and sends the refresh
				// broadcast below, before any callback runs.
				HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl(
								"app/driver/allot_detail.do"), params,
						new RequestListener(MyApplication.getInstance(), false) {

							@Override
							public void onSuccess(String response) {

								// A message can be broadcast again before its first request
								// answers, so two success callbacks may arrive for it. The lock
								// and the showed map ensure only the first one shows the window
								// and adds the alarm.
								synchronized (lock) {
									if (showed.get(message) == null) {
										showed.put(message, "yes");
										messages.remove(message);
										JsonParser<OrderAllot> order = new JsonParser<OrderAllot>();
										OrderAllot allot = order.parserEntity(
												response, OrderAllot.class);
										new PushNewAllotWindow(MyApplication
												.getInstance(), allot).show();
										OrderAlarmManager
												.getInstance()
												.addOrderAlarm(allot);
									} else {
										messages.remove(message);
									}
								}

							}

							// On failure the message stays queued for the next pass, and
							// calTimes() drops it after repeated failures.
							public void onError(String error) {
								calTimes(message);
							}

							public void onException(Exception e) {
								calTimes(message);
							}

						});

			} else if ("2002".equals(push.getCode())) {

				// Codes 2002 to 2005 share this flow and differ only in the title and text string
				// resources passed to noti().
				Map<String, String> params = new HashMap<String, String>();

				params.put("id", "" + push.getData().get("id"));

				HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl(
								"app/driver/allot_detail.do"), params,
						new RequestListener(MyApplication.getInstance(), false) {

							@Override
							public void onSuccess(String response) {
								messages.remove(message);
								JsonParser<OrderAllot> order = new JsonParser<OrderAllot>();
								OrderAllot allot = order.parserEntity(response,
										OrderAllot.class);

								Intent intent = new Intent(
										MyApplication.getInstance(),
										OrderDetailActivity.class);
								intent.putExtra("orderAllot", allot);
								intent.putExtra("allot_id", allot.getId());

								// The allot id serves as both the PendingIntent request code and
								// the notification id, so a repeat for the same allot replaces its
								// notification instead of adding one.
								noti(
										MyApplication.getInstance(),
										intent,
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_passenger_evaled_title),
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_passenger_evaled_content),
										allot.getId());
							};

							public void onError(String error) {
								calTimes(message);
							}

							public void onException(Exception e) {
								calTimes(message);
							}

						});

			} else if ("2003".equals(push.getCode())) {

				Map<String, String> params = new HashMap<String, String>();

				params.put("id", "" + push.getData().get("id"));

				HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl(
								"app/driver/allot_detail.do"), params,
						new RequestListener(MyApplication.getInstance(), false) {

							@Override
							public void onSuccess(String response) {
								messages.remove(message);
								JsonParser<OrderAllot> order = new JsonParser<OrderAllot>();
								OrderAllot allot = order.parserEntity(response,
										OrderAllot.class);

								Intent intent = new Intent(
										MyApplication.getInstance(),
										OrderDetailActivity.class);
								intent.putExtra("orderAllot", allot);
								intent.putExtra("allot_id", allot.getId());

								noti(
										MyApplication.getInstance(),
										intent,
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_add_allot_title),
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_add_allot_content),
										allot.getId());
							};

							public void onError(String error) {
								calTimes(message);
							}

							public void onException(Exception e) {
								calTimes(message);
							}

						});

			} else if ("2004".equals(push.getCode())) {
				Map<String, String> params = new HashMap<String, String>();

				params.put("id", "" + push.getData().get("id"));

				HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl(
								"app/driver/allot_detail.do"), params,
						new RequestListener(MyApplication.getInstance(), false) {

							@Override
							public void onSuccess(String response) {
								messages.remove(message);

								JsonParser<OrderAllot> order = new JsonParser<OrderAllot>();
								OrderAllot allot = order.parserEntity(response,
										OrderAllot.class);

								Intent intent = new Intent(
										MyApplication.getInstance(),
										OrderDetailActivity.class);
								intent.putExtra("orderAllot", allot);
								intent.putExtra("allot_id", allot.getId());

								noti(
										MyApplication.getInstance(),
										intent,
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_allot_cancel_title),
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_allot_cancel_content),
										allot.getId());

							};

							public void onError(String error) {
								calTimes(message);
							}

							public void onException(Exception e) {
								calTimes(message);
							}

						});
			} else if ("2005".equals(push.getCode())) {

				Map<String, String> params = new HashMap<String, String>();

				params.put("id", "" + push.getData().get("id"));

				HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl(
								"app/driver/allot_detail.do"), params,
						new RequestListener(MyApplication.getInstance(), false) {

							@SuppressWarnings("deprecation")
							@Override
							public void onSuccess(String response) {
								messages.remove(message);

								JsonParser<OrderAllot> order = new JsonParser<OrderAllot>();
								OrderAllot allot = order.parserEntity(response,
										OrderAllot.class);

								Intent intent = new Intent(
										MyApplication.getInstance(),
										OrderDetailActivity.class);
								intent.putExtra("orderAllot", allot);
								intent.putExtra("allot_id", allot.getId());

								noti(
										MyApplication.getInstance(),
										intent,
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_allot_modify_title),
										MyApplication
												.getInstance()
												.getString(
														R.string.str_noti_allot_modify_content),
										allot.getId());

							};

							public void onError(String error) {
								calTimes(message);
							}

							public void onException(Exception e) {
								calTimes(message);
							}

						});
			} else {
				messages.remove(message);
			}
			
			// Sent for every push that parsed, whatever its code, before any detail request has
			// returned.
			Intent intent = new Intent();
			intent.setAction("com.huawei.bocar_driver.Refrush_current");
			MyApplication.getInstance().sendBroadcast(intent);

		}
	}

	/**
	 * Counts a failure and drops the message once it has failed enough. For example, failures one
	 * to three store 1, 2 and 3. The fourth failure finds 3, which is >= 3, so the message leaves
	 * both the queue and timesMap after four failed requests in all.
	 */
	private void calTimes(String message) {
		try {

			Integer times = timesMap.get(message);

			if (times == null) {
				times = 0;
			}

			if (times >= 3) {
				messages.remove(message);
				timesMap.remove(message);
			} else {
				times++;

				timesMap.put(message, times);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a notification with the default sound that opens the given intent when tapped.
	 */
	@SuppressWarnings("deprecation")
	private void noti(Context ctx, Intent intent, String tickerText,
			String message, int id) {
		NotificationManager nm = (NotificationManager) MyApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				MyApplication.getInstance(), id, intent, PendingIntent.FLAG_IMMUTABLE);

		// Shown in the channel NettyClientHandler also posts to; tapping it opens the order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs for each notification, and for an existing "default" channel the platform keeps
			// the importance and only updates the name.
			nm.createNotificationChannel(new NotificationChannel("default", ctx.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
		}
		Notification notification = new NotificationCompat.Builder(ctx, "default").setContentTitle(tickerText)
				.setContentText(message).setContentIntent(pendingIntent).build();
		// Set after build(): auto-cancel removes the notification once it is tapped, and the icon,
		// ticker and sound are written straight onto the built object.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.defaults = Notification.DEFAULT_SOUND;

		try {
			nm.notify(id, notification);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

}
