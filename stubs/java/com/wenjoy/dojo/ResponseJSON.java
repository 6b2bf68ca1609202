/*
 * Stand-in for com.wenjoy.dojo.ResponseJSON, written for this build from its caller
 * (plugins.Plugin_intent). A process-wide holder of a list of JSON objects: pages or native code add
 * objects to the list, and Plugin_intent answers the page with the whole list as a JSON array.
 */
package com.wenjoy.dojo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResponseJSON {

	private static ResponseJSON instance;

	private final List<JSONObject> jsonObjects = new ArrayList<JSONObject>();

	public static synchronized ResponseJSON getInstance() {
		if (instance == null) {
			instance = new ResponseJSON();
		}
		return instance;
	}

	public List<JSONObject> getJsonObjects() {
		return jsonObjects;
	}
}
