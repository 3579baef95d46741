/*
 * Wraps Jackson for converting between JSON text and Java objects. Reads use one shared
 * ObjectMapper, and writes use a separate writer that pretty-prints its output.
 */
package com.zaldenix.nanajiang.network;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

/**
 * 简单封装Jackson，实现JSON String<->Java Object的Mapper.
 * 
 */
public class JsonMapper {
	protected static final ObjectMapper MAPPER = new ObjectMapper();
	protected static final ObjectWriter PRETTY_WRITER = new ObjectMapper()
			.writer().withDefaultPrettyPrinter();

	public static <T> T fromJson(String jsonString, Class<T> clazz) throws IOException {
		return MAPPER.readValue(jsonString, clazz);
	}

	/**
	 * json反序列化成parametrized类型(泛型)的类
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJsonParametric(String jsonString,
			Class<?> parametrized, Class<?> parameters) throws IOException {
		// Builds a type such as JsonData<Notification> from the two classes, so the nested data is
		// bound to the given parameter class instead of a generic map; BaseNetwork uses this to
		// parse every reply.
		return (T) MAPPER.readValue(
				jsonString,
				MAPPER.getTypeFactory().constructParametricType(parametrized,
						parameters));
	}

	public static String toJson(Object object) throws IOException {
		// A null object yields null rather than the JSON text "null".
		if (object == null)
			return null;

		return PRETTY_WRITER.writeValueAsString(object);
	}
}
