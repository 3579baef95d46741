/*
 * Resolves a host name to IP addresses over HTTP against a DNS server and caches the answers per
 * host. lookupIps serves an unexpired cache entry or calls fetchIps, which sends a GET to
 * dnsServer, parses a reply of the form "ip1;ip2,ttl" and sets the shared currentTtl that
 * lookupIps then uses as the entry's lifetime. Hosts with the two enterprise suffixes are
 * DES-encrypted and hex-encoded in the query, and their reply is decrypted with the same key
 * before parsing. Where a reply cannot be used the host itself is returned as its only address,
 * while an I/O failure yields null.
 */
package com.zaldenix.nanajiang.util;

import android.util.Log;

import com.qiniu.android.dns.util.Hex;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HostUtils {

    /**
     * Keyed by the host string exactly as passed to lookupIps, before fetchIps trims it.
     */
    private static HashMap<String, CacheEntry> ipCache = new HashMap<String, CacheEntry>();
    private static OkHttpClient httpClient;

    /**
     * Milliseconds; written by fetchIps and read by lookupIps straight after, so it carries one
     * fetch's lifetime into the entry built from that fetch.
     */
    private static long currentTtl;

    private static long defaultTtl = 20 * 60 * 1000; //20min

    public static String dnsServer = "119.29.29.29";

    private static SecretKeySpec desKey;

    static {
        byte[] key = null;
        try {
            key = "YOUR_KEY".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        desKey = new SecretKeySpec(key, "DES");
    }


    private static void  initHttpClient() {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(2, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(2, TimeUnit.SECONDS);
        httpClient.setReadTimeout(2, TimeUnit.SECONDS);
        // Redirects are not followed, so fetchIps sees the redirect response itself and falls back
        // to the host.
        httpClient.setFollowRedirects(false);
    }

    public static String[] lookupIps(String host) {
        CacheEntry ce = ipCache.get(host);
        String[] result = null;
        if (ce != null && System.currentTimeMillis() < ce.expiresAt) {
            result = ce.getIps();
            Log.d("HttpDNS", "get ips from cache:" + host);
        } else {
            Log.d("HttpDNS:", "begin:" + host);
            result = fetchIps(host);
            Log.d("HttpDNS:", "end:" + host);

            long cachedTime = System.currentTimeMillis();
            // Every non-empty result is cached, including a single-host fallback, which lives for
            // the 20-minute default; an empty result returns null and leaves any expired entry in
            // the map.
            if (AppUtils.isArrayEmpty(result)) {
                result = null;
            } else {
                ce = new CacheEntry(cachedTime, cachedTime + currentTtl, result);
                ipCache.put(host, ce);
                Log.d("HttpDNS", "add ips to cache:" + host);
                Log.d("HttpDNS", "get ips:" + host + " ");
            }
        }
        return  result;
    }



    private static String[] fetchIps(String host) {
        String[] result = null;
        boolean usingEnterpriseDomain = false;
        if (!AppUtils.isBlank(host)) {
            host = host.trim();
            usingEnterpriseDomain = isEnterpriseDomain(host);

            if (httpClient == null) {
                initHttpClient();
            }

            try {
                String url = null;
                if (usingEnterpriseDomain) {
                    String encryptedHost = encryptDomain(host);
                    url = "http://" + dnsServer + "/d?dn=" + encryptedHost;
                } else {
                    url = "http://" + dnsServer + "/d?dn=" + host;
                }
                url += "&ttl=1";
                // Reset first so every outcome that parses no TTL, including the host fallbacks,
                // keeps the 20-minute default.
                currentTtl = defaultTtl;
                Request request = new Request.Builder().url(url).build();

                Response response = httpClient.newCall(request).execute();

                if (response.isRedirect()) {
                    Log.d("HttpDNS", "isRedirect");
                    response.body().close();
                    result = new String[]{ host };
                } else {
                    Log.d("HttpDNS", "response code " + Integer.toString(response.code()));

                    String resp = response.body().string();
                    Log.d("HttpDNS", "getips from httpdns: " + host + " " + resp);

                    if (AppUtils.isBlank(resp)) {
                        result = new String[]{ host };
                    } else {
                        resp = resp.trim();
                        if (usingEnterpriseDomain) {
                            resp = decryptIps(resp);
                            if (AppUtils.isBlank(resp)) {
                                return new String[]{ host };
                            }
                        }
                        if (!resp.contains(",")) {
                            result = new String[]{ host };
                        } else {
                            String[] ipsAndTtl = resp.split(",");
                            // Anything but exactly one ips part and one TTL part falls back to the
                            // host.
                            if (ipsAndTtl.length != 2) {
                                result = new String[]{host};
                            } else {
                                String ips = ipsAndTtl[0];
                                currentTtl = Long.valueOf(ipsAndTtl[1]);
                                currentTtl *= 1000;
                                Log.d("HttpDNS", "ttl = " + ipsAndTtl[1]);
                                if (currentTtl == 0) {
                                    currentTtl = defaultTtl;
                                }

                                // cache for 80% of the returned TTL
                                currentTtl *= 0.8;
                                // A single address becomes a one-element array; split parts are
                                // kept untrimmed.
                                if (!ips.contains(";")) {
                                    result = new String[]{ips.trim()};
                                } else {
                                    result = ips.split(";");
                                }
                            }
                        }
                    }
                }

            } catch (IOException e) {
                // Null is not cached by lookupIps, so the next call fetches again.
                result = null;
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Only hosts ending in one of these two suffixes take the encrypted query path.
     */
    private static boolean isEnterpriseDomain(String host) {
        boolean usingEnterpriseDomain = false;

        if (!AppUtils.isBlank(host)) {

            if (host.endsWith("mainsite.net.example")) {
                usingEnterpriseDomain = true;
                Log.d("HttpDNS", "UsingEnterprise");
            } else if (host.endsWith("mainsite.com.example")) {
                usingEnterpriseDomain = true;
                Log.d("HttpDNS", "UsingEnterprise");
            }
        }
        return usingEnterpriseDomain;
    }

    private static String encryptDomain(String host) {
        String result = null;
        try {
            Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
            byte[] cleartext = host.getBytes("utf-8");
            byte[] cipherText = encryptCipher.doFinal(cleartext);
            // The hex text becomes the dn value, and the id parameter is carried in the same
            // string.
            String ciphertext = Hex.encodeHexString(cipherText);
            ciphertext += "&id=YOUR_ACCOUNT_ID";
            result = ciphertext;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    private static String decryptIps(String resp) {
        String result = null;
        Cipher decryptCipher = null;
        try {
            decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, desKey);

            char[] carray = resp.toCharArray();
            // The reply is hex of DES/ECB/PKCS5 ciphertext under the key encryptDomain uses; any
            // hex, padding or key error yields null, which fetchIps turns into the host fallback.
            byte[] cipherText = Hex.decodeHex(carray);
            byte[] decryptedText = decryptCipher.doFinal(cipherText);
            result = new String(decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
