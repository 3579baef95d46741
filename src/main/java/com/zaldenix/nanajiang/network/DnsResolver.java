/*
 * Replaces OkHttp's host lookup. For each host it first asks HostUtils for a list of addresses and
 * turns each entry into an InetAddress. It falls back to the system resolver when
 * AppUtils.isArrayEmpty says that list is empty. OkHttpStack installs it on its client, so
 * requests sent through that stack resolve their hosts here.
 */
package com.zaldenix.nanajiang.network;

import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.HostUtils;
import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsResolver implements Dns {

	public static Map<String, String> hosts = new HashMap<String, String>();

	@Override
	public List<InetAddress> lookup(String host) throws UnknownHostException {
		// A null host fails like an unknown one instead of reaching the lookups.
		if (host == null) {
			throw new UnknownHostException("host == null");
		}

		List<InetAddress> lookupAddrs;

		String[] ips = HostUtils.lookupIps(host);
		if (AppUtils.isArrayEmpty(ips)) {
			lookupAddrs = Arrays.asList(InetAddress.getAllByName(host));
		} else {
			lookupAddrs = new ArrayList<InetAddress>();
			for (int i = 0; i < ips.length; i++) {
				// An entry that cannot be resolved throws UnknownHostException, which aborts the
				// whole lookup rather than skipping that entry.
				InetAddress lookupAddr = InetAddress.getByName(ips[i]);
				lookupAddrs.add(lookupAddr);
			}
		}

		return lookupAddrs;
	}
}
