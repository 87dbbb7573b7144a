/*
 * Sign-in screen that fills in the last saved login name, refuses an empty name or password, and
 * posts both to the service's Login method with the login type and the phone's UTC offset. The
 * reply arrives in onResult on the main thread. A state of 1001, or any other nonzero state, shows
 * a toast and keeps the screen open. A state of 0 stores the user, token and first device in
 * AppData, hands the whole device array to Application and opens Home. loginMode is written by
 * login() and read back in onResult, so the mode that gets saved is the one chosen when the
 * request was sent.
 */
package com.fw.acsh.cyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.ToastUtil;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: by user account (LoginType 0) or by the device's serial number (LoginType 1).
 */
public class Login extends BActivity implements WebService.Callback {
	EditText nameText;
	EditText passwordText;
	RadioGroup typeGroup;
	/**
	 * 1 when the device radio button was checked at send time, else 0. It is kept here so onResult
	 * saves the mode that the request used.
	 */
	int loginMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		nameText = (EditText) findViewById(R.id.editText_name);
		passwordText = (EditText) findViewById(R.id.editText_password);
		typeGroup = (RadioGroup) findViewById(R.id.radioGroup_type);

		String loginName = AppData.getInstance(this).getLoginName();
		if (!TextUtils.isEmpty(loginName)) {
			nameText.setText(loginName);
		}

		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The name is trimmed, but the password is sent exactly as typed, so leading or trailing
		// spaces in the password count.
		String name = nameText.getText().toString().trim();
		String password = passwordText.getText().toString();
		if (name.length() == 0 || password.length() == 0) {
			ToastUtil.show(this, getString(R.string.name_or_password_empty));
			return;
		}
		loginMode = typeGroup.getCheckedRadioButtonId() == R.id.radioButton_device ? 1 : 0;

		// Type 0 comes back unchanged in onResult. true makes WebService show its loading dialog
		// until the reply arrives.
		WebService request = new WebService(this, 0, true, "Login");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Name", name);
		params.put("Pass", password);
		params.put("LoginType", loginMode);
		params.put("TimeZones", AppData.getInstance(this).getTimeZone());
		request.setCallback(this);
		request.execute(params);
	}

	@Override
	public void onResult(String method, int type, String response) {
		try {
			JSONObject jo = new JSONObject(response);
			int state = jo.getInt("state");
			if (state == 1001) {
				ToastUtil.show(this, getString(R.string.wrong_password));
				return;
			} else if (state != 0) {
				ToastUtil.show(this, getString(R.string.no_such_user));
				return;
			}
			AppData appData = AppData.getInstance(this);
			appData.setUserId(jo.getInt("userId"));
			appData.setToken(jo.getString("token"));
			appData.setLoginMode(loginMode);
			appData.setLoginName(nameText.getText().toString().trim());
			appData.setMapType(jo.getInt("mapType"));
			appData.setReportEnabled(jo.getInt("report"));

			// The first device of the list becomes the selected one.
			JSONArray arr = jo.getJSONArray("arr");
			Application.setDeviceList(arr);
			// If arr is empty, getJSONObject(0) throws. As with any missing key, the JSONException
			// is only printed, so the screen stays open and the values already written stay
			// stored.
			JSONObject device = arr.getJSONObject(0);
			appData.setDeviceId(device.getInt("id"));
			appData.setDeviceName(device.getString("name"));
			appData.setDeviceModel(device.getInt("model"));
			appData.setSelectedDeviceSn(device.getString("sn"));
			appData.setCommandSupport(device.getString("support"));
			appData.setPenetrateEnabled(device.getInt("penetrate") == 1);
			appData.setLongAudioSupported(device.getInt("longAudio") == 1);

			Intent intent = new Intent();
			intent.setClass(this, Home.class);
			startActivity(intent);
			// finish() takes Login off the back stack, so pressing back on Home does not return
			// here.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
