package com.fw.acsh.cyj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.fw.acsh.cyj.util.ToastUtil;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Setting extends BActivity  implements WebService.WebServiceListener {
	
	private List<String> menuItems;
	private String commandType;
	private Map<String,Integer> iconMap;
	private AlertDialog.Builder dialogBuilder;
	private Dialog progressDialog;
	private LinearLayout contentView;
	private String lastWhitelist1;
	private String lastWhitelist2;
	private String lastWhitelist3;
	Timer responseTimer;
	int dialogResult;
	int dialogMode;
	private int commandId;
	private int deviceModel = 0;
	private String clockSettings;
	private int commandRetryCount;
	private String serialNumber;
	private ListView listView;
	private ItemAdapter menuAdapter;
	
	/**
	 * These Handlers are created in field initializers while the activity is built on the main
	 * thread, so they post to the main looper. Timer threads go through them to touch dialogs and
	 * views.
	 */
	private Handler showWaitDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = createProgressDialog(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendwaitresponse));
				progressDialog.show();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// The null check makes a repeated dismiss message harmless, and clearing the field
				// marks that no dialog is showing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	private Handler commandResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// The dismiss is posted as a message, so it runs after this message on the same
				// looper. what == 1 means success, and any other value is treated as a timeout.
				dismissHandler.sendEmptyMessage(0);
				if (msg.what == 1) {
					ToastUtil.show(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendsuccess));
					
					// A cancelled Timer cannot schedule again, so a new Timer must be created
					// before polling restarts. purge drops the cancelled tasks from its queue.
					if (responseTimer != null) {
						responseTimer.cancel();
						responseTimer.purge();
					}
					
					// On success the settings are reloaded so the screen shows the values the
					// device just accepted.
					loadDeviceSetInfo();
				} else {
					ToastUtil.show(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendtimeout));
					if (responseTimer != null) {
						responseTimer.cancel();
						responseTimer.purge();
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	private Handler responseRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// This polls for the reply to the command in commandId, so commandId must already
				// hold the id from the send. The result is delivered to this activity's
				// WebServiceListener.
				WebService webService = new WebService(Setting.this, 2, false, "GetResponse");
				
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put( "CommandID", commandId);
				params.put( "TimeZones", AppData.getInstance(Setting.this).getTimeZones());
				
				webService.setListener(Setting.this);
				webService.request(params);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.fw.acsh.cyj.R.layout.setting);
		
		
		Application app = (Application) getApplication();
		
		// In login mode 0, the device is looked up by the selected id in the shared device list. A
		// JSON entry that fails to parse is skipped. If no entry matches, deviceModel stays 0 and
		// serialNumber stays null, so no model branch below adds items.
		if (AppData.getInstance(this).getLoginMode() == 0) {
			for (int i = 0; i < Application.getDeviceList().length(); i++) {
				try {
					JSONObject object = Application.getDeviceList().getJSONObject(i);
					if (AppData.getInstance(this).getSelectedDevice() == object.getInt("id")) {
						deviceModel = object.getInt("model");
						serialNumber = object.getString("sn");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			deviceModel = AppData.getInstance(this).getSelectedDeviceModel();
			serialNumber = AppData.getInstance(this).getSelectedDeviceSn();
		}
		
		findViewById(com.fw.acsh.cyj.R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(com.fw.acsh.cyj.R.id.button_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, SettingRecord.class);
				startActivity(intent);
			}
		});
		
		menuItems = new LinkedList<String>();
		
		// Models 69 and 106 skip the generic support flags and build their lists below. The
		// support string is split on "-" and needs at least four integer fields, and a field of 1
		// adds that item. For example, "1-0-1-1" adds oil off, set fence and remove fence.
		if (AppData.getInstance(this).getCommandSupport().length() > 0 && deviceModel != 69 && deviceModel != 106)
		{
			String[] items = (AppData.getInstance(this).getCommandSupport()).split("-");
			
			if (items.length >= 4) {
				// flags for oil off, oil on, set fence, remove fence; 1 means supported
				if (Integer.parseInt(items[0]) == 1)
				{
					menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oiloff));
				}
				
				if (Integer.parseInt(items[1]) == 1) {
					menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oilon));
				}
				
				if (Integer.parseInt(items[2]) == 1) {
					menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.setfence));
				}
				
				if (Integer.parseInt(items[3]) == 1) {
					menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.removefence));
				}
			}
		}
		
		if (deviceModel == 159) {
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.work_pattern));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.center_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.whitelist));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.voice_monitoring));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.languageAndTimeZone));
			
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.removeAlert));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.alarmVibration));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.alarmDisplacement));
			
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.shutdown));
		} else if (deviceModel == 350)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.work_pattern));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.center_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.voice_monitoring));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.languageAndTimeZone));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.query_set));
			
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.auto_answer_switch));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_sms_alert_switch));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.low_power_sms_alert_switch));
		}
		else if (deviceModel == 69)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.startup));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.turnedoff));
		} else if (deviceModel == 180 || deviceModel == 181)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.work_pattern));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.centernumber));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.devicerestart));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.devicesleep));
			
		} else if (deviceModel==332 ||deviceModel == 390)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.upload_interval));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.return_to_wake_up));
		}
		else if(deviceModel == 182)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.work_pattern));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.alarmVibration));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.fall_off_alarm));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.alarm_type));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.device_reboot));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.set_master_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.voice_monitoring));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.long_audio));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.offline_activation));
		}
		else if(deviceModel == 183)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.upload_interval));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.centernumber));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.dialing));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.instant_positioning));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_sms_alert_switch));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.low_power_sms_alert_switch));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.shock_alarm_SMS_switch));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.long_audio));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.devicerestart));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.shutdown));
		}
		else if (deviceModel == 162)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.center_number2));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.work_pattern));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.regular_boot_mode));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.monitor_on));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.monitor_off));
		} else if (deviceModel == 160)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.tracking_mode));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.power_saving));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.remove_alarm));
		} else if (deviceModel == 17)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.vibration_alarm_function_setting));
		} 
		else if (deviceModel == 39)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oiloff));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oilon));
		} 
		else if (deviceModel == 260)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.upload_interval));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.long_audio));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.alarmVibration));
		} 
		else if (deviceModel == 106)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.open_shock_alarm));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.close_shock_alarm));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.centernumber));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.penetrate));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.intelligent_mode));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.normal_mode));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.power_saving_mode));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.VOX));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.instant_positioning));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.upload_interval));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.devicerestart));
			// indexOf(...) != 0 means the serial does not start with "7018". With a null serial,
			// neither remote shutdown nor the timer switch is offered.
			if (serialNumber != null && serialNumber.indexOf("7018") != 0) {
				menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.remote_shutdown));
			}
			if (serialNumber != null && serialNumber.indexOf("8019") == 0) {
				menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.timer_switch));
			}
		} else if (deviceModel == 74)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oiloff));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.oilon));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.setfence));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.removefence));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.centernumber));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.sos_number));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.penetrate));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.devicerestart));
		}
		// This is a separate if, not part of the chain above. Model 140 gets this item in addition
		// to anything added earlier.
		if (deviceModel == 140)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.back_wake_up_set));
		}
		int currentModel = deviceModel;
		
		// These entries may repeat ones a model branch already added. The duplicate removal below
		// keeps the earlier position.
		if (AppData.getInstance(this).isPenetrateEnabled()) {
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.penetrate));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.long_audio));
		}
		
		menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.deviceinfo));
		menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.change_password));
		
		// remove duplicate entries, keeping the first occurrence
		for (int i = 0; i < menuItems.size() - 1; i++) {
			// The inner loop walks backward from the end, so removing index j never shifts an
			// entry that is still to be compared. Items compare by display text, so two different
			// resources with the same text also merge. For example, [A, B, A, C, B] becomes [A, B,
			// C].
			for (int j = menuItems.size() - 1; j > i; j--) {
				if (menuItems.get(j).equals(menuItems.get(i))) {
					menuItems.remove(j);
				}
			}
		}
		
		initLabelIcons();
		
		listView = (ListView) findViewById(com.fw.acsh.cyj.R.id.listView);

		menuAdapter = new ItemAdapter(this);
		listView.setAdapter(menuAdapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes menuItems after duplicate removal, which is the same list the
				// adapter shows.
				showItemDialog(position);
			}
			
		});
		
		// deviceinfo and change_password are always added, so a size above 2 means at least one
		// other item is present. Only then are the device's current settings loaded.
		if(this.menuItems.size() > 2) {
			loadDeviceSetInfo();
		}
	}
	
	int displacementAlarmState;
	private int fallAlarmSetting;
	/**
	 * These keep 60 until loaded device settings replace them.
	 */
	private int uploadIntervalSetting = 60;
	private int reportIntervalSetting = 60;
	private int shockAlarmSetting;
	private int fallOffAlarmState;
	private int fallOffAlarmValue;
	private int alarmTypeState;
	private int alarmType;
	private String urNumberText;
	private String adminPassword;
	private String masterNumber;
	private int sleepModeState;
	private int sleepMode;
	private int languageSetting;
	private int powerSavingSetting;
	private int removeAlarmSetting;
	private int returnWakeUpSetting;
	private int longAudioSetting;
	private int autoAnswerSetting;

	private int shockSmsAlert;

	private int intelligentModeValue;

	private int voxValue;

	private Calendar calendar = Calendar.getInstance();

	private EditText editText5;
	private EditText centerNumberInput;

	private EditText editText4;

	private EditText editText2;

	private EditText editText3;

	/**
	 * The pattern uses a 24-hour clock with zero padding, so 7:05 pm formats as "19:05".
	 */
	SimpleDateFormat hourMinuteFormat= new SimpleDateFormat("HH:mm");
	
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	private Spinner languageSpinner;

	private int pendingSettingValue;

	private String lastResponseText;

	private String modeText;

	private String timerOnText;

	private String timerOffText;

	private String timeZoneText;

	private String languageText;

	private String sosNumber1;

	private String sosNumber2;

	private String sosNumber3;

	private String centerNumberText;

	private String uploadIntervalText;

	private String wakeUpText;

	private String workModeText;
}
