package io.selrerix.android.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's push client over MQTT (server: system property selrerix.server). Every message is broadcast to the app as
 * MESSAGE_RECEIVED_ACTION (topics under "presence/" as PRESENCE_RECEIVED_ACTION) with the extras MQTT_TOPIC and
 * MQTT_MSG and the app's package name as category; connection changes as MESSAGE_CONNECTED_ACTION and
 * MESSAGE_DISCONNECTED_ACTION. Broadcasts are sent on the main thread. Topics asked for while not connected are
 * subscribed once the connection is up, and again after every reconnect.
 */
public class SelreRixManager {
	public static final String MESSAGE_RECEIVED_ACTION = "io.selrerix.android.intent.MESSAGE_RECEIVED";
	public static final String MESSAGE_CONNECTED_ACTION = "io.selrerix.android.intent.CONNECTED";
	public static final String MESSAGE_DISCONNECTED_ACTION = "io.selrerix.android.intent.DISCONNECTED";
	public static final String PRESENCE_RECEIVED_ACTION = "io.selrerix.android.intent.PRESENCE_RECEIVED";
	public static final String MQTT_TOPIC = "io.selrerix.android.MQTT_TOPIC";
	public static final String MQTT_MSG = "io.selrerix.android.MQTT_MSG";
	private static final String PRESENCE_PREFIX = "presence/";

	private static Context context;
	private static MqttAsyncClient client;
	/** Every topic wanted, with the listener still waiting for its first subscription (null once told). */
	private static final Map<String, IMqttActionListener> topics = new LinkedHashMap<String, IMqttActionListener>();
	private static String alias;

	/** Connects (replacing an earlier client); reconnects by itself when the connection fails or drops. */
	public static synchronized void start(Context ctx) {
		// The application context outlives any activity passed in. ctx is used only when there is
		// no application context.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		// start forgets earlier topics and the alias, so callers must subscribe again after it.
		topics.clear();
		alias = null;
		try {
			if (client != null) {
				if (client.isConnected()) {
					// No quiesce time, and up to 1 s to disconnect, before close frees the old
					// client.
					client.disconnectForcibly(0, 1000);
				}
				client.close(true);
			}
		} catch (MqttException ignored) {
		}
		try {
			final MqttAsyncClient c = new MqttAsyncClient(System.getProperty("selrerix.server", "tcp://push.homeguard.example:1883"),
					MqttAsyncClient.generateClientId(), new MemoryPersistence());
			// Set before connecting so that subscribe and setAlias see the new client. The
			// callbacks use c, the client they belong to.
			client = c;
			c.setCallback(new MqttCallbackExtended() {
				@Override
				public void connectComplete(boolean reconnect, String serverURI) {
					// Runs on the first connect and on every reconnect. With a clean session the
					// server keeps no subscriptions, so every topic is sent again.
					resubscribe(c);
					broadcast(MESSAGE_CONNECTED_ACTION, null, null);
				}

				@Override
				public void connectionLost(Throwable cause) {
					broadcast(MESSAGE_DISCONNECTED_ACTION, null, null);
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					// Topics under presence/ get their own action so that receivers can filter
					// them apart.
					broadcast(topic.startsWith(PRESENCE_PREFIX) ? PRESENCE_RECEIVED_ACTION : MESSAGE_RECEIVED_ACTION, topic,
							new String(message.getPayload(), "UTF-8"));
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setAutomaticReconnect(true);
			options.setCleanSession(true);
			c.connect(options, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
				}

				@Override
				public void onFailure(IMqttToken token, Throwable e) {
					try {
						c.reconnect(); // automatic reconnect covers only lost connections: retry the first one too
					} catch (MqttException ignored) {
					}
				}
			});
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void subscribe(Context ctx, String[] topicFilters, IMqttActionListener listener) {
		// When not connected, the topics wait in the map with their listener until
		// connectComplete. When connected, they are subscribed now and stored with null, so a
		// reconnect resubscribes them without calling the listener again.
		boolean connected = client != null && client.isConnected();
		for (String t : topicFilters) {
			topics.put(t, connected ? null : listener);
		}
		if (connected) {
			subscribe(client, topicFilters, listener);
		}
	}

	/** The alias is the topic of the messages for this user: subscribes to it, dropping the previous one ("" = none). */
	public static synchronized void setAlias(Context ctx, String newAlias, IMqttActionListener listener) {
		// The old alias is dropped only when it differs from the new one. Setting the same alias
		// again keeps its subscription.
		if (alias != null && !alias.isEmpty() && !alias.equals(newAlias)) {
			topics.remove(alias);
			if (client != null && client.isConnected()) {
				try {
					client.unsubscribe(alias);
				} catch (MqttException ignored) {
				}
			}
		}
		alias = newAlias;
		// newAlias must not be null. An empty one means no alias, and the listener, which must
		// then be non-null, is told of success at once with a null token.
		if (newAlias.isEmpty()) {
			listener.onSuccess(null);
		} else {
			subscribe(ctx, new String[] { newAlias }, listener);
		}
	}

	/**
	 * Called from connectComplete. Being synchronized with subscribe and setAlias, it walks a
	 * topic map that cannot change underneath it.
	 */
	private static synchronized void resubscribe(MqttAsyncClient c) {
		for (Map.Entry<String, IMqttActionListener> e : topics.entrySet()) {
			subscribe(c, new String[] { e.getKey() }, e.getValue());
			// Each waiting listener is called for one subscription only; later reconnects pass
			// null.
			e.setValue(null);
		}
	}

	private static void subscribe(MqttAsyncClient c, String[] topicFilters, IMqttActionListener listener) {
		int[] qos = new int[topicFilters.length];
		// Every topic is subscribed at QoS 1 (at least once), so a message may arrive more than
		// once.
		Arrays.fill(qos, 1);
		try {
			c.subscribe(topicFilters, qos, null, listener);
		} catch (MqttException e) {
			if (listener != null) {
				listener.onFailure(null, e);
			}
		}
	}

	private static void broadcast(String action, String topic, String msg) {
		// Both category and package are the app's own, so only this app receives the broadcast.
		final Intent intent = new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName())
				.putExtra(MQTT_TOPIC, topic).putExtra(MQTT_MSG, msg);
		// Captured now, so the posted runnable keeps this context even if start replaces the field
		// first.
		final Context ctx = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ctx.sendBroadcast(intent);
			}
		});
	}
}
