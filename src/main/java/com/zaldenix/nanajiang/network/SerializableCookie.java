/*
 * Makes an HttpCookie storable with Java serialization. The cookie field is transient, and
 * writeObject and readObject store and restore its attributes one by one in a fixed order. After
 * deserialization, getCookie returns a new HttpCookie rebuilt from those stored attributes.
 */
package com.zaldenix.nanajiang.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * 可序列化的cookie对象
 */
public class SerializableCookie implements Serializable {
	
	/**
	 * Changing this value makes cookies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -6051428667568260064L;
	
	/**
	 * The field is transient because HttpCookie is not Serializable, so its state travels only
	 * through the custom methods below.
	 */
	private transient HttpCookie cookie;

	public SerializableCookie(HttpCookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * 自定义反序列化
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Reads must follow exactly the order and types used in writeObject; swapping two reads
		// would assign values to the wrong attributes or fail with a cast or stream error.
		String name = (String) stream.readObject();
		String value = (String) stream.readObject();
		// Name and value are read first because the HttpCookie constructor takes them; the
		// remaining attributes are applied with setters.
		cookie = new HttpCookie(name, value);
		cookie.setComment((String) stream.readObject());
		cookie.setCommentURL((String) stream.readObject());
		cookie.setDiscard(stream.readBoolean());
		cookie.setDomain((String) stream.readObject());
		cookie.setMaxAge(stream.readLong());
		cookie.setPath((String) stream.readObject());
		cookie.setPortlist((String) stream.readObject());
		cookie.setSecure(stream.readBoolean());
		cookie.setVersion(stream.readInt());
	}

	/**
	 * 自定义序列化（把Cookie的所有属性序列化）
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The write order here defines the stream layout that readObject must mirror.
		stream.writeObject(cookie.getName());
		stream.writeObject(cookie.getValue());
		stream.writeObject(cookie.getComment());
		stream.writeObject(cookie.getCommentURL());
		stream.writeBoolean(cookie.getDiscard());
		stream.writeObject(cookie.getDomain());
		stream.writeLong(cookie.getMaxAge());
		stream.writeObject(cookie.getPath());
		stream.writeObject(cookie.getPortlist());
		stream.writeBoolean(cookie.getSecure());
		stream.writeInt(cookie.getVersion());
	}

	public HttpCookie getCookie() {
		return cookie;
	}
}
