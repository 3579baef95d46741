/*
 * Checks HostUtils' HTTP DNS lookup against a StubServer whose answers carry a settable TTL; the
 * server's received "d" requests count the lookups that really went out. It also round-trips a
 * SerializableCookie and checks how PushModel parses and how EventModel writes JSON. Each DNS test
 * looks up its own host name, so one test's cached answer cannot change another's request count.
 */
package com.zaldenix.nanajiang.network;

import com.zaldenix.nanajiang.model.PushModel;
import com.zaldenix.nanajiang.statistics.EventModel;
import com.zaldenix.nanajiang.util.HostUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HostUtils' HTTP DNS cache and TTL, SerializableCookie, PushModel.parse and EventModel. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsAndModelsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        HostUtils.dnsServer = server.dnsAddress();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void answersAreCachedForFourFifthsOfTheirTtl() throws Exception {
        // With a TTL of 1 s the answer stays cached for 4/5 of it, 800 ms. A lookup right away is
        // served from cache, while one after 900 ms asks the server again.
        server.dnsTtl = 1;
        // For an IP-literal name this server answers with the same address.
        assertArrayEquals(new String[] { "127.0.0.2" }, HostUtils.lookupIps("127.0.0.2"));
        HostUtils.lookupIps("127.0.0.2");
        assertEquals(1, server.received("GET", "d").size());
        Thread.sleep(900);
        HostUtils.lookupIps("127.0.0.2");
        assertEquals(2, server.received("GET", "d").size());
    }

    @Test
    public void zeroTtlFallsBackToTheDefault() throws Exception {
        // If zero were used, 4/5 of it would expire at once and the later lookup would ask again;
        // the single request shows a longer default applied, one lasting past 900 ms.
        server.dnsTtl = 0;
        HostUtils.lookupIps("127.0.0.3");
        Thread.sleep(900);
        HostUtils.lookupIps("127.0.0.3");
        assertEquals(1, server.received("GET", "d").size());
    }

    @Test
    public void enterpriseNamesAreSentEncrypted() {
        assertArrayEquals(new String[] { "nana.mainsite.net.example" }, HostUtils.lookupIps("nana.mainsite.net.example"));
        String query = server.received("GET", "d").get(0);
        // The query carries an id parameter and no plain text of the host name, so the name
        // travels encrypted.
        assertTrue(query.contains("&id=") && !query.contains("mainsite"));
    }

    @Test
    public void serializableCookieKeepsEveryField() throws Exception {
        HttpCookie cookie = new HttpCookie("session", "abc");
        cookie.setDomain("example.com");
        cookie.setPath("/v0.2");
        cookie.setMaxAge(600);
        cookie.setSecure(true);
        cookie.setVersion(1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Standard Java serialization of the wrapper; getCookie on the copy read back rebuilds the
        // HttpCookie whose fields are compared.
        new ObjectOutputStream(bytes).writeObject(new SerializableCookie(cookie));
        HttpCookie back = ((SerializableCookie) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
        assertEquals("session=abc", back.getName() + "=" + back.getValue());
        assertEquals("example.com/v0.2", back.getDomain() + back.getPath());
        assertTrue(back.getMaxAge() == 600 && back.getSecure() && back.getVersion() == 1);
    }

    @Test
    public void pushModelParseKeepsDefaultsAndStopsAtABadType() throws Exception {
        // A null object gives null instead of an exception.
        assertNull(PushModel.parse(null));
        // A non-numeric type leaves type at its default 0, while the title and the JSON null url
        // are still set.
        PushModel model = PushModel.parse(new JSONObject("{\"title\":\"t\",\"url\":null,\"type\":\"x\"}"));
        assertEquals("t", model.getTitle());
        assertNull(model.getUrl());
        assertEquals(0, model.getType());
        // A numeric string type is converted to the int 101.
        assertEquals(101, PushModel.parse(new JSONObject("{\"type\":\"101\"}")).getType());
    }

    @Test
    public void eventModelWritesOnlyFilledFieldsAsJson() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "alarm");
        // The null subject is left out of the JSON, and traceId carries the shared session id.
        JSONObject json = new JSONObject(new EventModel("main", null, "open", params).toJsonString());
        assertEquals("alarm", json.getJSONObject("params").getString("from"));
        assertFalse(json.has("subject"));
        assertEquals(EventModel.SESSION_TRACE_ID, json.getString("traceId"));
        EventModel empty = new EventModel("main", "s", "e", Collections.<String, String>emptyMap());
        // An empty params map is stored as null and then left out of the JSON.
        assertNull(empty.getParams());
        assertFalse(new JSONObject(empty.toJsonString()).has("params"));
    }
}
