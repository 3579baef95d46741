/*
 * Holds one analytics event and renders it as a single JSON object for the server, adding the
 * device id and a per-process trace id. setParams flattens a string map into a JSON object string
 * once. toJsonString assembles the full record and caches it in jsonString, so later field changes
 * do not show up in its output unless setJsonString replaces the cache. Blank string fields are
 * left out of the output, while timestamp and traceId are always written.
 */
package com.zaldenix.nanajiang.statistics;

import com.zaldenix.nanajiang.util.AppUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.io.JsonStringEncoder;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 为服务器提供的事件数据模型。 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class EventModel implements Serializable {
	private static final long serialVersionUID = -1577541774195355336L;

	/**
	 * Generated once when the class loads, so every event from the same process carries the same
	 * trace id.
	 */
	public static final String SESSION_TRACE_ID = UUID.randomUUID().toString();
	
	private String deviceId;
	
	private String event;
	
	/**
	 * Stays -1 until setLocalId is called.
	 */
	private long localId = -1;
	
	private String page;
	
	private String params;
	
	private String subject;
	
	/**
	 * Stays -1 until set; the map constructor sets it to the current time.
	 */
	private long timestamp = -1;
	
	/**
	 * Cached result of toJsonString; a blank value makes the next call rebuild it.
	 */
	private String jsonString;
	
	/**
	 * Copies the event fields but not deviceId or the cached JSON, so the copy looks up its own
	 * device id and builds fresh JSON. A null model leaves the defaults.
	 */
	public EventModel(EventModel model) {
		super();
		if (model != null) {
			this.localId = model.getLocalId();
			this.page = model.getPage();
			this.subject = model.getSubject();
			this.event = model.getEvent();
			this.params = model.getParams();
			this.timestamp = model.getTimestamp();
		}
	}
	
	public EventModel(){
		
	}
	
	public EventModel(String page, String subject, String event,
			Map<String,String> params){
		this.page = page;
		this.subject = subject;
		this.event = event;
		this.setParams(params);
		this.setTimeStampToCurrent();
	}
	
	/**
	 * Looked up on first use and kept afterwards; toJsonString calls this, so serializing an event
	 * triggers the lookup.
	 */
	public String getDeviceId() {
		if (deviceId == null) {
			deviceId = AppUtils.getDeviceId();
		}
		return deviceId;
	}

	public String getEvent() {
		return event;
	}

	public long getLocalId() {
		return localId;
	}

	public String getPage() {
		return page;
	}

	public String getParams() {
		return params;
	}

	public String getSubject() {
		return subject;
	}

	public long getTimestamp() {
		return timestamp;
	}	
	
	public void setEvent(String event) {
		this.event = event;
	}

	public void setJsonString(String jsonString){
		this.jsonString = jsonString;
	}
	
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public void setPage(String page) {
		this.page = page;
	}
	
	public void setParams(String params) {
		this.params = params;
	}
	
	/**
	 * A null or empty map returns early and leaves any earlier params value in place.
	 */
	public void setParams(Map<String,String> params) {
		
		if(params == null || params.size()==0){
			return;
		}
		
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");
		// Keys and values are escaped as JSON strings (quotes, backslashes, control characters).
		JsonStringEncoder encoder = JsonStringEncoder.getInstance();
		Set<Entry<String,String>> entrySet 
		= params.entrySet();
		
		for(Entry<String,String> entry: entrySet ){
			jsonBuilder.append("\"" +
					       new String(encoder.quoteAsString(String.valueOf(entry.getKey()))) + "\":\"" +
					       new String(encoder.quoteAsString(String.valueOf(entry.getValue()))) + "\",");
		}
		
		// Drops the comma after the last pair, so {a=1, b=2} ends as {"a":"1","b":"2"} (pair order
		// follows the map's iteration order).
		jsonBuilder.deleteCharAt(jsonBuilder.length()-1);
		jsonBuilder.append("}");
		
		this.params = jsonBuilder.toString();
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setTimeStampToCurrent(){
		this.timestamp = Calendar.getInstance().getTimeInMillis();
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns the cached string when one is present and builds it only otherwise.
	 */
	public String toJsonString(){	
		if(AppUtils.isBlank(jsonString)){
			StringBuilder jsonBuilder = 
			new StringBuilder();
			
			jsonBuilder.append("{");
			
			if(!AppUtils.isBlank(page)){
				jsonBuilder.append("\"page\":\"")
				   .append(page)
				   .append("\",");
			}
			
			if(!AppUtils.isBlank(subject)){
				jsonBuilder.append("\"subject\":\"")
				   .append(subject)
				   .append("\",");
			}
			
			if(!AppUtils.isBlank(event)){
				jsonBuilder.append("\"event\":\"")
				   .append(event)
				   .append("\",");
			}
			
			// params is written without surrounding quotes because setParams already produced a
			// JSON object.
			if(!AppUtils.isBlank(params)){
				jsonBuilder.append("\"params\":")
				   .append(params)
				   .append(",");
			}
			
			if(!AppUtils.isBlank(this.getDeviceId())){
				jsonBuilder.append("\"deviceId\":\"")
				   .append(this.getDeviceId())
				   .append("\",");
			}

			// Written even when unset, so an event whose time was never set carries -1.
			jsonBuilder.append("\"timestamp\":")
			   .append(timestamp)
			   .append(",");
			
			jsonBuilder.append("\"traceId\":\"")
			   .append(SESSION_TRACE_ID)
			   .append("\",");
			
			// Removes the comma after traceId; traceId is always appended last, so there is always
			// exactly one trailing comma to drop.
			jsonBuilder.deleteCharAt(jsonBuilder.length()-1);
			
			jsonBuilder.append("}");
			
			jsonString = jsonBuilder.toString();
		}
		
		return jsonString;
	}

}
