/*
 * Lets Volley send its requests through OkHttp. It keeps HurlStack's handling of requests and
 * responses but overrides connection creation, so each HttpURLConnection comes from an
 * OkUrlFactory over the given client. Before the factory is created, the client's DNS is set to
 * DnsResolver, so host lookups for these connections go through it.
 */
package com.zaldenix.nanajiang.network;

import android.util.Log;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.CipherSuite;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

	private static final CipherSuite[] gcmCipherSuites = {
			CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
			CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256 };

	private static final CipherSuite[] cbcCipherSuites = {
			CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
			CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA };

	private final OkUrlFactory urlFactory;

	public OkHttpStack() {
		this(new OkHttpClient());
	}

	public OkHttpStack(OkHttpClient client) {
		// A null client is rejected up front rather than failing later, when a connection is
		// opened.
		if (client == null) {
			throw new NullPointerException("Client must not be null.");
		}

		Log.d("OkHttpStack", "OkHttpStack");
		// The resolver is set on the client before the client is wrapped by the factory below.
		client.setDns(new DnsResolver());

		urlFactory = new OkUrlFactory(client);
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return urlFactory.open(url);
	}
}
