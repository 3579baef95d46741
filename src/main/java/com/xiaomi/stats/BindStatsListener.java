/*
 * Reports the outcome of one client bind attempt as a stats event. attach registers the listener
 * and captures the current connection. onStateChanged keeps only the first transition out of
 * binding and queues a job on the service. reportStats unregisters the listener and records a
 * success or failure event through StatsManager.
 */
package com.xiaomi.stats;

import com.xiaomi.push.service.ClientRegistry$ClientInfo;
import com.xiaomi.push.service.ClientRegistry$ClientInfo$StatusListener;
import com.xiaomi.push.service.ClientRegistry$ClientStatus;
import com.xiaomi.push.service.XMPushService;

/**
 * Default bind connection listener associating with the bind action.
 */
class BindStatsListener implements ClientRegistry$ClientInfo$StatusListener {
	private XMPushService service;
	private ClientRegistry$ClientStatus state;
	private ClientRegistry$ClientInfo client;
	/**
	 * Set by the first transition from binding; later transitions do not change the stored state
	 * or reason.
	 */
	private boolean stateChanged = false;
	private int bindReason;
	private com.xiaomi.smack.Connection connection;

	BindStatsListener(XMPushService service, ClientRegistry$ClientInfo client) {
		this.service = service;
		state = ClientRegistry$ClientStatus.binding;
		this.client = client;
	}

	private void detach() {
		client.removeStatusListener(this);
	}

	final void reportStats() {
		detach();
		if (stateChanged && bindReason != 11) {
			com.xiaomi.push.thrift.StatsEvent packet = StatsManager.getInstance().newPacket();
			switch (state) {
			case unbind:
				if (bindReason == 17) {
					packet.type = com.xiaomi.push.thrift.StatsEventType.BIND_TCP_READ_TIMEOUT.getValue();
				} else if (bindReason == 21) {
					packet.type = com.xiaomi.push.thrift.StatsEventType.BIND_TIMEOUT.getValue();
				} else {
					try {
						// Other unbind reasons are classified from the helper's last connection
						// error; a NullPointerException while mapping drops the event entirely.
						StatsErrorMapper$Result r = StatsErrorMapper.mapBindError(StatsManager.getHelper().getLastError());
						packet.type = r.type.getValue();
						packet.setAnnotation(r.annotation);
					} catch (NullPointerException e) {
						packet = null;
					}
				}
				break;
			case binded:
				packet.type = com.xiaomi.push.thrift.StatsEventType.BIND_SUCCESS.getValue();
				break;
			// Any other target state leaves the type unset, but the event is still recorded.
			default:
				break;
			}
			if (packet != null) {
				// Reads the connection captured by attach, so attach must have run before this.
				packet.setHost(connection.getHost());
				packet.setUser(client.userId);
				packet.value = 1;
				try {
					// The parsed id is narrowed to a byte, so "300" becomes 44; a non-numeric id
					// keeps the 0 set by newPacket.
					packet.setChannelId((byte) Integer.parseInt(client.channelId));
				} catch (NumberFormatException e) {
				}
				StatsManager.getInstance().record(packet);
			}
		}
	}

	void attach() {
		client.addStatusListener(this);
		connection = service.getCurrentConnection();
	}

	@Override
	public void onStateChanged(ClientRegistry$ClientStatus from, ClientRegistry$ClientStatus to, int reason) {
		if (!stateChanged && from == ClientRegistry$ClientStatus.binding) {
			state = to;
			bindReason = reason;
			stateChanged = true;
		}
		service.executeJob(new BindStatsJob(this, 4));
	}

}
