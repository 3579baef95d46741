/*
 * Buffers channel stats in a shared queue and drains them into size-limited upload batches. Events
 * enter through record, while setUploadInterval opens an upload window that hasPending closes once
 * it has run longer than the interval. pollBatch picks a byte budget from the network type, and
 * buildBatch serializes events from the queue's tail until that budget is passed. init must run
 * first because newPacket and buildBatch read the helper it creates.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.logger.LogUtils;
import com.xiaomi.channel.commonutils.network.NetworkUtils;
import com.xiaomi.channel.commonutils.stats.StatsQueue;
import com.xiaomi.channel.commonutils.stats.StatsQueue$Item;
import com.xiaomi.push.service.ConfigManager;
import com.xiaomi.push.service.DeviceInfo;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.ConnectionManager;
import com.xiaomi.smack.util.SmackUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.l$a;

/**
 * Collects channel stats and builds the batches to upload.
 */
public class StatsManager {

	private StatsHelper helper;
	private StatsQueue store = StatsQueue.getInstance();
	private boolean enabled = false;
	private int intervalMs;
	private long startTime;
	private String host;

	/**
	 * A zero-valued item carries a ready event as its payload; a nonzero item becomes a counter
	 * event with its value and annotation; a zero item without an event payload yields null.
	 */
	private com.xiaomi.push.thrift.StatsEvent toPacket(StatsQueue$Item stat) {
		com.xiaomi.push.thrift.StatsEvent packet = null;
		if (stat.value == 0) {
			if (stat.payload instanceof com.xiaomi.push.thrift.StatsEvent) {
				packet = (com.xiaomi.push.thrift.StatsEvent) stat.payload;
			}
		} else {
			packet = newPacket();
			packet.setType(com.xiaomi.push.thrift.StatsEventType.CHANNEL_STATS_COUNTER.getValue());
			packet.setValue(stat.value);
			packet.setAnnotation(stat.annotation);
		}
		return packet;
	}

	/**
	 * Retrieve singleton.
	 *
	 * @return the shared instance
	 */
	public static StatsManager getInstance() {
		return StatsManager$InstanceHolder.INSTANCE;
	}

	private com.xiaomi.push.thrift.StatsEvents buildBatch(int approximateSize) {
		List<com.xiaomi.push.thrift.StatsEvent> packets = new ArrayList<com.xiaomi.push.thrift.StatsEvent>();
		com.xiaomi.push.thrift.StatsEvents batch = new com.xiaomi.push.thrift.StatsEvents(host, packets);
		if (!NetworkUtils.isWifi(helper.context)) {
			batch.setOperator(DeviceInfo.getSimOperator(helper.context));
		}
		org.apache.thrift.transport.b buf = new org.apache.thrift.transport.b(approximateSize);
		// Events are serialized into this buffer only to measure them; its length is the running
		// total checked against the budget.
		TProtocol proto = new l$a().a(buf);

		try {
			// The header is written first so its size also counts toward the budget.
			batch.write(proto);
		} catch (TException e1) {
		}
		LinkedList<StatsQueue$Item> stats = store.getItems();
		try {
			while (stats.size() > 0) {
				com.xiaomi.push.thrift.StatsEvent packet = toPacket(stats.getLast());
				if (packet != null) {
					packet.write(proto);
				}
				// An event is kept only if the total still fits; the first one to overflow stays
				// queued for a later batch. With a 375-byte budget and 300 bytes written, a
				// 100-byte event stops the loop.
				if (buf.a_() <= approximateSize) {
					if (packet != null) {
						packets.add(packet);
					}
					// Items that produced no event are removed too, so they are dropped rather
					// than retried.
					stats.removeLast();
				} else {
					break;
				}
			}
		} catch (NoSuchElementException e) {
		} catch (TException e) {
		}
		LogUtils.log("stat approximate size = " + buf.a_());
		return batch;
	}

	static StatsHelper getHelper() {
		return StatsManager$InstanceHolder.INSTANCE.helper;
	}

	private void markStart() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
	}

	private void checkExpired() {
		// After the window outlasts intervalMs, uploads stop and startTime is cleared so a later
		// interval change can start a new window.
		if (enabled && (System.currentTimeMillis() - startTime) > intervalMs) {
			this.enabled = false;
			this.startTime = 0;
		}
	}

	/**
	 * Set expiration time of uploading.
	 *
	 * @param seconds
	 *            seconds from now.
	 */
	public void setUploadInterval(int seconds) {
		if (seconds > 0) {
			this.enabled = true;
			int milliseconds = (int) Math.min(seconds * 1000L, Integer.MAX_VALUE);
			// Caps at one week, 604800000 ms; the multiply is done in long so that large seconds
			// reach this cap instead of overflowing.
			if (milliseconds > 7 * 24 * 3600 * 1000) {
				milliseconds = 7 * 24 * 3600 * 1000;
			}
			// The window start is set only when the interval differs and startTime is 0; for
			// example, 3600 seconds gives 3600000 ms.
			if (this.intervalMs != milliseconds) {
				this.intervalMs = milliseconds;
				markStart();
			}
		}
	}

	/**
	 * Initialize statManager.
	 */
	public synchronized void init(XMPushService service, ConnectionManager connection) {
		helper = new StatsHelper(service);
		host = "";
		if (connection != null) {
			connection.addConnectionListener(helper);
		}
		ConfigManager.getInstance().addListener(new StatsConfigListener(this));
	}

	synchronized void record(com.xiaomi.push.thrift.StatsEvent packet) {
		store.add(packet);
	}

	/**
	 * Check whether this Manager is ready to report or not.
	 *
	 * @return true if ready, false otherwise.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	boolean hasPending() {
		checkExpired();
		return enabled && store.getCount() > 0;
	}

	synchronized com.xiaomi.push.thrift.StatsEvents pollBatch() {
		// Returns null when uploads are off, the window has expired, or the queue is empty.
		if (hasPending()) {
			int wifiSize = 750;
			int mobileSize = 375;
			int approximateSize = NetworkUtils.isWifi(SmackUtils.getContext()) ? wifiSize : mobileSize;
			return buildBatch(approximateSize);
		}
		return null;
	}

	com.xiaomi.push.thrift.StatsEvent newPacket() {
		com.xiaomi.push.thrift.StatsEvent packet = new com.xiaomi.push.thrift.StatsEvent();
		packet.setNetworkName(NetworkUtils.getNetworkName(helper.context));
		packet.channelId = 0;
		packet.value = 1;
		// Time is stored in whole seconds since the epoch; value 1 and channelId 0 are defaults
		// for callers to override.
		packet.setTime((int) (System.currentTimeMillis() / 1000));
		if (helper.connection != null) {
			packet.setServerIp(helper.connection.getServerIp());
		}
		return packet;
	}
}
