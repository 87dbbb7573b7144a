package com.fw.gps.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The running application: keeps the open screens, so that exit can finish them all, and the
 * logged-in user's device list.
 */
public class Application extends android.app.Application {

	private static Application instance;

	public static List<Object> monitorList = new ArrayList<>();
	public static Map<String, Object> monitorMap = new HashMap<>();

	private static JSONArray deviceList = new JSONArray();

	private final List<Activity> activities = new LinkedList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public void exit() {
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
	}

	/** The devices of the logged-in user, entries with id, name, model and sn. */
	public static JSONArray getDeviceList() {
		return deviceList;
	}

	public static void setDeviceList(JSONArray devices) {
		deviceList = devices;
	}
}
