/*
 * Lets the user configure one tracker by choosing a setting label from a list and confirming a
 * dialog. onCreate works out deviceModel and serialNumber, builds menuItems from the
 * command-support flags, the model and the penetrate flag, and removes duplicates. It then
 * requests GetDeviceSetInfo, whose type-0 reply fills the fields that prefill later dialogs. A
 * click passes the list position to showItemDialog, which matches the label text and, on confirm,
 * calls sendCommand with a command type, a parameter string and a reply type. A type-1 reply
 * carrying a command id commits a pending local value, shows the wait dialog, arms a 30-second
 * Timer and starts GetResponse polling; the type-2 poll replies end in commandResultHandler and,
 * on success, a fresh settings load, while a type-10 reply only shows a toast. The send state
 * (commandType, commandId, queryCount, timeoutTimer, progressDialog) exists once per activity, so
 * it follows the most recent send.
 */
package com.fw.acsh.cyj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.ToastUtil;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one tracker. Each menu label opens a dialog built in code, and its confirm
 * button turns the input into at most one device command through sendCommand. Which command is
 * sent and which checks apply depend on deviceModel.
 * It implements WebService.Callback so web service
 * replies are delivered back to this activity.
 */
@SuppressWarnings("deprecation")
public class Setting extends BActivity implements WebService.Callback {
	
	/**
	 * Visible labels in display order. A row's position here is the index ItemAdapter draws and
	 * showItemDialog receives. Labels are compared by their resolved text, so two resources that
	 * resolve to the same text in the active locale count as duplicates.
	 */
	private List<String> menuItems;
	/**
	 * Set by sendCommand just before each send, and read in onResult when a type-1 reply arrives
	 * to pick which pending value to commit. A second send before the first reply replaces it, so
	 * the commit follows the latest send.
	 */
	private String commandType;
	/**
	 * Reused for every dialog: each branch of showItemDialog, showLanguageDialog and
	 * showClockDialog assigns a new builder here before showing it.
	 */
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Wait dialog for the command being polled. A non-null value means it is still on screen. The
	 * timeout task and both dismiss handlers test this field, and the dismiss handlers set it back
	 * to null.
	 */
	private Dialog progressDialog;
	/**
	 * Root view of the dialog being built. Each branch creates a fresh one, so nothing carries
	 * over between dialogs through this field.
	 */
	private LinearLayout contentView;
	private String lastWhitelist2;
	private String lastWhitelist3;
	/**
	 * Position preselected in the remove-alert spinner (0 close, 1 open), taken from the "remove"
	 * key of a settings reply; it stays 0 until a reply carries that key.
	 */
	int removeAlarmState;
	/**
	 * Position preselected in the non-182 alarm-vibration spinner, taken from the "senalm" key of
	 * a settings reply; 0 by default.
	 */
	int vibrationAlarmState;
	/**
	 * Id of the command being polled, parsed from the type-1 reply. Every GetResponse poll sends
	 * it as CommandID, so a newer accepted send redirects any polls still queued.
	 */
	private int commandId;
	/**
	 * Payload of the clock dialog. It is rebuilt from an empty string on each confirm, as three
	 * dash-separated sections.
	 */
	private String clockSettings;
	private int commandRetryCount;
	/**
	 * Device serial. It stays null when login mode 0 finds no device with the stored id, or when
	 * the matched entry has no "sn"; the model-106 prefix checks test for null first.
	 */
	private String serialNumber;
	private ListView listView;
	/**
	 * Adapter over menuItems. It reads the list directly, so its row count follows
	 * menuItems.size().
	 */
	private ItemAdapter menuAdapter;
	
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs it. These field
	 * initializers run while the activity is constructed on the main thread, so handleMessage runs
	 * there. This one builds and shows a new wait dialog each time onResult accepts a command.
	 */
	private Handler showWaitDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// createProgressDialog makes the dialog non-cancelable, so the back key does not
				// close it; only the dismiss handlers do.
				progressDialog = createProgressDialog(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendwaitresponse));
				progressDialog.show();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	/**
	 * Closes the wait dialog for commandResultHandler. Nulling the field matters: the 30-second
	 * timer task reports a timeout only while progressDialog is non-null.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Several paths can ask for a dismiss (a poll result, the timer, a 2002 or error
				// state); only the first finds a dialog, and the null check makes the others do
				// nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	/**
	 * Reports how a polled command ended: what 1 means the device answered, any other what means
	 * no answer in time. Messages come from the poll branch in onResult and from the 30-second
	 * timer task.
	 */
	private Handler commandResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// The dismiss is queued as a separate message, so the wait dialog closes after
				// this handleMessage returns rather than before the toast.
				dismissHandler.sendEmptyMessage(0);
				// 1 comes from a poll reply with a nonzero isResponse. 0 comes from the third
				// empty poll or from the timer task.
				if (msg.what == 1) {
					ToastUtil.show(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendsuccess));
					
					// Cancelling keeps the timer from posting a timeout later for a command that
					// already succeeded; purge drops the cancelled task from the timer's queue.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					
					// Reloads device settings, so fields such as centerNumber, uploadTime and the
					// alarm states show what the device now holds the next time a dialog reads
					// them.
					loadDeviceSetInfo();
				} else {
					// No answer: the toast reports a timeout and nothing is reloaded. Fields keep
					// their previous values, including any value onResult committed when the send
					// was accepted.
					ToastUtil.show(Setting.this, getResources().getString(com.fw.acsh.cyj.R.string.commandsendtimeout));
					// Timer.cancel may be called from inside a running task, so this is also fine
					// when the message came from the timer task itself.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends one GetResponse request per message. onResult posts to it right after a command is
	 * accepted, then again with a 5-second delay while replies show no answer yet.
	 */
	private Handler responseRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// This polls for the reply to the command in commandId, so commandId must already
				// hold the id from the send. The result is delivered to this activity's
				// onResult.
				WebService webService = new WebService(Setting.this, 2, false, "GetResponse");
				
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put( "CommandID", commandId);
				// The time zone stored in AppData is sent with the command id on every poll.
				params.put( "TimeZones", AppData.getInstance(Setting.this).getTimeZone());
				
				// Type 2 was passed to the constructor, so the reply comes back to onResult's
				// type-2 branch, which decides whether to poll again.
				webService.setCallback(Setting.this);
				webService.execute(params);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};
	
	/**
	 * Finds the device's model and serial, builds menuItems, wires the list, and loads current
	 * settings when any label beyond the two fixed ones is present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.fw.acsh.cyj.R.layout.setting);
		
		
		// Login mode 0 looks the device up in the shared device list by id. Other modes read the
		// model and serial already stored in AppData.
		if (AppData.getInstance(this).getLoginMode() == 0) {
			// Linear scan; break stops at the first entry whose id matches. With no match
			// deviceModel keeps its initial 0 and serialNumber stays null, so only the fixed
			// labels plus any support-flag or penetrate labels appear.
			for (int i = 0; i < Application.getDeviceList().length(); i++) {
				try {
					JSONObject object = Application.getDeviceList().getJSONObject(i);
					// Each entry must carry an int "id". A missing or non-int value throws
					// JSONException, which the catch logs before the loop moves to the next entry.
					if (AppData.getInstance(this).getDeviceId() == object.getInt("id")) {
						// deviceModel is assigned before "sn" is read, so an entry with a model
						// but no serial leaves the model set and serialNumber null.
						deviceModel = object.getInt("model");
						serialNumber = object.getString("sn");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Read straight from AppData; a model of 0 matches none of the model branches below.
			deviceModel = AppData.getInstance(this).getDeviceModel();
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
				// The list button opens SettingRecord with an intent that carries no extras.
				Intent intent = new Intent();
				intent.setClass(Setting.this, SettingRecord.class);
				startActivity(intent);
			}
		});
		
		// Labels are appended in screen order; the duplicate pass below removes by index.
		menuItems = new LinkedList<String>();
		
		// Command-support flags apply only when the stored string is non-empty and the model is
		// neither 69 nor 106. The string is split on "-", and its first four parts are read as 0/1
		// flags.
		if (AppData.getInstance(this).getCommandSupport().length() > 0 && deviceModel != 69 && deviceModel != 106)
		{
			// Example: "1-0-1-1" adds oil off, set fence and remove fence, in that order. A string
			// with fewer than four parts adds nothing. Each of the first four parts must parse as
			// an int.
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
		
		// At most one model branch in this chain adds labels, and they come after any support-flag
		// labels. Some models repeat a support-flag label (74 adds oil off, oil on and both fence
		// labels again); the duplicate pass keeps the earlier copy.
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
			// indexOf(...) != 0 means the serial does not start with "7018", and == 0 below means
			// it starts with "8019". A serial starting "8019" therefore gets both extra labels,
			// one starting "7018" gets neither, and any other gets remote shutdown only.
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
		// A separate if, outside the chain above. Model 140 matches none of those branches, so it
		// gets this label plus the support-flag and shared labels.
		if (deviceModel == 140)
		{
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.back_wake_up_set));
		}
		
		// The penetrate flag adds two labels for any model. If the model already listed them (74
		// lists penetrate; 182, 183 and 260 list long audio), the duplicate pass drops these
		// copies and the earlier position is kept.
		if (AppData.getInstance(this).isPenetrateEnabled()) {
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.penetrate));
			menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.long_audio));
		}
		
		// Added for every model. showItemDialog tests these two before any model check, so they
		// open their screens whatever the model is.
		menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.deviceinfo));
		menuItems.add(getResources().getString(com.fw.acsh.cyj.R.string.change_password));
		
		// remove duplicate entries, keeping the first occurrence
		for (int i = 0; i < menuItems.size() - 1; i++) {
			// Walks from the end down to i+1, so a removal never shifts an index still to be
			// checked. Example [A,B,A,C,B]: i=0 removes index 2, giving [A,B,C,B]; i=1 removes
			// index 3, giving [A,B,C]; then i=2 is not below size-1=2 and the loop ends.
			for (int j = menuItems.size() - 1; j > i; j--) {
				if (menuItems.get(j).equals(menuItems.get(i))) {
					menuItems.remove(j);
				}
			}
		}
		
		// Must run before the adapter is attached, because getView reads iconMap for every row it
		// draws.
		initLabelIcons();
		
		listView = (ListView) findViewById(com.fw.acsh.cyj.R.id.listView);

		menuAdapter = new ItemAdapter(this);
		listView.setAdapter(menuAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setTextFilterEnabled(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so the clicked position is the menuItems index
				// that showItemDialog expects.
				showItemDialog(position);
			}
			
		});
		
		// With only the two fixed labels (size 2) the settings load is skipped: those labels open
		// other screens and read none of the fields the load fills.
		if(this.menuItems.size() > 2) {
			loadDeviceSetInfo();
		}
	}
	
	/**
	 * Position preselected in the displacement-alarm spinner, from the "movealm" key; 0 by
	 * default.
	 */
	int displacementAlarmState;
	/**
	 * Position last sent with WKMD from the model-182 work-pattern dialog.
	 */
	private int workModeSetting;
	/**
	 * The default 60 is outside the 0..1 range the model-182 vibration dialog accepts for
	 * preselection, so that spinner starts at position 0 until a settings reply supplies "ZD".
	 */
	private int shockAlarmState = 60;
	private int reportIntervalSetting = 60;
	/**
	 * Position last sent with ZD from the model-182 vibration dialog.
	 */
	private int shockAlarmSetting;
	/**
	 * From "LA"; the fall-off dialog preselects it only when it is below 2.
	 */
	private int fallOffAlarmState;
	/**
	 * Position last sent with LA.
	 */
	private int fallOffAlarmValue;
	/**
	 * From "MC"; the alarm-type dialog preselects it only when it is below 4, matching its four
	 * choices.
	 */
	private int alarmTypeState;
	/**
	 * Position last sent with MC.
	 */
	private int alarmType;
	/**
	 * From "UR"; prefills the master-number field for model 182.
	 */
	private String urNumberText;
	/**
	 * Number last sent with UR.
	 */
	private String urNumberSetting;
	/**
	 * From "WKMD1"; prefills the custom work-mode field.
	 */
	private String customWorkInterval;
	/**
	 * From "YSJSLEEP"; 0, 1 or 2 selects the matching position in the model-162 work-pattern
	 * spinner, and any other value leaves position 0.
	 */
	private int sleepModeState;
	/**
	 * Position last sent with YSJSLEEP.
	 */
	private int sleepMode;
	/**
	 * From "YSJPOWER". Values above 100 are a day count plus 100 (103 shows as 3 in the day unit);
	 * 100 or below are hours, shown as they are.
	 */
	private int bootModeState;
	/**
	 * Value last sent with YSJPOWER, already in that same encoding.
	 */
	private int bootModeSetting;
	/**
	 * From "SOSSMS"; preselects the SOS SMS switch.
	 */
	private int sosSmsAlertState;
	private int returnWakeUpSetting;
	/**
	 * From "LOWBAT"; preselects the low-battery SMS switch.
	 */
	private int lowBatteryAlertState;
	/**
	 * Position last sent with LOWBAT.
	 */
	private int lowBatteryAlertSetting;

	/**
	 * Position last sent with SHAVE.
	 */
	private int shockSmsAlert;

	/**
	 * editText2 through editText5 and centerNumberInput are shared fields that several dialogs
	 * reassign while they are built. A confirm listener reads whichever widget the latest build
	 * stored, which is the one on screen as long as one dialog is open at a time.
	 */
	private EditText editText5;
	/**
	 * Main text input of the dialog built last, whatever it holds: a phone number, an interval, a
	 * time, a time zone or free text.
	 */
	private EditText centerNumberInput;

	private EditText editText4;

	private EditText editText2;

	private EditText editText3;

	/**
	 * 24-hour "HH:mm" format for the return-wake and timer-switch pickers. It parses the field's
	 * current text and formats the chosen time back.
	 */
	SimpleDateFormat hourMinuteFormat= new SimpleDateFormat("HH:mm");
	
	/**
	 * Spinner of the dialog built last. Every spinner dialog uses it, not only the language one,
	 * and its confirm listener reads the position from here.
	 */
	private Spinner languageSpinner;

	private String lastResponseText;

	private String timerOnText;

	private String timerOffText;

	private String timeZoneText;

	private String languageText;

	private String centerNumberText;

	private String uploadIntervalText;

	private String wakeUpText;

	private String workModeText;

    /**
     * Label text to drawable id, filled once by initLabelIcons and read by ItemAdapter.
     */
    private Map<String, Integer> iconMap;

    // Maps each setting label to the icon shown next to it.
    private void initLabelIcons() {
        // Keys are the resolved label strings, the same ones onCreate puts in menuItems, so a
        // lookup matches only when both resolve the same resource in the same locale. If two
        // labels resolve to the same text, the later put wins.
        iconMap = new HashMap<String, Integer>();
        iconMap.put(getResources().getString(R.string.center_number), R.drawable.center_number_icon);
        iconMap.put(getResources().getString(R.string.family_number), R.drawable.family_number_icon);
        iconMap.put(getResources().getString(R.string.work_pattern), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.shutdown), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.deviceinfo), R.drawable.deviceinfo_icon);
        iconMap.put(getResources().getString(R.string.change_password), R.drawable.change_password_icon);
        iconMap.put(getResources().getString(R.string.whitelist), R.drawable.whitelist_icon);
        iconMap.put(getResources().getString(R.string.removeAlert), R.drawable.removealert_icon);
        iconMap.put(getResources().getString(R.string.languageAndTimeZone), R.drawable.languageandtimezone_icon);
        iconMap.put(getResources().getString(R.string.voice_monitoring), R.drawable.monitor_number_icon);
        iconMap.put(getResources().getString(R.string.oiloff), R.drawable.oiloff_icon);
        iconMap.put(getResources().getString(R.string.oilon), R.drawable.oilon_icon);
        iconMap.put(getResources().getString(R.string.setfence), R.drawable.setfence_icon);
        iconMap.put(getResources().getString(R.string.removefence), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.alarmVibration), R.drawable.alarmvibration_icon);
        iconMap.put(getResources().getString(R.string.alarmDisplacement), R.drawable.alarmdisplacement_icon);
        iconMap.put(getResources().getString(R.string.startup), R.drawable.startup);
        iconMap.put(getResources().getString(R.string.turnedoff), R.drawable.turnedoff);
        iconMap.put(getResources().getString(R.string.centernumber), R.drawable.centernumber_icon);
        iconMap.put(getResources().getString(R.string.devicerestart), R.drawable.boot_time_icon);
        iconMap.put(getResources().getString(R.string.devicesleep), R.drawable.remote_dormancy_icon);
        // Several labels share a drawable: SOS numbers reuse the whitelist icon, query-set reuses
        // the center-number icon, and the SMS switch labels reuse fence and oil icons.
        iconMap.put(getResources().getString(R.string.sos_number), R.drawable.whitelist_icon);
        iconMap.put(getResources().getString(R.string.query_set), R.drawable.centernumber_icon);
        iconMap.put(getResources().getString(R.string.auto_answer_switch), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.sos_sms_alert_switch), R.drawable.setfence_icon);
        iconMap.put(getResources().getString(R.string.low_power_sms_alert_switch), R.drawable.oiloff_icon);
        iconMap.put(getResources().getString(R.string.upload_interval), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.return_to_wake_up), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.back_wake_up_set), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.work_model_custom), R.drawable.work_model_custom_icon);
        iconMap.put(getResources().getString(R.string.alarm_type), R.drawable.work_model_custom_icon);
        iconMap.put(getResources().getString(R.string.fall_off_alarm), R.drawable.fall_off_alarm_icon);

        iconMap.put(getResources().getString(R.string.device_reboot), R.drawable.boot_time_icon);
        iconMap.put(getResources().getString(R.string.set_master_number), R.drawable.centernumber_icon);
        iconMap.put(getResources().getString(R.string.long_audio), R.drawable.long_audio);
        iconMap.put(getResources().getString(R.string.offline_activation), R.drawable.offline_activation_icon);
        iconMap.put(getResources().getString(R.string.center_number2), R.drawable.center_number_icon);
        iconMap.put(getResources().getString(R.string.regular_boot_mode), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.monitor_on), R.drawable.startup);
        iconMap.put(getResources().getString(R.string.monitor_off), R.drawable.turnedoff);
        iconMap.put(getResources().getString(R.string.power_saving), R.drawable.power_saving_icon);
        iconMap.put(getResources().getString(R.string.remove_alarm), R.drawable.remove_alarm_icon);
        iconMap.put(getResources().getString(R.string.tracking_mode), R.drawable.tracking_model_icon);
        iconMap.put(getResources().getString(R.string.penetrate), R.drawable.ic_touchuan);
        iconMap.put(getResources().getString(R.string.dialing), R.drawable.dialing);
        iconMap.put(getResources().getString(R.string.vibration_alarm_function_setting), R.drawable.vibration_alarm_function_setting);
        iconMap.put(getResources().getString(R.string.start_recording), R.drawable.start_recording);
        iconMap.put(getResources().getString(R.string.stop_recording), R.drawable.stop_recording);
        //6个
        iconMap.put(getResources().getString(R.string.intelligent_mode), R.drawable.intelligent_mode);
        iconMap.put(getResources().getString(R.string.open_shock_alarm), R.drawable.open_shock_alarm);
        iconMap.put(getResources().getString(R.string.close_shock_alarm), R.drawable.close_shock_alarm);
        iconMap.put(getResources().getString(R.string.normal_mode), R.drawable.normal_mode);
        iconMap.put(getResources().getString(R.string.power_saving_mode), R.drawable.power_saving_mode);
        iconMap.put(getResources().getString(R.string.VOX), R.drawable.vox);

        iconMap.put(getResources().getString(R.string.instant_positioning), R.drawable.real_time_positioning);

        iconMap.put(getResources().getString(R.string.timer_switch), R.drawable.timer_switch);
        iconMap.put(getResources().getString(R.string.remote_shutdown), R.drawable.remote_shutdown);
    }

    private void loadDeviceSetInfo() {
        // Type 0 routes the reply into onResult's settings branch, which copies the values into
        // the prefill fields.
        WebService mTask = new WebService(this, 0, (String) getResources().getText(R.string.loading), "GetDeviceSetInfo");
        HashMap<String, Object> para = new HashMap<String, Object>();
        // Only the device id is sent with this request.
        para.put("DeviceID", AppData.getInstance(this).getDeviceId());
        // This activity is registered as the callback before execute() is issued, so the
        // GetDeviceSetInfo reply is handled here.
        mTask.setCallback(this);
        mTask.execute(para);
    }

    /**
     * 0 until onCreate resolves it. Every model check compares it with a fixed number, and 0
     * matches none of them.
     */
    private int deviceModel = 0;    // 机型
    /**
     * This field has different meanings by model. It is the upload-interval prefill for model 106,
     * a spinner position for models 180 and 181 (reset to 0 when it is 3 or more), and 60, 600 or
     * 3600 seconds for the generic work-pattern spinner. A change to its unit in one branch
     * affects the others.
     * Default of 60 is used until a type-0 reply supplies "uploadTime".
     */
    private int uploadTime = 60;
    /**
     * Text last sent with WKMD1.
     */
    private String customWorkIntervalSetting;
    /**
     * From "centerPhone" (copied even when empty), or from pendingCenterNumber when a CENTER send
     * is accepted. Prefills the center-number dialogs and seeds the boot-mode field before that
     * field is overwritten.
     */
    private String centerNumber;
    /**
     * Comma-separated list from "bmd", replaced only by a non-empty value, or taken from
     * lastWhitelist1 when a WHITELIST1 send is accepted. It is split to prefill the five whitelist
     * fields.
     */
    private String whitelistNumbers;
    /**
     * From "POW"; exactly "1" preselects the second remote-shutdown choice.
     */
    private String powerState;
    /**
     * Number typed in a center-number dialog. Only an accepted CENTER send copies it into
     * centerNumber; YSJCENTER also sets it but is not committed.
     */
    private String pendingCenterNumber;
    /**
     * From "TIM"; prefills the intelligent-mode interval.
     */
    private String intelligentModeValue;
    /**
     * sos1..sos3 from a settings reply prefill the SOS fields. sosNumber3Value records the third
     * number last typed in the three-number dialog.
     */
    private String sosNumber1, sosNumber2, sosNumber3, sosNumber3Value;
    /**
     * First and second SOS numbers last typed in the three-number dialog.
     */
    private String sosNumber1Value, sosNumber2Value;
    /**
     * Comma-joined whitelist last sent; it becomes whitelistNumbers when the send is accepted.
     */
    private String lastWhitelist1;    //白名单
    /**
     * Position last sent with SOSSMS.
     */
    private int sosSmsAlertSetting;
    /**
     * From "SHAVE"; preselects the shock-alarm SMS switch for every model except 106.
     */
    private int shaveValue;
    /**
     * From "VOX"; only "1" preselects the open position.
     */
    private String voxValue;
    /**
     * Seconds chosen in the generic work-pattern dialog, 60 by default; copied into uploadTime
     * when an UPLOAD send is accepted. The 180/181 dialog also writes a spinner position here, but
     * it sends WKMD, so that value is not committed.
     */
    private int pendingUploadTime = 60;

    /**
     * From "WKMD"; 0..2 selects the matching position in the model-182 work-pattern spinner.
     */
    private int workMode;
    /**
     * One Calendar shared by every time picker on this screen. Each field click resets it from
     * that field's text before the picker opens, so no time carries over between fields.
     */
    private Calendar calendar = Calendar.getInstance();
    //24小时制时间格式
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 显示每一条指令的对话框（根据不同机型跳出不同的对话框）
     *
     * @param index 菜单项下标
     */
    private void showItemDialog(final int index) {

        // 系统信息
        if (menuItems.get(index).equals(getResources().getString(R.string.deviceinfo))) {
            // The two fixed labels are tested first, so they open their screens for every model,
            // 160 included.
            Intent intent = new Intent();
            intent.setClass(this, DeviceInfo.class);
            startActivity(intent);
        }
        // 修改密码
        else if (menuItems.get(index).equals(getResources().getString(R.string.change_password))) {
            // Opens Password with an intent that carries no extras; no command is sent.
            Intent intent = new Intent();
            intent.setClass(this, Password.class);
            startActivity(intent);
        }

        else if (deviceModel == 160) {
            // 休眠
            if (menuItems.get(index)
                    .equals(getResources().getString(R.string.power_saving))) {
                // Once deviceModel is 160, every remaining label is handled only in this block;
                // the later label branches are not reached for it, so a label listed for 160 must
                // be matched here.
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                // Padding values are raw pixels, not dp.
                contentView.setPadding(40, 20, 40, 20);
                TextView showRes1 = new TextView(Setting.this);
                showRes1.setText(R.string.power_save_PS);
                contentView.addView(showRes1);

                // Fills the tapped wake-time field through a picker instead of the keyboard.
                final View.OnClickListener mTimeClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //点击输入框弹出时间选择
                        final EditText text = (EditText) v;
                        // Blank or unreadable text throws ParseException, and the picker then
                        // starts at 00:00 of the current day.
                        try {
                            //按24小时制解析
                            calendar.setTime(timeFormat.parse(text.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // The deprecated Date setters zero the hour, minute and second of the
                            // current instant in the default time zone.
                            Date date = new Date();
                            date.setHours(0);
                            date.setMinutes(0);
                            date.setSeconds(0);
                            calendar.setTime(date);
                        }
                        // The last argument true gives a 24-hour picker, started at calendar's
                        // hour and minute.
                        TimePickerDialog dlg = new TimePickerDialog(Setting.this,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        // Only hour and minute are set; the text is formatted as
                                        // "HH:mm", so 7 and 5 become "07:05".
                                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calendar.set(Calendar.MINUTE, minute);
                                        text.setText(timeFormat.format(calendar.getTime()));
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true);
                        //清除按钮
                        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, Setting.this.getString(R.string.clean), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing empties the field, and confirm then returns without
                                // sending.
                                text.setText("");
                            }
                        });
                        dlg.setTitle(R.string.time_select);
                        dlg.show();
                    }
                };
                TextView showResults2 = new TextView(Setting.this);
                showResults2.setText(R.string.wake_time);
                contentView.addView(showResults2);
                final EditText editText1 = new EditText(Setting.this);
                // With no focus and no cursor the keyboard does not open; the field changes only
                // through the picker.
                editText1.setCursorVisible(false);
                editText1.setFocusable(false);
                editText1.setFocusableInTouchMode(false);
                editText1.setOnClickListener(mTimeClickListener);
                editText1.setHint(R.string.wake_time);
                contentView.addView(editText1);

                TextView showResults3 = new TextView(Setting.this);
                showResults3.setText(R.string.wake_up_interval);
                contentView.addView(showResults3);

                final EditText editText2 = new EditText(Setting.this);
                // The hint shows the accepted range of 1 to 360 hours, which confirm enforces.
                editText2.setHint("1~360" + getResources().getString(R.string.hour));
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(editText2);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Wake time is required; an empty field returns without a send and the
                            // dialog closes.
                            if (TextUtils.isEmpty(editText1.getText().toString())) {
                                return;
                            }
                            // Empty or non-digit text throws NumberFormatException, which is
                            // caught below, so the dialog closes without sending. A value outside
                            // 1..360 also returns silently.
                            int u = Integer.valueOf(editText2.getText().toString());
                            if (u < 1 || u > 360) {
                                return;
                            }
                            // Payload is "HH:mm,hours" with the interval text as typed, e.g.
                            // "06:30,12".
                            String parems = editText1.getText().toString() + "," + editText2.getText().toString();
                            if (TextUtils.isEmpty(parems)) {
                                return;
                            }
                            // Type 10: onResult only shows a toast for this send, with no wait
                            // dialog, timer or polling.
                            sendCommand("KKSSD700", parems, 10);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            //删除定时闹钟
            else if (menuItems.get(index).equals(getResources().getString(R.string.remove_alarm))) {

                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                contentView.setPadding(40, 20, 40, 20);
                TextView showRes1 = new TextView(Setting.this);
                showRes1.setText(R.string.remove_alarm_PS);
                contentView.addView(showRes1);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // No parameter is sent; the confirmation text is the only content.
                        sendCommand("KKSCANCEL700", "", 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();

            }
            //跟踪模式
            else if (menuItems.get(index).equals(getResources().getString(R.string.tracking_mode))) {

                // The tracking dialog reuses the power-save description text above its two fields.
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                contentView.setPadding(40, 20, 40, 20);
                TextView showRes1 = new TextView(Setting.this);
                showRes1.setText(R.string.power_save_PS);
                contentView.addView(showRes1);

                //上传间隔
                TextView showResults2 = new TextView(Setting.this);
                showResults2.setText(R.string.upload_interval);
                contentView.addView(showResults2);

                final EditText editText1 = new EditText(Setting.this);
                editText1.setHint(R.string.upload_interval_ps);
                editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(editText1);

                //跟踪时长
                TextView showResults3 = new TextView(Setting.this);
                showResults3.setText(R.string.keep_time);
                contentView.addView(showResults3);

                final EditText editText2 = new EditText(Setting.this);
                editText2.setHint(getResources().getString(R.string.keep_time_ps));
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(editText2);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Upload interval must be 10..1800 and keep time 5..43200. A value
                            // outside its range, or an empty field, ends without a send.
                            int u = Integer.valueOf(editText1.getText().toString());
                            if (u < 10 || u > 1800) {
                                return;
                            }

                            int k = Integer.valueOf(editText2.getText().toString());
                            if (k < 5 || k > 43200) {
                                return;
                            }
                            // Sent as "interval,keep", e.g. "30,120".
                            String parems = editText1.getText().toString() + "," + editText2.getText().toString();
                            if (TextUtils.isEmpty(parems)) {
                                return;
                            }
                            // Type 10 again: acceptance is reported by toast only and nothing is
                            // polled.
                            sendCommand("KKSZZ700", parems, 10);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //设定时间唤醒（4组时间）
        else if (menuItems.get(index).equals(getResources().getString(R.string.return_to_wake_up))) {
            // Four optional wake times. onCreate lists this label for models 332 and 390 only, and
            // confirm sends for those two.
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setBackgroundColor(Color.WHITE);


            // Same picker behaviour as the power-save field, but with hourMinuteFormat. The four
            // fields share this listener and differ only in the EditText passed as v.
            final View.OnClickListener mTimeClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击输入框弹出时间选择
                    final EditText text = (EditText) v;
                    try {
                        //按24小时制解析
                        calendar.setTime(hourMinuteFormat.parse(text.getText().toString()));
                    } catch (ParseException e) {
                        // Blank or unreadable text falls back to 00:00 of the current day, as in
                        // the other pickers.
                        e.printStackTrace();
                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        calendar.setTime(date);
                    }
                    TimePickerDialog dlg = new TimePickerDialog(Setting.this,
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    text.setText(hourMinuteFormat.format(calendar.getTime()));
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), true);
                    //清除按钮
                    dlg.setButton(AlertDialog.BUTTON_NEGATIVE, Setting.this.getString(R.string.clean), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            text.setText("");
                        }
                    });
                    dlg.setTitle(R.string.time_select);
                    dlg.show();
                }
            };

            //为了排版，加入了一些LinearLayout
            LinearLayout linearLayout = new LinearLayout(Setting.this);
            // Rows are 40 dp high, converted with dpToPx, with weight 1; the top margin is in
            // pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40), 1);
            lp.setMargins(0, 5, 0, 0);
            contentView.addView(linearLayout, lp);
            TextView textView = new TextView(Setting.this);
            textView.setText(R.string.first_group);   //第一组
            TextView textView1 = new TextView(Setting.this);
            textView1.setText(R.string.second_group);   //第二组
            final EditText editText_1 = new EditText(Setting.this);
            editText_1.setCursorVisible(false);
            editText_1.setFocusable(false);
            editText_1.setFocusableInTouchMode(false);
            editText_1.setOnClickListener(mTimeClickListener);
            final EditText editText_2 = new EditText(Setting.this);
            editText_2.setCursorVisible(false);
            editText_2.setFocusable(false);
            editText_2.setFocusableInTouchMode(false);
            editText_2.setOnClickListener(mTimeClickListener);

            // Labels take their wrapped width plus weight; each time field gets an 80 x 40 dp box.
            LinearLayout.LayoutParams o1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            o1.setMargins(20, 0, 0, 0);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
            p1.setMargins(0, 0, 0, 0);
            linearLayout.addView(textView, o1);
            linearLayout.addView(editText_1, p1);
            linearLayout.addView(textView1, o1);
            linearLayout.addView(editText_2, p1);

            LinearLayout linearLayout2 = new LinearLayout(Setting.this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40), 1);
            lp2.setMargins(0, 5, 0, 0);
            contentView.addView(linearLayout2, lp2);
            TextView textView_3 = new TextView(Setting.this);
            textView_3.setText(R.string.third_group);   //第三组
            TextView textView_4 = new TextView(Setting.this);
            textView_4.setText(R.string.fourth_group);  //第四组
            final EditText editText4 = new EditText(Setting.this);
            editText4.setCursorVisible(false);
            editText4.setFocusable(false);
            editText4.setFocusableInTouchMode(false);
            editText4.setOnClickListener(mTimeClickListener);
            final EditText editText5 = new EditText(Setting.this);
            editText5.setCursorVisible(false);
            editText5.setFocusable(false);
            editText5.setFocusableInTouchMode(false);
            editText5.setOnClickListener(mTimeClickListener);

            LinearLayout.LayoutParams o2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            o2.setMargins(20, 0, 0, 0);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
            p2.setMargins(0, 0, 0, 0);
            linearLayout2.addView(textView_3, o2);
            linearLayout2.addView(editText4, p2);
            linearLayout2.addView(textView_4, o2);
            linearLayout2.addView(editText5, p2);
            //通过反射修改mShowing，控制对话框点击后是否消失
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // This dialog's confirm never sets mShowing to false, so the dialog closes after every
            // press, sent or not.
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // mShowing is looked up on the superclass of the dialog's runtime class.
                        // If the lookup throws, the catch logs it and dismiss still runs.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                        // Joins the non-blank times in field order. Fields "08:00", blank,
                        // "18:00", blank give "08:00,18:00,", and the trailing comma is cut below.
                        String parems = "";
                        if (editText_1.getText().toString().trim().length() > 0) {
                            parems += editText_1.getText().toString().trim() + ",";
                        }
                        if (editText_2.getText().toString().trim().length() > 0) {
                            parems += editText_2.getText().toString().trim() + ",";
                        }
                        if (editText4.getText().toString().trim().length() > 0) {
                            parems += editText4.getText().toString().trim() + ",";
                        }
                        if (editText5.getText().toString().trim().length() > 0) {
                            parems += editText5.getText().toString().trim() + ",";
                        }
                        if (parems.length() > 0) {
                            parems = parems.substring(0, parems.length() - 1);  //去掉逗号
                        }

                        // The wake list gets a fixed "-0" suffix: "08:00,18:00-0", or just "-0"
                        // when every field is blank. Model 332 sends it as BSJUPLOAD and 390 as
                        // 808CLOCK; any other model sends nothing.
                        if (deviceModel == 332) {
                            parems = parems + "-" + 0;
                            sendCommand("BSJUPLOAD", parems, 1);
                        }
                        else if (deviceModel == 390) {
                            parems = parems + "-" + 0;
                            sendCommand("808CLOCK", parems, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //上传间隔
        else if (menuItems.get(index).equals(getResources().getString(R.string.upload_interval))) {
            // Model 106 gets a single field, prefilled from uploadTime, and sends D1.
            if (deviceModel == 106) {

                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);

                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setFocusable(true);
                centerNumberInput.setHint(R.string.upload_interval_ps);
                // Prefilled with uploadTime; reopening after an empty confirm prefills
                // it again.
                centerNumberInput.setText(String.valueOf(uploadTime));
                centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(centerNumberInput);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String token = centerNumberInput.getText().toString();
                                        if (token.length() == 0) {
                                            // Reopening rebuilds the dialog from scratch with the
                                            // same index, so the prefill comes from
                                            // uploadTime again.
                                            showItemDialog(index);
                                            return;
                                        }
                                        // D1 carries the raw text; no range check is made for
                                        // model 106.
                                        sendCommand("D1", token, 1);
                                    }
                                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            // A separate if: model 106 already showed its dialog above and matches none of the
            // branches in this chain.
            if (deviceModel == 390 || deviceModel == 260) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(5, 5, 0, 0);
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                TextView showResults2 = new TextView(Setting.this);
                showResults2.setText(R.string.equipment_working_time_interval);
                contentView.addView(showResults2, lp);

                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setFocusable(true);
                centerNumberInput.setHint(R.string.upload_interval_ps);
                // TYPE_CLASS_NUMBER gives a digit keyboard, but the field can still be empty on
                // confirm.
                centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(centerNumberInput);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Puts mShowing back to true, found by reflection, so
                                            // a false value left by a rejected confirm cannot stop
                                            // this dismiss; if the lookup throws, the error is
                                            // logged and dismiss still runs.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            // mShowing is set true first, so an accepted value
                                            // lets the button's automatic dismiss close the
                                            // dialog. Each rejection below sets it to false, which
                                            // keeps the dialog on screen when that dismiss runs.
                                            field.set(dialog, true);
                                            // Accepted range is 10..1800. Empty or non-numeric
                                            // text makes parseInt throw before any toast; the
                                            // catch logs it and, because mShowing is already true,
                                            // the dialog closes without a send. Example: "5" shows
                                            // the toast and the dialog stays.
                                            if ((10 > Integer
                                                    .parseInt(centerNumberInput
                                                            .getText().toString()
                                                            .trim()))
                                                    || (Integer
                                                    .parseInt(centerNumberInput
                                                            .getText().toString()
                                                            .trim()) > 1800)) {
                                                ToastUtil
                                                        .show(Setting.this,
                                                                getResources()
                                                                        .getString(R.string.beyond_the_interval_range));
                                                field.set(dialog, false);
                                                return;
                                            }
                                            // Model 260 sends the text alone with GMTIMER. Model
                                            // 390 sends 808UPLOAD with two fixed 300 values in
                                            // front, e.g. "300-300-60" for an input of 60.
                                            if (deviceModel == 260) {
                                                sendCommand("GMTIMER", centerNumberInput.getText().toString(), 1);
                                            } else {
                                                sendCommand("808UPLOAD", "300" + "-" + "300" + "-" + centerNumberInput.getText().toString(), 1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            else if (deviceModel == 332) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(5, 5, 0, 0);
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                //LBS上传间隔
                TextView showResults2 = new TextView(Setting.this);
                showResults2.setText(R.string.upload_interval_LBS332);
                contentView.addView(showResults2, lp);

                // Assigns the shared field; the confirm listener below reads it at click time.
                editText2 = new EditText(Setting.this);
                editText2.setFocusable(true);
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(editText2);

                //GPS上传间隔
                TextView showResults3 = new TextView(Setting.this);
                showResults3.setText(R.string.upload_interval_GPS332);
                contentView.addView(showResults3, lp);

                editText3 = new EditText(Setting.this);
                editText3.setFocusable(true);
                editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentView.addView(editText3);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.confirm), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // Set to true before the checks, so only a rejected input
                                    // keeps the dialog open.
                                    field.set(dialog, true);
                                    // Both the LBS and GPS intervals are required and must be at
                                    // least 6, with no upper bound but what an int holds. The length
                                    // checks come before each parseInt, so an empty or too long
                                    // field gets the toast and keeps the dialog open. Sent as
                                    // "lbs-gps", e.g. "10-30".
                                    if (editText2.getText().toString().length() == 0 || editText2.getText().length() > 9
                                            || Integer.parseInt(editText2.getText().toString()) < 6
                                            || editText3.getText().toString().length() == 0 || editText3.getText().length() > 9
                                            || Integer.parseInt(editText3.getText().toString()) < 6) {
                                        ToastUtil.show(Setting.this,
                                                getResources().getString(R.string.parameter_error));
                                        field.set(dialog, false);
                                        return;
                                    }
                                    sendCommand("LS800", editText2.getText()
                                            .toString() + "-" + editText3.getText().toString(), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dialogBuilder.create();
                dialogBuilder.show();

            }
            else if (deviceModel == 183) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(5, 5, 0, 0);
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                // One field, hinted with the 10..3600 second range that confirm checks.
                editText2 = new EditText(Setting.this);
                editText2.setFocusable(true);
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText2.setHint(R.string.Time10_3600seconds);
                contentView.addView(editText2);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.confirm), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // Set to true before the checks, so only a rejected input
                                    // keeps the dialog open.
                                    field.set(dialog, true);
                                    // Range is 10..3600 seconds. The empty and length checks come
                                    // first, so an empty or too long field gets the toast rather than
                                    // an exception, and the dialog stays open.
                                    if (editText2.getText().toString().length() == 0 || editText2.getText().length() > 9
                                            || (Integer.parseInt(editText2.getText().toString()) < 10)
                                            || (Integer.parseInt(editText2.getText().toString()) > 3600)) {
                                        ToastUtil.show(Setting.this,
                                                getResources().getString(R.string.parameter_error));
                                        field.set(dialog, false);
                                        return;
                                    }
                                    // UPLOAD carries the typed seconds as text.
                                    sendCommand("UPLOAD", editText2.getText().toString(), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //关闭油路 / 启动
        else if (menuItems.get(index).equals(getResources().getString(R.string.oiloff)) || menuItems.get(index).equals(getResources().getString(R.string.startup))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // Model 39 uses GMDYD; every other model uses DY, including model 69, whose startup
            // label also lands in this branch.
            if (deviceModel == 39) {
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendCommand("GMDYD", "", 1);
                    }
                });
            } else {
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendCommand("DY", "", 1);
                    }
                });
            }
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //恢复油路 / 熄火
        else if (menuItems.get(index).equals(getResources().getString(R.string.oilon)) || menuItems.get(index).equals(getResources().getString(R.string.turnedoff))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // Model 39 uses GMHFYD; every other model uses HFY, including model 69's turned-off
            // label.
            if (deviceModel == 39) {
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendCommand("GMHFYD", "", 1);
                    }
                });
            } else {
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendCommand("HFY", "", 1);
                    }
                });
            }
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //保护区域设定
        else if (menuItems.get(index).equals(getResources().getString(R.string.setfence))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // SF with no parameter; model 106's open-shock-alarm label also sends SF.
                    sendCommand("SF", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //保护区域解除
        else if (menuItems.get(index).equals(getResources().getString(R.string.removefence))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // CF with no parameter; model 106's close-shock-alarm label also sends CF.
                    sendCommand("CF", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //开启远程监听
        else if (menuItems.get(index).equals(getResources().getString(R.string.monitor_on))) {
            // Model 162 is the one model that lists the two monitor labels; both send with no
            // parameter.
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sendCommand("YSJLISTENON", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //关闭远程监听
        else if (menuItems.get(index).equals(getResources().getString(R.string.monitor_off))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sendCommand("YSJLISTENOFF", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //查询设置
        else if (menuItems.get(index).equals(getResources().getString(R.string.query_set))) {
            // Listed for model 350; sends TS with no parameter.
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sendCommand("TS", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //自动接听
        else if (menuItems.get(index).equals(getResources().getString(R.string.auto_answer_switch))) {
            // No preselection: the spinner opens on close (0) whatever the device holds, since no
            // settings key is read for this switch.
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            String[] autoAnswers = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> autoAnswerAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, autoAnswers);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(autoAnswerAdapter);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Sends the position as text: "0" for close, "1" for open.
                    sendCommand("GSMANT", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //SOS短信提醒通知
        else if (menuItems.get(index).equals(getResources().getString(R.string.sos_sms_alert_switch))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            String[] voxNotifications = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> voxNotificationAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, voxNotifications);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(voxNotificationAdapter);
            // Preselects from sosSmsAlertState; confirm stores the choice in sosSmsAlertSetting
            // before sending.
            languageSpinner.setSelection(sosSmsAlertState);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sosSmsAlertSetting = languageSpinner.getSelectedItemPosition();
                    sendCommand("SOSSMS", String.valueOf(sosSmsAlertSetting), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //低电提醒通知
        else if (menuItems.get(index).equals(getResources().getString(R.string.low_power_sms_alert_switch))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            String[] voxNotifications = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> voxNotificationAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, voxNotifications);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(voxNotificationAdapter);
            // Preselects from lowBatteryAlertState; confirm stores the choice before sending.
            languageSpinner.setSelection(lowBatteryAlertState);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lowBatteryAlertSetting = languageSpinner.getSelectedItemPosition();
                    sendCommand("LOWBAT", String.valueOf(lowBatteryAlertSetting), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //震动报警短信开关
        else if (menuItems.get(index).equals(getResources().getString(R.string.shock_alarm_SMS_switch))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            String[] languages = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, languages);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(languageAdapter);

            // Model 106 opens on position 0; other models preselect shaveValue.
            if (deviceModel != 106) {
                languageSpinner.setSelection(shaveValue);
            }
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //106机型用SF/CF指令
                    if (deviceModel == 106) {
                        // Model 106 maps position 0 (close) to CF and position 1 (open) to SF, each
                        // still carrying the position as its argument.
                        if (languageSpinner.getSelectedItemPosition() == 0) {
                            sendCommand("CF", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                        } else {
                            sendCommand("SF", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                        }
                    } else {
                        shockSmsAlert = languageSpinner.getSelectedItemPosition();
                        // SHAVE with the position as text, after storing it in shockSmsAlert.
                        sendCommand("SHAVE", String.valueOf(shockSmsAlert), 1);
                    }
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }


        //工作模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.work_pattern))) {
            if (deviceModel == 180 || deviceModel == 181) {

                if (uploadTime >= 3) {
                    uploadTime = 0;
                }

                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);

                // Three fixed choices, so the positions 0..2 are the values WKMD sends.
                String[] gpsUpload = new String[]{getResources().getString(R.string.work_pattern_1), getResources().getString(R.string.work_pattern_2), getResources().getString(R.string.work_pattern_3)};
                ArrayAdapter<String> gpsUploadAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, gpsUpload);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(gpsUploadAdapter);
                // uploadTime was just reset when it was 3 or more, so setSelection gets a position
                // below 3.
                languageSpinner.setSelection(uploadTime);
                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position goes into pendingUploadTime, but onResult commits that
                        // field only for UPLOAD; under WKMD, uploadTime changes only with the next
                        // settings reload.
                        pendingUploadTime = languageSpinner.getSelectedItemPosition();
                        sendCommand("WKMD", String.valueOf(pendingUploadTime), 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            else if (deviceModel == 182) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                // Quick-positioning, smart and once-a-day choices map to positions 0..2, sent with
                // WKMD.
                String[] gpsUpload = new String[]{getResources().getString(R.string.quick_positioning_mode), getResources().getString(R.string.smart_model), getResources().getString(R.string.once_a_day)};
                ArrayAdapter<String> gpsUploadTimeAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, gpsUpload);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(gpsUploadTimeAdapter);

                // workMode 0..2 selects the matching position; any other value leaves position 0.
                switch (workMode) {
                    case 0:
                        languageSpinner.setSelection(0);
                        break;
                    case 1:
                        languageSpinner.setSelection(1);
                        break;
                    case 2:
                        languageSpinner.setSelection(2);
                        break;
                }
                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                workModeSetting = languageSpinner.getSelectedItemPosition();
                                sendCommand("WKMD", String.valueOf(workModeSetting),
                                        1);
                            }

                        });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            else if (deviceModel == 162) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);

                String[] Pattern = new String[]{getResources().getString(R.string.work_pattern_4), getResources().getString(R.string.work_pattern_5), getResources().getString(R.string.work_pattern_6)};
                ArrayAdapter<String> gpsUploadTimeAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, Pattern);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(gpsUploadTimeAdapter);
                // Same mapping for sleepModeState; any other value leaves position 0.
                switch (sleepModeState) {
                    case 0:
                        languageSpinner.setSelection(0);
                        break;
                    case 1:
                        languageSpinner.setSelection(1);
                        break;
                    case 2:
                        languageSpinner.setSelection(2);
                        break;
                }

                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sleepMode = languageSpinner.getSelectedItemPosition();

                                // YSJSLEEP with the position as text.
                                sendCommand("YSJSLEEP", String.valueOf(sleepMode),
                                        1);
                            }

                        });
                dialogBuilder.create();
                dialogBuilder.show();
            }
            else {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                //gps的上传时间
                String[] gpsUpload = new String[]{getResources().getString(R.string.gps_location_60), getResources().getString(R.string.gps_location_600), getResources().getString(R.string.gps_location_3600)};
                ArrayAdapter<String> gpsUploadTimeAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, gpsUpload);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(gpsUploadTimeAdapter);
                // Maps stored seconds to positions: 60 to 0, 600 to 1, 3600 to 2. Any other value,
                // such as 300, leaves position 0.
                switch (uploadTime) {
                    case 60:
                        languageSpinner.setSelection(0);
                        break;
                    case 600:
                        languageSpinner.setSelection(1);
                        break;
                    case 3600:
                        languageSpinner.setSelection(2);
                        break;
                }
                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the position back into seconds: position 1 sends "600" and keeps
                        // 600 pending until the send is accepted.
                        pendingUploadTime = languageSpinner.getSelectedItemPosition();
                        switch (pendingUploadTime) {
                            case 0:
                                pendingUploadTime = 60;
                                break;
                            case 1:
                                pendingUploadTime = 600;
                                break;
                            case 2:
                                pendingUploadTime = 3600;
                                break;
                        }
                        sendCommand("UPLOAD", String.valueOf(pendingUploadTime), 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //中心号码
        else if (menuItems.get(index).equals(getResources().getString(R.string.centernumber)) || menuItems.get(index).equals(getResources().getString(R.string.set_master_number)) || menuItems.get(index).equals(getResources().getString(R.string.center_number))) {

            // Model 106 uses S7101 and requires a non-empty number.
            if (deviceModel == 106) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);

                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.centernumber));
                centerNumberInput.setFocusable(true);
                // Prefills the last known center number; a null value leaves the field empty.
                centerNumberInput.setText(centerNumber);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
                contentView.addView(centerNumberInput);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String token = centerNumberInput.getText().toString();
                        if (token.length() == 0) {
                            // Reopening rebuilds the dialog from scratch with the same index, so
                            // it prefills centerNumber again.
                            showItemDialog(index);
                            return;
                        }
                        // S7101 carries the raw text.
                        sendCommand("S7101", token, 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            } else {

                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.phoneNumber));
                centerNumberInput.setFocusable(true);
                centerNumberInput.setText(centerNumber);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
                // Models 180, 181, 183 and 159 show centerNumber and model 182 shows
                // urNumberText; all others keep the prefill set just above.
                if (deviceModel == 180 || deviceModel == 181 || deviceModel == 183 || deviceModel == 159) {
                    centerNumberInput.setText(centerNumber);
                }
                else if (deviceModel == 182) {
                    centerNumberInput.setText(urNumberText);
                }

                contentView.addView(centerNumberInput);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Models 180, 181, 183 and 159 send CENTER and keep the number pending for
                        // commit; 182 sends UR and records it in urNumberSetting; 74 sends S7101.
                        if (deviceModel == 180 || deviceModel == 181 || deviceModel == 183 || deviceModel == 159) {
                            pendingCenterNumber = centerNumberInput.getText().toString();
                            sendCommand("CENTER", pendingCenterNumber, 1);
                        } else if (deviceModel == 182) {
                            urNumberSetting = centerNumberInput.getText().toString();
                            sendCommand("UR", urNumberSetting, 1);
                        }
                        else if (deviceModel == 74) {
                            sendCommand("S7101", centerNumberInput.getText().toString(), 1);
                        }

                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //中心号码2
        else if (menuItems.get(index).equals(getResources().getString(R.string.center_number2))) {
            // Model 162's center number, prefilled from centerNumber.
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);

            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.phoneNumber));
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            centerNumberInput.setText(centerNumber);
            contentView.addView(centerNumberInput);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Trimmed before sending. pendingCenterNumber is set, but onResult commits it
                    // only for CENTER, not YSJCENTER.
                    pendingCenterNumber = centerNumberInput.getText().toString().trim();
                    sendCommand("YSJCENTER", pendingCenterNumber, 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }

        //定时开机模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.regular_boot_mode))) {
            // Unit spinner (position 0 hours, 1 days) above a number field.
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);

            String[] languages = new String[]{getResources().getString(R.string.regular_boot_mode_hour), getResources().getString(R.string.regular_boot_mode_day)};
            ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, languages);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(languageAdapter);
            contentView.addView(languageSpinner);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // This seed from centerNumber is replaced by the boot-mode value just below.
            centerNumberInput.setText(centerNumber);
            contentView.addView(centerNumberInput);
            //大于100表示按天，减去100得到天数
            if (bootModeState > 100) {
                languageSpinner.setSelection(1);    //小时=0，天=1
                centerNumberInput.setHint(getResources().getString(R.string.regular_boot_mode_day_des));
                // Example: bootModeState 103 selects the day unit and shows 3.
                centerNumberInput.setText(String.valueOf(bootModeState - 100));
            } else {
                // Hours branch: 100 or below is shown as it is, so the default 0 shows "0".
                centerNumberInput.setText(String.valueOf(bootModeState));
                centerNumberInput.setHint(getResources().getString(R.string.regular_boot_mode_hour_des));
            }
            // Attached after the initial selection has been set from bootModeState.
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    // Switching the unit clears the number, so an hour count is not read back as
                    // days or the reverse. The report of the unit already shown keeps it.
                    if (String.valueOf(centerNumberInput.getHint()).equals(getString(position == 1
                            ? R.string.regular_boot_mode_day_des : R.string.regular_boot_mode_hour_des))) {
                        return;
                    }
                    if (position == 1) {
                        centerNumberInput.setHint(R.string.regular_boot_mode_day_des);
                    } else {
                        centerNumberInput.setHint(R.string.regular_boot_mode_hour_des);
                    }
                    centerNumberInput.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            //通过反射修改mShowing，控制对话框点击后是否消失
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Puts mShowing back to true so a false value left by a rejected
                                // confirm cannot stop this Cancel.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // Set to true before the checks, so only a rejected input keeps
                                // the dialog open.
                                field.set(dialog, true);
                                // An empty value, or more digits than an int holds, shows the error
                                // and keeps the dialog open; the length check runs before parseInt,
                                // so such text never reaches the exception path.
                                if (centerNumberInput.getText().toString().trim().length() == 0
                                        || centerNumberInput.getText().toString().trim().length() > 9) {
                                    ToastUtil.show(Setting.this,
                                            getResources().getString(R.string.regular_boot_mode_error));
                                    field.set(dialog, false);
                                    return;
                                }
                                // The length check above caps the text at nine digits, which
                                // always fits in an int.
                                bootModeSetting = Integer.parseInt(centerNumberInput.getText().toString().trim());
                                // Hours must be 1..24 and are sent as they are, e.g. "6". Days
                                // must be 2..7 and go out plus 100, so 4 days sends "104"; an
                                // entry of 1 day becomes 101 and is rejected.
                                if (languageSpinner.getSelectedItemPosition() == 0) {
                                    if (bootModeSetting < 1 || bootModeSetting > 24) {
                                        ToastUtil.show(Setting.this,
                                                getResources().getString(R.string.regular_boot_mode_error));
                                        field.set(dialog, false);
                                        return;
                                    }
                                } else {
                                    bootModeSetting += 100;
                                    if (bootModeSetting < 102 || bootModeSetting > 107) {
                                        ToastUtil.show(Setting.this,
                                                getResources().getString(R.string.regular_boot_mode_error));
                                        field.set(dialog, false);
                                        return;
                                    }
                                }
                                sendCommand("YSJPOWER", String.valueOf(bootModeSetting), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //白名单
        else if (menuItems.get(index).equals(getResources().getString(R.string.whitelist))) {
            // whitelistNumbers is split on commas only when it is longer than four characters;
            // null or shorter text leaves all five fields blank.
            String[] whiteListPhone = null;
            if (whitelistNumbers != null && whitelistNumbers.length() > 4) {
                whiteListPhone = whitelistNumbers.split(",");
            }
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.phoneNumber) + "1");
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Up to five entries prefill the fields in order; entries beyond the fifth are not
            // shown.
            if (whiteListPhone != null && whiteListPhone.length >= 1) {
                centerNumberInput.setText(whiteListPhone[0]);
            }
            contentView.addView(centerNumberInput);

            editText2 = new EditText(Setting.this);
            editText2.setHint(getResources().getString(R.string.phoneNumber) + "2");
            editText2.setFocusable(true);
            editText2.setInputType(InputType.TYPE_CLASS_PHONE);
            if (whiteListPhone != null && whiteListPhone.length >= 2) {
                editText2.setText(whiteListPhone[1]);
            }
            contentView.addView(editText2);

            editText3 = new EditText(Setting.this);
            editText3.setHint(getResources().getString(R.string.phoneNumber) + "3");
            editText3.setFocusable(true);
            editText3.setInputType(InputType.TYPE_CLASS_PHONE);
            if (whiteListPhone != null && whiteListPhone.length >= 3) {
                editText3.setText(whiteListPhone[2]);
            }
            contentView.addView(editText3);
            editText4 = new EditText(Setting.this);
            editText4.setHint(getResources().getString(R.string.phoneNumber) + "4");
            editText4.setFocusable(true);
            editText4.setInputType(InputType.TYPE_CLASS_PHONE);
            if (whiteListPhone != null && whiteListPhone.length >= 4) {
                editText4.setText(whiteListPhone[3]);
            }
            contentView.addView(editText4);

            editText5 = new EditText(Setting.this);
            editText5.setHint(getResources().getString(R.string.phoneNumber) + "5");
            editText5.setFocusable(true);
            editText5.setInputType(InputType.TYPE_CLASS_PHONE);
            if (whiteListPhone != null && whiteListPhone.length >= 5) {
                editText5.setText(whiteListPhone[4]);
            }
            contentView.addView(editText5);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // All five fields are joined, empty ones included, so two numbers give
                    // "111,222,,,". The string waits in lastWhitelist1 until the send is accepted.
                    lastWhitelist1 = centerNumberInput.getText().toString() + "," + editText2.getText().toString() + "," + editText3.getText().toString() + "," + editText4.getText().toString() + "," + editText5.getText().toString();
                    sendCommand("WHITELIST1", lastWhitelist1, 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //SOS号码
        else if (menuItems.get(index).equals(getResources().getString(R.string.sos_number))) {
            // Models 106 and 74 take two SOS numbers.
            if (deviceModel == 106 || deviceModel == 74) {
                //两个号码
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.sos_number) + "1");
                centerNumberInput.setFocusable(true);
                centerNumberInput.setText(sosNumber1);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
                contentView.addView(centerNumberInput);

                editText2 = new EditText(Setting.this);
                editText2.setHint(getResources().getString(R.string.sos_number) + "2");
                editText2.setFocusable(true);
                editText2.setText(sosNumber2);
                editText2.setInputType(InputType.TYPE_CLASS_PHONE);
                contentView.addView(editText2);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String token = centerNumberInput.getText().toString();
                        String secondNumber = editText2.getText().toString();
                        // The first number is required. Empty reopens a fresh dialog that prefills
                        // from sosNumber1 and sosNumber2 again, so a typed second number is lost.
                        if (token.length() == 0) {
                            showItemDialog(index);
                            return;
                        }
                        // Sent as "first-second"; an empty second number gives "111-".
                        sendCommand("S7102", token + "-" + secondNumber, 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            } else {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.phoneNumber) + "1");
                centerNumberInput.setFocusable(true);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
                centerNumberInput.setText(sosNumber1);
                contentView.addView(centerNumberInput);

                editText2 = new EditText(Setting.this);
                editText2.setHint(getResources().getString(R.string.phoneNumber) + "2");
                editText2.setFocusable(true);
                editText2.setInputType(InputType.TYPE_CLASS_PHONE);
                editText2.setText(sosNumber2);
                contentView.addView(editText2);

                editText3 = new EditText(Setting.this);
                editText3.setHint(getResources().getString(R.string.phoneNumber) + "3");
                editText3.setFocusable(true);
                editText3.setInputType(InputType.TYPE_CLASS_PHONE);
                editText3.setText(sosNumber3);
                contentView.addView(editText3);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed values are recorded, but sosNumber1..3 themselves change only
                        // with the next settings reload.
                        sosNumber1Value = centerNumberInput.getText().toString();
                        sosNumber2Value = editText2.getText().toString();
                        sosNumber3Value = editText3.getText().toString();
                        // Model 260 uses GMSOS and every other model SOS, both with "a,b,c"; blank
                        // fields stay as empty slots, e.g. "111,,".
                        if (deviceModel == 260) {
                            sendCommand("GMSOS", centerNumberInput.getText().toString() + "," + editText2.getText().toString() + "," + editText3.getText().toString(), 1);
                        } else {
                            sendCommand("SOS", centerNumberInput.getText().toString() + "," + editText2.getText().toString() + "," + editText3.getText().toString(), 1);
                        }
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }

        }
        //语音监听
        else if (menuItems.get(index).equals(getResources().getString(R.string.voice_monitoring))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.monitor_number));
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Prefills the monitor number saved in AppData by the last confirm here or in the
            // dialing dialog.
            centerNumberInput.setText(AppData.getInstance(Setting.this).getMonitorNumber());
            contentView.addView(centerNumberInput);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Saved before the length check, so an empty confirm clears the stored number
                    // without sending anything.
                    AppData.getInstance(Setting.this).setMonitorNumber(centerNumberInput.getText().toString());
                    if (centerNumberInput.getText().toString().length() > 0) {
                        // Model 350 sends CALL, 182 sends JT, every other model MONITOR.
                        if (deviceModel == 350) {
                            sendCommand("CALL", centerNumberInput.getText().toString(), 1);
                        }
                        else if (deviceModel == 182) {
                            sendCommand("JT", centerNumberInput.getText().toString(), 1);
                        } else {
                            sendCommand("MONITOR", centerNumberInput.getText().toString(), 1);
                        }
                    }
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        // 虚拟拨号
        else if (menuItems.get(index).equals(getResources().getString(R.string.dialing))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.monitor_number));
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Shares the stored monitor number with voice monitoring.
            centerNumberInput.setText(AppData.getInstance(Setting.this).getMonitorNumber());
            contentView.addView(centerNumberInput);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same save-then-check order as voice monitoring; the command here is CALL for
                    // every model.
                    AppData.getInstance(Setting.this).setMonitorNumber(centerNumberInput.getText().toString());
                    if (centerNumberInput.getText().toString().length() > 0) {

                        sendCommand("CALL", centerNumberInput.getText().toString(), 1);
                    }
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //删除报警
        else if (menuItems.get(index)
                .equals(getResources().getString(R.string.removeAlert))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // Position 0 is close and 1 is open.
            String[] removeAlarms = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> removeAlarmAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, removeAlarms);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(removeAlarmAdapter);
            // The spinner opens on the position stored in removeAlarmState; confirm sends the chosen
            // position with REMOVE.
            languageSpinner.setSelection(removeAlarmState);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // REMOVE with the position as text.
                    sendCommand("REMOVE", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //报警震动
        else if (menuItems.get(index)
                .equals(getResources().getString(R.string.alarmVibration))) {
            // Model 182 uses ZD with its own stored state; other models use SENALM.
            if (deviceModel == 182) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                String[] shockAlarm = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
                ArrayAdapter<String> shockAlarmAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, shockAlarm);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(shockAlarmAdapter);
                // Only 0 or 1 is applied; the default 60 leaves position 0.
                if (shockAlarmState < 2)
                    languageSpinner.setSelection(shockAlarmState);
                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shockAlarmSetting = languageSpinner.getSelectedItemPosition();
                                sendCommand("ZD", String.valueOf(shockAlarmSetting), 1);
                            }
                        });
                dialogBuilder.create();
                dialogBuilder.show();
            } else {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                String[] vibrationAlarms = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
                ArrayAdapter<String> vibrationAlarmAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, vibrationAlarms);
                languageSpinner = new Spinner(Setting.this);
                languageSpinner.setAdapter(vibrationAlarmAdapter);
                // Preselects from vibrationAlarmState.
                languageSpinner.setSelection(vibrationAlarmState);
                contentView.addView(languageSpinner);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand("SENALM", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //位移报警
        else if (menuItems.get(index).equals(getResources().getString(R.string.alarmDisplacement))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            String[] displacementAlarms = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> removeAlarmAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, displacementAlarms);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(removeAlarmAdapter);
            // Preselects from displacementAlarmState.
            languageSpinner.setSelection(displacementAlarmState);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // MOVEALM with the position as text.
                            sendCommand("MOVEALM", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                        }
                    });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //关机
        else if (menuItems.get(index).equals(getResources().getString(R.string.shutdown))) {
            // Confirmation only; the empty view adds nothing to the dialog body.
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Type 10: acceptance is shown by toast and nothing is polled.
                    sendCommand("POWEROFF", "", 10);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //重启设备
        else if (menuItems.get(index).equals(getResources().getString(R.string.devicerestart))) {
            // Models 180 and 181 send CQ with type 10.
            if (deviceModel == 180 || deviceModel == 181) {
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand("CQ", "", 10);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }


            // A separate if. Models 74 and 106 send "CQ" as the parameter of TOUCHUAN, with type
            // 1, so this restart is polled.
            if (deviceModel == 74 || deviceModel == 106) {
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand("TOUCHUAN", "CQ", 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //关闭设备
        else if (menuItems.get(index).equals(getResources().getString(R.string.devicesleep))) {
            // Models 180 and 181 are the ones handled here; OFF goes out with type 10.
            if (deviceModel == 180 || deviceModel == 181) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand("OFF", "", 10);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }

        }
        //语言时区
        else if (menuItems.get(index).equals(getResources().getString(R.string.languageAndTimeZone))) {
            // Language and time zone have their own builder method.
            showLanguageDialog();
        }

        //自定义工作模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.work_model_custom))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);

            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.upload_interval_custom));
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Prefilled from customWorkInterval; null leaves it blank.
            centerNumberInput.setText(customWorkInterval);
            contentView.addView(centerNumberInput);

            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empty input, or more digits than an int holds, closes the
                                    // dialog without sending.
                                    if (TextUtils.isEmpty(centerNumberInput.getText().toString())
                                            || centerNumberInput.getText().length() > 9) {
                                        return;
                                    }
                                    // Accepted range is 60..7200 seconds; outside it, e.g. "30",
                                    // the method returns and the dialog closes. The text is sent
                                    // unchanged.
                                    customWorkIntervalSetting = centerNumberInput.getText().toString();
                                    if (!(Integer.valueOf(customWorkIntervalSetting) >= 60 && Integer.valueOf(customWorkIntervalSetting) <= 7200)) {
                                        return;
                                    }
                                    sendCommand("WKMD1", String.valueOf(customWorkIntervalSetting), 1);
                                }
                            });
            dialogBuilder.create();
            dialogBuilder.show();
        }

        //报警方式
        else if (menuItems.get(index).equals(getResources().getString(R.string.alarm_type))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);

            // Four choices, so positions 0..3 are sent with MC.
            String[] Pattern = new String[]{getResources().getString(R.string.only_servers), getResources().getString(R.string.sms_servers), getResources().getString(R.string.phone_servers), getResources().getString(R.string.phone_sms)};
            ArrayAdapter<String> gpsUploadTimeAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, Pattern);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(gpsUploadTimeAdapter);
            // Positions 0..3 exist, so only values below 4 are applied; any other value leaves
            // position 0.
            if (alarmTypeState < 4) {
                languageSpinner.setSelection(alarmTypeState);
            }
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alarmType = languageSpinner.getSelectedItemPosition();
                                    // MC with the position as text, after storing it in alarmType.
                                    sendCommand("MC", String.valueOf(alarmType), 1);
                                }
                            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //防拆报警
        else if (menuItems.get(index).equals(getResources().getString(R.string.fall_off_alarm))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);

            String[] Pattern = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> gpsUploadTimeAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, Pattern);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(gpsUploadTimeAdapter);
            // Only 0 or 1 is applied; any other value leaves position 0.
            if (fallOffAlarmState < 2) {
                languageSpinner.setSelection(fallOffAlarmState);
            }
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView)
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fallOffAlarmValue = languageSpinner.getSelectedItemPosition();
                                    // LA with the position as text, after storing it in
                                    // fallOffAlarmValue.
                                    sendCommand("LA", String.valueOf(fallOffAlarmValue), 1);
                                }
                            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //设备重启
        else if (menuItems.get(index).equals(getResources().getString(R.string.device_reboot))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // No view is set, so the dialog shows only its title and buttons.
            dialogBuilder.setTitle(menuItems.get(index)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm),
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // RESET with no parameter.
                            sendCommand("RESET", "", 1);
                        }
                    });
            dialogBuilder.create();
            dialogBuilder.show();
        }

        //离线激活
        else if (menuItems.get(index).equals(getResources().getString(R.string.offline_activation))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.phoneNumber));
            centerNumberInput.setFocusable(true);
            // TYPE_CLASS_NUMBER gives a digit keyboard for the phone number.
            centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Prefilled from the activation number saved by the last confirm.
            centerNumberInput.setText(AppData.getInstance(Setting.this).getActivationNumber());
            contentView.addView(centerNumberInput);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String token = centerNumberInput.getText().toString().trim();
                    // Trimmed; blank text returns without saving or sending.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    // Saved before sending, so the next open prefills the same number.
                    AppData.getInstance(Setting.this).setActivationNumber(token);
                    //直接发短信给设备
                    SmsManager smsMgr = SmsManager.getDefault();
                    // Sent as an SMS straight to the typed number through SmsManager, not through
                    // sendCommand, so no web request, wait dialog or polling follows. Sending
                    // needs the SEND_SMS permission.
                    smsMgr.sendTextMessage(token, null, "LMT,0#", null, null);
                    // The toast appears right after the message is handed to SmsManager; with both
                    // PendingIntents null, no sent or delivered result comes back.
                    Toast.makeText(Setting.this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //长录音
        else if (menuItems.get(index).equals(getResources().getString(R.string.long_audio))) {
            // Opens Audio with no extras; no command is sent from here.
            Intent intent = new Intent();
            intent.setClass(this, Audio.class);
            startActivity(intent);
        }
        //透传
        else if (menuItems.get(index).equals(getResources().getString(R.string.penetrate))) {
            // Both branches behave the same: free text sent with TOUCHUAN, and empty text reopens
            // a blank dialog.
            if (deviceModel == 106) {
                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);

                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.penetrate));
                centerNumberInput.setFocusable(true);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                contentView.addView(centerNumberInput);

                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String token = centerNumberInput.getText().toString();
                        if (token.length() == 0) {
                            // Empty text reopens a fresh, blank copy of this dialog.
                            showItemDialog(index);
                            return;
                        }
                        // TOUCHUAN carries the raw text.
                        sendCommand("TOUCHUAN", token, 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            } else {

                contentView = new LinearLayout(Setting.this);
                contentView.setOrientation(LinearLayout.VERTICAL);
                centerNumberInput = new EditText(Setting.this);
                centerNumberInput.setHint(getResources().getString(R.string.penetrate));
                centerNumberInput.setFocusable(true);
                centerNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                contentView.addView(centerNumberInput);
                dialogBuilder = new AlertDialog.Builder(Setting.this);
                dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = centerNumberInput.getText().toString();
                        if (content.length() == 0) {
                            showItemDialog(index);
                            return;
                        }
                        // TOUCHUAN carries the raw text.
                        sendCommand("TOUCHUAN", content, 1);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();
            }
        }
        //瞬时定位
        else if (menuItems.get(index).equals(getResources().getString(R.string.instant_positioning))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Model 106 wraps "DMSC#" in TOUCHUAN; other models send CR with no parameter.
                    if (deviceModel == 106) {
                        sendCommand("TOUCHUAN", "DMSC#", 1);
                    } else {
                        sendCommand("CR", "", 1);
                    }
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //震动报警功能设定
        else if (menuItems.get(index).equals(getResources().getString(R.string.vibration_alarm_function_setting))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // The choices reuse the fence strings: position 0 is remove fence and 1 is set fence.
            String[] vibrations = new String[]{getResources().getString(R.string.removefence), getResources().getString(R.string.setfence)};
            ArrayAdapter<String> vibrationAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, vibrations);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(vibrationAdapter);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Position 0 sends "0" and position 1 sends "3".
                    sendCommand("YSJVIBRATION", String.valueOf(languageSpinner.getSelectedItemPosition() == 0 ? 0 : 3), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }

        //开始录音
        else if (menuItems.get(index).equals(getResources().getString(R.string.start_recording))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // GMRECSTART with no parameter.
                    sendCommand("GMRECSTART", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //停止录音
        else if (menuItems.get(index).equals(getResources().getString(R.string.stop_recording))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // GMRECSTOP with no parameter.
                    sendCommand("GMRECSTOP", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //智能模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.intelligent_mode))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(R.string.intelligent_mode_hint);
            centerNumberInput.setFocusable(true);
            centerNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Prefilled from intelligentModeValue; null leaves it blank.
            centerNumberInput.setText(intelligentModeValue);
            contentView.addView(centerNumberInput);
            TextView des = new TextView(Setting.this);
            des.setText(R.string.ak_work_model_ps);
            des.setTextColor(Color.WHITE);
            contentView.addView(des);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Empty input, more digits than an int holds, or a value outside 3..720
                    // reopens the dialog. The raw text is sent, e.g. "60".
                    String token = centerNumberInput.getText().toString();
                    if (TextUtils.isEmpty(token) || token.length() > 9) {
                        showItemDialog(index);
                        return;
                    }
                    // Safe to parse after the length check; the 3..720 range check follows.
                    int interval = Integer.valueOf(token);
                    if (!((interval >= 3 && interval <= 720))) {
                        showItemDialog(index);
                        return;
                    }
                    sendCommand("TIM", token, 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //普通模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.normal_mode))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // The message puts the normal-mode description above the usual confirmation text.
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(getString(R.string.ak_normal_model_ps) + "\n" + getString(R.string.sure_send_command)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // NOR with no parameter.
                    sendCommand("NOR", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //电量节省模式
        else if (menuItems.get(index).equals(getResources().getString(R.string.power_saving_mode))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            // The power-saving description is shown above the confirmation text.
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(getString(R.string.ak_simple_model_ps) + "\n" + getString(R.string.sure_send_command)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // SAV with no parameter.
                    sendCommand("SAV", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        // VOX,语音激活
        else if (menuItems.get(index).equals(getResources().getString(R.string.VOX))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // Padding values are raw pixels.
            contentView.setPadding(50, 20, 50, 0);
            String[] vox = new String[]{getResources().getString(R.string.close), getResources().getString(R.string.open)};
            ArrayAdapter<String> voxNotificationAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, vox);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(voxNotificationAdapter);
            // Exactly "1" selects open; any other non-empty value selects close, and an empty or
            // null value leaves the default position 0.
            if (!TextUtils.isEmpty(voxValue))
                languageSpinner.setSelection(voxValue.equals("1") ? 1 : 0);
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // VOX with the position as text.
                    sendCommand("VOX", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //设置定时开关机
        else if (menuItems.get(index).equals(getResources().getString(R.string.timer_switch))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // Both time fields fill the dialog's width.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            View.OnClickListener mTimeClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击输入框弹出时间选择
                    final EditText text = (EditText) v;
                    try {
                        //按24小时制解析
                        calendar.setTime(hourMinuteFormat.parse(text.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        calendar.setTime(date);
                    }
                    TimePickerDialog dlg = new TimePickerDialog(Setting.this,
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    text.setText(hourMinuteFormat.format(calendar.getTime()));
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), true);
                    // The negative button is relabelled as clear. Unlike the other pickers this
                    // one gets no title.
                    dlg.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.clear),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == Dialog.BUTTON_NEGATIVE) {
                                        text.setText("");
                                    }
                                }
                            });
                    dlg.show();
                }
            };

            TextView startTimes = new TextView(Setting.this);
            startTimes.setTextColor(Color.WHITE);
            startTimes.setText(R.string.boot_time);
            contentView.addView(startTimes);
            centerNumberInput = new EditText(Setting.this);
            centerNumberInput.setHint(getResources().getString(R.string.boot_time));
            centerNumberInput.setCursorVisible(false);
            centerNumberInput.setFocusable(false);
            centerNumberInput.setFocusableInTouchMode(false);
            contentView.addView(centerNumberInput, p);

            TextView endTime = new TextView(Setting.this);
            endTime.setTextColor(Color.WHITE);
            endTime.setText(R.string.shutdown_time);
            contentView.addView(endTime);
            editText2 = new EditText(Setting.this);
            editText2.setHint(getResources().getString(R.string.shutdown_time));
            editText2.setCursorVisible(false);
            editText2.setFocusable(false);
            editText2.setFocusableInTouchMode(false);
            contentView.addView(editText2, p);

            // Both fields share the listener, which fills whichever field was tapped.
            centerNumberInput.setOnClickListener(mTimeClickListener);
            editText2.setOnClickListener(mTimeClickListener);

            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Blank times are allowed, so "08:00-22:00", "08:00-" and just "-" can all be
                    // sent.
                    String start = centerNumberInput.getText().toString();
                    String end = editText2.getText().toString();
                    sendCommand("SPOF", start + "-" + end, 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        //远程关机/开机
        } else if (menuItems.get(index).equals(getResources().getString(R.string.remote_shutdown))) {
            contentView = new LinearLayout(Setting.this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            // Position 0 is shut down and 1 is remote boot; the position is sent with POW.
            String[] powerOffs = new String[]{getResources().getString(R.string.shutdown), getResources().getString(R.string.remote_boot)};
            ArrayAdapter<String> powerOffAdapter = new ArrayAdapter<String>(Setting.this, android.R.layout.simple_spinner_item, powerOffs);
            languageSpinner = new Spinner(Setting.this);
            languageSpinner.setAdapter(powerOffAdapter);
            // Only exactly "1" preselects boot; null or any other value leaves shut down selected.
            if (powerState != null && powerState.equals("1")) {
                languageSpinner.setSelection(1);
            }
            contentView.addView(languageSpinner);
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setView(contentView).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sendCommand("POW", String.valueOf(languageSpinner.getSelectedItemPosition()), 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }

        //开启震动报警
        else if (menuItems.get(index).equals(getResources().getString(R.string.open_shock_alarm))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // SF with no parameter.
                    sendCommand("SF", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //关闭震动报警
        else if (menuItems.get(index).equals(getResources().getString(R.string.close_shock_alarm))) {
            dialogBuilder = new AlertDialog.Builder(Setting.this);
            dialogBuilder.setTitle(menuItems.get(index)).setMessage(R.string.sure_send_command).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // CF with no parameter.
                    sendCommand("CF", "", 1);
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();
        }
        //返回唤醒时间设置
        else if (menuItems.get(index).equals(getResources().getString(R.string.back_wake_up_set))) {
            // The index only supplies the clock dialog's title.
            showClockDialog(index);
        }
    }

	private int pendingFlag;
	int firstIndex;
	int secondIndex;
	/**
	 * Builds the language and time-zone dialog: a two-item spinner and a time-zone field. Confirm
	 * sends LZ as "language,timezone", e.g. "1,8"; an empty time zone opens a new copy of this
	 * dialog instead.
	 */
	private void showLanguageDialog()
	{
		contentView=new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		String [] languageTypes = new String [2];
		languageTypes[0] = getResources().getString(R.string.language_en);
		languageTypes[1] = getResources().getString(R.string.language_cn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,languageTypes);
		languageSpinner=new Spinner(this);
		languageSpinner.setAdapter(adapter);
		contentView.addView(languageSpinner);
		centerNumberInput=new EditText(this);
		centerNumberInput.setHint(getResources().getString(R.string.timeZone));
		centerNumberInput.setFocusable(true);
		centerNumberInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		contentView.addView(centerNumberInput);
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(R.string.languageAndTimeZone)).setView(contentView)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The switch maps 0 to 0 and 1 to 1, so the value sent equals the
								// spinner position.
								int languageSpinnerItemPosition = languageSpinner.getSelectedItemPosition();
								int languageSpinnerItemPositionReal = 0;
								switch (languageSpinnerItemPosition)
								{
									case 0:
									{
										languageSpinnerItemPositionReal = 0;
										break;
									}
									case 1:
									{
										languageSpinnerItemPositionReal = 1;
										break;
									}
								}
								String languageSpinnerItem = String.valueOf(languageSpinnerItemPositionReal);
								// The time-zone text is sent as typed, with no range or format
								// check.
								String timeZone = centerNumberInput.getText().toString();
								if(timeZone.length()==0){
									// The new copy starts with the spinner back on the first
									// language and an empty time zone.
									showLanguageDialog();
								}else{
									// LZ payload, e.g. position 1 and "8" give "1,8".
									sendCommand("LZ",languageSpinnerItem + "," + timeZone, 1);
								}

							}
						});
		dialogBuilder.create();
		dialogBuilder.show();
	}

	/**
	 * Builds the clock dialog for the back-wake-up label: three modes (alarm times, timing value,
	 * weekly days and time), each enabled by its own toggle. Confirm checks the fields of each
	 * checked mode and sends one BSJUPLOAD payload of three dash-separated sections.
	 */
	private void showClockDialog(final int pos)
	{
		contentView=new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setPadding(40, 20, 40, 20);
		// White background, with padding in raw pixels.
		contentView.setBackgroundColor(Color.WHITE);
		//第一行
		RelativeLayout view1 = new RelativeLayout(this);
		view1.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params1.setMargins(0,5,0,0);
		contentView.addView(view1,params1);
		//第一行item1
		final CheckBox alarm = new CheckBox(this);
		alarm.setBackgroundResource(R.drawable.alarm_enable);
		alarm.setButtonDrawable(null);
		TextView textView1 = new TextView(this);
		textView1.setText(R.string.clock_model);
		RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams.setMargins(0,0,20,0);
		view1.addView(textView1,textLayoutParams);
		view1.addView(alarm,checkBoxLayoutParams);
		// Opens a time picker for the clicked time field
		final View.OnClickListener timeListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The tapped field is captured for the picker and clear callbacks.
				EditText timeText = (EditText) v;
				try
				{
					// Parses with timeFormat; blank or unreadable text falls back to 00:00 of the
					// current day.
					calendar.setTime(timeFormat.parse(timeText.getText().toString()));
				}
				catch(ParseException e)
				{
					e.printStackTrace();
					Date date = new Date();
					date.setHours(0);
					date.setMinutes(0);
					date.setSeconds(0);
					calendar.setTime(date);
				}
				TimePickerDialog dlg = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						// Writes "HH:mm" back into the tapped field.
						timeText.setText(timeFormat.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.clean),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								timeText.setText("");
							}
						}
				);
				dlg.setTitle(R.string.time_select);
				dlg.show();
			}
		};
		//第二行
		LinearLayout view2 = new LinearLayout(this);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params2.setMargins(0,5,0,0);
		contentView.addView(view2,params2);
		//第二行item
		TextView textView2 = new TextView(this);
		textView2.setText(R.string.first_group);
		final TextView textView3 = new TextView(this);
		textView3.setText(R.string.second_group);
		// Four alarm times in two rows, each filled only through the picker.
		final EditText editText_1 = new EditText(this);
		editText_1.setCursorVisible(false);
		editText_1.setFocusable(false);
		editText_1.setFocusableInTouchMode(false);
		editText_1.setOnClickListener(timeListener);
		final EditText editText_2 = new EditText(this);
		editText_2.setCursorVisible(false);
		editText_2.setFocusable(false);
		editText_2.setFocusableInTouchMode(false);
		editText_2.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_1.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_2.setMargins(0,0,0,0);
		view2.addView(textView2, itemParams_1);
		view2.addView(editText_1, itemParams_2);
		view2.addView(textView3, itemParams_1);
		view2.addView(editText_2, itemParams_2);
		//第三行
		LinearLayout view3 = new LinearLayout(this);
		LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params3.setMargins(0,5,0,0);
		contentView.addView(view3,params3);
		//第三行item
		TextView textView_3 = new TextView(this);
		textView_3.setText(R.string.third_group);
		TextView textView_4 = new TextView(this);
		textView_4.setText(R.string.fourth_group);
		final EditText editText_3 = new EditText(this);
		editText_3.setCursorVisible(false);
		editText_3.setFocusable(false);
		editText_3.setFocusableInTouchMode(false);
		editText_3.setOnClickListener(timeListener);
		final EditText editText_4 = new EditText(this);
		editText_4.setCursorVisible(false);
		editText_4.setFocusable(false);
		editText_4.setFocusableInTouchMode(false);
		editText_4.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_3.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_4 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_4.setMargins(0,0,0,0);
		view3.addView(textView_3, itemParams_3);
		view3.addView(editText_3, itemParams_4);
		view3.addView(textView_4, itemParams_3);
		view3.addView(editText_4, itemParams_4);
		//第四行
		RelativeLayout view4 = new RelativeLayout(this);
		view4.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params4.setMargins(0,5,0,0);
		contentView.addView(view4,params4);
		
		// Weekly-mode toggle, styled like the alarm toggle.
		final CheckBox week = new CheckBox(this);
		week.setBackgroundResource(R.drawable.alarm_enable);
		week.setButtonDrawable(null);
		TextView textView4 = new TextView(this);
		textView4.setText(R.string.week_model);
		RelativeLayout.LayoutParams textLayoutParams_4=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams_4.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams_4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams_4.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams_4=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams_4.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams_4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams_4.setMargins(0,0,20,0);
		view4.addView(textView4,textLayoutParams_4);
		view4.addView(week,checkBoxLayoutParams_4);
		//第五行
		LinearLayout view5 = new LinearLayout(this);
		view5.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params5.setMargins(0,5,0,0);
		contentView.addView(view5,params5);
		//第五行item
		LinearLayout.LayoutParams itemParams_5=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_5.setMargins(20,0,0,0);
		TextView textView5 = new TextView(this);
		textView5.setText(R.string.week);
		view5.addView(textView5,itemParams_5);
		// Day cells are 30 x 30 dp with a 20-pixel left margin each.
		LinearLayout.LayoutParams itemParams_6=new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30), 1);
		itemParams_6.setMargins(20,0,0,0);

		TextView mon = new TextView(this);
		mon.setText(R.string.Mon);
		view5.addView(mon,itemParams_6);

		TextView tue = new TextView(this);
		tue.setText(R.string.Tue);
		view5.addView(tue,itemParams_6);

		TextView wed = new TextView(this);
		wed.setText(R.string.Wed);
		view5.addView(wed,itemParams_6);

		TextView thu = new TextView(this);
		thu.setText(R.string.Thr);
		view5.addView(thu,itemParams_6);

		TextView fri = new TextView(this);
		fri.setText(R.string.Fri);
		view5.addView(fri,itemParams_6);

		TextView sat = new TextView(this);
		sat.setText(R.string.Sat);
		view5.addView(sat,itemParams_6);

		TextView sun = new TextView(this);
		sun.setText(R.string.Sun);
		view5.addView(sun,itemParams_6);


		// Toggles a weekday; a non-null tag marks it as selected
		View.OnClickListener weekListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The day cells are plain TextViews, not CheckBoxes; the tag records whether a day
				// is selected.
				TextView checkBox = (TextView) view;
				if (checkBox.getTag()==null) {
					checkBox.setBackgroundResource(R.drawable.day_select_icon);
					// Any non-null tag means selected; the view itself serves as the marker.
					checkBox.setTag(checkBox);
				} else {
					// 00 is the int literal 0, a fully transparent color, which clears the
					// selected background.
					checkBox.setBackgroundColor(00);
					checkBox.setTag(null);
				}
			}
		};
		// The Monday-to-Sunday index order fixes the day numbers sent on confirm: index + 1, so
		// Monday is 1 and Sunday is 7.
		TextView s[] = new TextView[7];
		s[0] = mon;
		s[1] = tue;
		s[2] = wed;
		s[3] = thu;
		s[4] = fri;
		s[5] = sat;
		s[6] = sun;
		for (int j = 0; j < s.length; j++) {
			s[j].setOnClickListener(weekListener);
			s[j].setGravity(Gravity.CENTER);
		}
		//第六行
		LinearLayout view6 = new LinearLayout(this);
		LinearLayout.LayoutParams params6=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40), 1);
		params6.setMargins(0,5,0,0);
		contentView.addView(view6,params6);
		//第六行item
		TextView time = new TextView(this);
		time.setText(R.string.time);
		// Time for the weekly mode, filled through the picker like the alarm fields.
		final EditText editText_6 = new EditText(this);
		editText_6.setCursorVisible(false);
		editText_6.setFocusable(false);
		editText_6.setFocusableInTouchMode(false);
		editText_6.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_7.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_8 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_8.setMargins(0,0,0,0);
		view6.addView(time,itemParams_7);
		view6.addView(editText_6,itemParams_8);
		//第七行
		RelativeLayout view7 = new RelativeLayout(this);
		view7.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params7.setMargins(0,5,0,0);
		contentView.addView(view7,params7);
		
		final CheckBox timing = new CheckBox(this);
		timing.setBackgroundResource(R.drawable.alarm_enable);
		timing.setButtonDrawable(null);
		TextView textView7 = new TextView(this);
		textView7.setText(R.string.timing_model);
		RelativeLayout.LayoutParams textLayoutParams_7=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams_7.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams_7.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams_7.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams_7=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams_7.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams_7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams_7.setMargins(0,0,20,0);
		view7.addView(textView7,textLayoutParams_7);
		view7.addView(timing, checkBoxLayoutParams_7);
		//第八行
		LinearLayout view8 = new LinearLayout(this);
		LinearLayout.LayoutParams params8=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40), 1);
		params8.setMargins(0,5,0,0);
		contentView.addView(view8,params8);
		
		TextView textView8 = new TextView(this);
		textView8.setText(R.string.timing_PS);
		textView8.setTextSize(12);
		// Timing value field; digits only, checked on confirm.
		final EditText editText_8 = new EditText(this);
		editText_8.setFocusable(true);
		editText_8.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		LinearLayout.LayoutParams itemParams_9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_9.setMargins(10,0,0,0);
		LinearLayout.LayoutParams itemParams_10 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_10.setMargins(20,0,0,0);
		view8.addView(editText_8,itemParams_10);
		view8.addView(textView8,itemParams_9);
		

		// The three modes are mutually exclusive
		alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state. Checking one mode clears the other two; unchecking leaves them as they
				// are, so all three can end up off.
				if(alarm.isChecked() == true)
				{
					week.setChecked(false);
					timing.setChecked(false);
				}
			}
		});
		week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(week.isChecked() == true)
				{
					alarm.setChecked(false);
					timing.setChecked(false);
				}
			}
		});
		timing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(timing.isChecked() == true)
				{
					alarm.setChecked(false);
					week.setChecked(false);
				}
			}
		});
		dialogBuilder = new AlertDialog.Builder(this);
		// pos only selects the title text.
		dialogBuilder.setTitle(menuItems.get(pos)).setView(contentView)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Puts mShowing back to true so a false value left by a
									// rejected confirm cannot stop this Cancel; a failed lookup is
									// logged and dismiss still runs.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);

									field.set(dialog, true);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Setting mShowing to false keeps the dialog open when validation fails
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);

									// Set to true before the checks, so a fully valid input lets
									// the dialog close.
									field.set(dialog, true);
									// The payload has three dash-separated sections: alarm times,
									// timing value and the week part. Sections of unchecked modes
									// stay empty, except the week part, which becomes "0,,".
									clockSettings = "";
									if (alarm.isChecked()== true) {
										// Alarm mode needs at least one of the four times;
										// otherwise the toast shows and the dialog stays open.
										if (editText_1.getText().toString().trim().length()==0 && editText_2.getText().toString().trim().length()==0 && editText_3.getText().toString().trim().length()==0 && editText_4.getText().toString().trim().length()==0) {
											ToastUtil.show(Setting.this, getResources().getString(R.string.select_clock_model_PS1));
											field.set(dialog, false);
											return;
										}
										//** save alarm **
										if ((editText_1.getText().toString().trim().length() > 0)) {
											clockSettings = clockSettings + editText_1.getText().toString().trim() + ",";
										}
										if (editText_2.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_2.getText().toString().trim() + ",";
										}
										if (editText_3.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_3.getText().toString().trim() + ",";
										}
										if (editText_4.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_4.getText().toString().trim() + ",";
										}
										if (clockSettings.length() > 0) {
											// Drops the trailing comma, e.g. "08:00,20:30,"
											// becomes "08:00,20:30".
											clockSettings = clockSettings.substring(0, clockSettings.length() - 1);
										}
									}
									// Separator after the alarm section, added even when alarm
									// mode is off.
									clockSettings = clockSettings + "-";
									if (timing.isChecked() == true) {
										// Timing mode needs a value; an empty field shows the
										// toast and keeps the dialog.
										if (editText_8.getText().toString().trim().length() ==0) {
											ToastUtil.show(Setting.this, getResources().getString(R.string.select_timing_model_PS1));
											field.set(dialog, false);
											return;
										}
										// Accepted range is 0 to 999 inclusive, and more digits
										// than an int holds are out of it; the trimmed text is
										// sent as typed, so "007" stays "007".
										if(editText_8.getText().toString().trim().length() > 9 || Integer.parseInt(editText_8.getText().toString().trim())<0 ||Integer.parseInt(editText_8.getText().toString().trim())>999)
										{ToastUtil.show(Setting.this, getResources().getString(R.string.select_timing_model_PS2));
											field.set(dialog, false);
											return;	
										}
										//** save timing **
										clockSettings = clockSettings + editText_8.getText().toString().trim();
									}
									// Separator after the timing section, added even when timing
									// mode is off.
									clockSettings = clockSettings + "-";
									if (week.isChecked()== true) {
										String selectedWeek = "";
										// Collects selected day numbers in order, e.g. Tuesday and
										// Friday give "25".
										for (int i = 0; i<7 ; i++ ) {
											if(s[i].getTag()!=null){
												selectedWeek = selectedWeek + String.valueOf(i + 1);
											}
										}
										// selectedWeek starts as "" and is never null here; the
										// length test is what catches no day selected.
										if(selectedWeek == null || selectedWeek.length()==0)
										{
											ToastUtil.show(Setting.this, getResources().getString(R.string.select_week_model_PS1));
											field.set(dialog, false);
											return;		
										}
										//** save week & time **
										if (editText_6.getText().toString().trim().length()==0) {
											// Weekly mode also needs a time; an empty field keeps
											// the dialog open.
											ToastUtil.show(Setting.this, getResources().getString(R.string.select_week_model_PS2));	
											field.set(dialog, false);	
											return;	
										}
										// The colon is removed from the time. Example: Monday and
										// Wednesday at 07:15 add "1,13,0715"; with alarms 08:00
										// and 20:30 and no timing the whole payload is
										// "08:00,20:30--1,13,0715".
										clockSettings = clockSettings + "1," + selectedWeek + "," + editText_6.getText().toString().trim().replace(":","");
									}else{
										// With week off, alarm 08:00 and timing 30 the payload is
										// "08:00-30-0,,"; with nothing checked it is "--0,,".
										clockSettings = clockSettings + "0,,";
									}
									//send
									ToastUtil.show(Setting.this, getResources().getString(R.string.power_save_PS));					
									// BSJUPLOAD is the same command type the model-332 return-wake
									// dialog sends, with a different payload layout.
									sendCommand("BSJUPLOAD", clockSettings, 1);	
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						});
		dialogBuilder.create();
		dialogBuilder.show();
	}

    /**
     * From "JT" in a settings reply.
     */
    private String jtSetting;

    private int settingFlag;

    /**
     * From "SPOF" in a settings reply.
     */
    private String spofSetting;

    /**
     * From "Upgrade" in a settings reply, kept only when non-empty.
     */
    private String upgrade;

    /**
     * Poll counter: set to 1 before the first GetResponse and raised before each repeat.
     */
    private int queryCount;

    /**
     * 30-second timeout for the current wait. It is created on the main thread in onResult,
     * cancelled by the result paths, and set to null by its own task on the timer thread when it
     * fires.
     */
    Timer timeoutTimer;

    /**
     * Same effect as dismissHandler; the poll branch uses it for state 2002 and for other error
     * states.
     */
    private Handler dismissDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (Setting.this.progressDialog != null) {
                    Setting.this.progressDialog.dismiss();
                    Setting.this.progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the command type so a later type-1 reply knows which pending value (center phone,
     * upload time or whitelist) to commit. The type is handed to WebService, and onResult
     * branches on the type it gets back.
     */
    private void sendCommand(String commandtype, String paramter, int type) {
        // Stored before execute, so it is in place when any reply for this send reaches onResult.
        this.commandType = commandtype;
        // The type argument picks the onResult branch: 1 for commands that are polled, 10 for ones
        // that only report acceptance.
        WebService webService = new WebService(this, type, true, "SendCommandByAPP");
        webService.setCallback(this);
        HashMap<String, Object> params = new HashMap<>();
        // The device is identified by DeviceID; SN goes empty and Model goes as 0 whatever
        // deviceModel is.
        params.put("SN", "");
        params.put("DeviceID", AppData.getInstance(this).getDeviceId());
        params.put("CommandType", commandtype);
        params.put("Model", 0);
        params.put("Paramter", paramter);
        webService.execute(params);
    }

    /**
     * Dispatches on the type the request was made with: 0 is a settings load, 1 an accepted polled
     * command, 10 an unpolled command, 2 a poll reply.
     */
    @Override
    public void onResult(String method, int type, String msg) {
        if (type == 0) {
            JSONObject json = null;
            try {
                // Fields are copied only when state is 0; any other state leaves them as they
                // were.
                json = new JSONObject(msg);
                int result = json.getInt("state");
                if (result == 0) {
                    try {
                        // An empty "bmd" is ignored, so the previous list is kept; a missing key
                        // throws and is swallowed.
                        if (json.getString("bmd").length() > 0) {
                            this.whitelistNumbers = json.getString("bmd");
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        // centerPhone is copied even when empty.
                        this.centerNumber = json.getString("centerPhone");
                    } catch (JSONException ignored) {
                    }
                    try {
                        // Parsed only when non-empty, e.g. "600" sets uploadTime to 600.
                        if (json.getString("uploadTime").length() > 0) {
                            this.uploadTime = Integer.parseInt(json.getString("uploadTime"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("movealm").length() > 0) {
                            this.displacementAlarmState = Integer.parseInt(json.getString("movealm"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("remove").length() > 0) {
                            this.removeAlarmState = Integer.parseInt(json.getString("remove"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("senalm").length() > 0) {
                            this.vibrationAlarmState = Integer.parseInt(json.getString("senalm"));
                        }
                    } catch (JSONException ignored) {
                    }
                    // These three share one try: if "sos1" is present but "sos2" is missing, sosNumber1
                    // is updated and sosNumber2 and sosNumber3 keep their old values.
                    try {
                        this.sosNumber1 = json.getString("sos1");
                        this.sosNumber2 = json.getString("sos2");
                        this.sosNumber3 = json.getString("sos3");
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.has("WKMD")) {
                            this.workMode = json.getInt("WKMD");
                        }
                    } catch (JSONException ignored) {
                    }
                    // From here until the next inner try, reads have no try of their own: a
                    // JSONException jumps to the outer catch and every later key is skipped, while
                    // fields already set keep their new values.
                    if (json.has("WKMD1")) {
                        this.customWorkInterval = json.getString("WKMD1");
                    }
                    if (json.has("UR")) {
                        this.urNumberText = json.getString("UR");
                    }
                    if (json.has("JT")) {
                        this.jtSetting = json.getString("JT");
                    }
                    // The empty-string check comes before getInt; a non-numeric string still
                    // throws JSONException to the outer catch.
                    if (json.has("ZD") && !TextUtils.isEmpty(json.getString("ZD"))) {
                        this.shockAlarmState = json.getInt("ZD");
                    }
                    if (json.has("LA") && !TextUtils.isEmpty(json.getString("LA"))) {
                        this.fallOffAlarmState = json.getInt("LA");
                    }
                    if (json.has("MC") && !TextUtils.isEmpty(json.getString("MC"))) {
                        this.alarmTypeState = json.getInt("MC");
                    }
                    // These blocks catch Exception, so a bad value skips only its own key.
                    try {
                        if (json.has("YSJSLEEP")) {
                            this.sleepModeState = json.getInt("YSJSLEEP");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (json.has("YSJPOWER")) {
                            this.bootModeState = json.getInt("YSJPOWER");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (json.has("SOSSMS")) {
                            this.sosSmsAlertState = json.getInt("SOSSMS");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (json.has("LOWBAT")) {
                            this.lowBatteryAlertState = json.getInt("LOWBAT");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (json.has("SHAVE")) {
                            this.shaveValue = json.getInt("SHAVE");
                        }
                    } catch (Exception e) {
                    }
                    if (json.has("TIM")) {
                        this.intelligentModeValue = json.getString("TIM");
                    }
                    if (json.has("VOX")) {
                        this.voxValue = json.getString("VOX");
                    }
                    if (json.has("uploadTime") && json.getString("uploadTime").length() > 0) {
                        this.uploadTime = Integer.parseInt(json.getString("uploadTime"));
                    }
                    if (json.has("POW")) {
                        this.powerState = json.getString("POW");
                    }
                    if (json.has("SPOF")) {
                        this.spofSetting = json.getString("SPOF");
                    }
                    // There is no has() check: a missing "Upgrade" throws to the outer catch, and
                    // since it is last, nothing else is skipped.
                    if (json.getString("Upgrade").length() > 0) {
                        this.upgrade = json.getString("Upgrade");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            // Codes -1 to -5 are refusals reported by toast; no wait dialog or polling starts.
            if (msg.equals("-1")) {
                ToastUtil.show(this, getResources().getString(R.string.device_notexist));
            } else if (msg.equals("-2")) {
                ToastUtil.show(this, getResources().getString(R.string.device_offline));
            } else if (msg.equals("-3")) {
                ToastUtil.show(this, getResources().getString(R.string.command_send_failed));
            } else if (msg.equals("-4")) {
                ToastUtil.show(this, getResources().getString(R.string.command_invalid));
            } else if (msg.equals("-5")) {
                ToastUtil.show(this, getResources().getString(R.string.commandsave));
            } else {
                // Only CENTER, UPLOAD and WHITELIST1 commit a local value on acceptance; other
                // commands change local fields only through the reload after a confirmed response.
                if (this.commandType.equals("CENTER")) {
                    this.centerNumber = this.pendingCenterNumber;
                } else if (this.commandType.equals("UPLOAD")) {
                    this.uploadTime = this.pendingUploadTime;
                } else if (this.commandType.equals("WHITELIST1")) {
                    this.whitelistNumbers = this.lastWhitelist1;
                }
                // Queued, so the wait dialog appears after this method returns; the timer below is
                // armed before the dialog shows.
                this.showWaitDialogHandler.sendEmptyMessage(0);
                // A timer left from an earlier send is cancelled so its timeout cannot land on
                // this one.
                if (this.timeoutTimer != null) {
                    this.timeoutTimer.cancel();
                    this.timeoutTimer.purge();
                }
                // Reports a timeout if the progress dialog is still shown after 30 seconds.
                this.timeoutTimer = new Timer();
                // Fires once, 30000 ms after scheduling.
                this.timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread, which has no Looper, so the
                        // timeout is told and the dialog closed on the main thread, through
                        // commandResultHandler.
                        if (Setting.this.progressDialog != null) {
                            Setting.this.commandResultHandler.sendEmptyMessage(0);
                        }
                        // Written from the timer thread; later checks on the main thread then see
                        // null and skip the cancel.
                        Setting.this.timeoutTimer = null;
                    }
                }, 30000L);
                // Starting at 1, three GetResponse calls can happen: with no answer the count goes
                // 1, 2, 3, and the third empty reply ends in a timeout.
                this.queryCount = 1;
                // Any other reply must be the command id as an integer, e.g. "1234".
                this.commandId = Integer.parseInt(msg);
                // The first poll goes out at once; repeats are delayed by 5 seconds.
                this.responseRequestHandler.sendEmptyMessage(0);
            }
        } else if (type == 10) {
            // Type 10 replies share the refusal codes but never start a wait or polling.
            if (msg.equals("-1")) {
                ToastUtil.show(this, getResources().getString(R.string.device_notexist));
            } else if (msg.equals("-2")) {
                ToastUtil.show(this, getResources().getString(R.string.device_offline));
            } else if (msg.equals("-3")) {
                ToastUtil.show(this, getResources().getString(R.string.command_send_failed));
            } else if (msg.equals("-4")) {
                ToastUtil.show(this, getResources().getString(R.string.command_invalid));
            } else if (msg.equals("-5")) {
                ToastUtil.show(this, getResources().getString(R.string.commandsave));
            } else {
                // Acceptance only: the toast says the command is being sent, and nothing follows.
                ToastUtil.show(this, getResources().getString(R.string.commandsending));
            }
        } else if (type == 2) {
            try {
                // Poll reply: state 0 carries isResponse, 2002 reports no result, and any other
                // state is an error.
                JSONObject json = new JSONObject(msg);
                int state = json.getInt("state");
                switch (state) {
                    case 0:
                        // Polls again for the device's response, up to three times.
                        if (json.getInt("isResponse") == 0) {
                            // Trace: the first empty reply raises queryCount to 2 and re-polls
                            // after 5 s, the second raises it to 3 and re-polls, and the third
                            // sends what 0 to commandResultHandler.
                            if (this.queryCount < 3) {
                                this.queryCount++;
                                this.responseRequestHandler.sendEmptyMessageDelayed(0, 5000L);
                                break;
                            } else {
                                this.commandResultHandler.sendEmptyMessage(0);
                                break;
                            }
                        } else {
                            // A nonzero isResponse is success; commandResultHandler shows it and
                            // reloads settings.
                            this.commandResultHandler.sendEmptyMessage(1);
                            break;
                        }
                    // 2002 ends the wait with a no-result toast and no reload.
                    case 2002:
                        if (this.timeoutTimer != null) {
                            this.timeoutTimer.cancel();
                            this.timeoutTimer.purge();
                        }
                        this.dismissDialogHandler.sendEmptyMessage(0);
                        ToastUtil.show(this, getResources().getString(R.string.no_result));
                        break;
                    // Any other state: same cleanup with a data-error toast.
                    default:
                        if (this.timeoutTimer != null) {
                            this.timeoutTimer.cancel();
                            this.timeoutTimer.purge();
                        }
                        this.dismissDialogHandler.sendEmptyMessage(0);
                        ToastUtil.show(this, getResources().getString(R.string.getdataerror));
                        break;
                }
            } catch (JSONException e) {
                // Unparseable JSON is only logged; the wait dialog then stays until the 30-second
                // timer reports a timeout.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the wait dialog from the progressdialog layout: an animated image and a tip text. It
     * takes a context and the text and holds no state, so it is static.
     */
    public static Dialog createProgressDialog(Context context, String content) {
        View v = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView image = (ImageView) v.findViewById(R.id.img);
        TextView tipText = (TextView) v.findViewById(R.id.tipTextView);
        // The animation from R.anim.progressdialog starts on the image before the dialog is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.progressdialog);
        image.startAnimation(animation);
        tipText.setText(content);
        // R.style.loading_dialog supplies the dialog's theme.
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // The dialog is not cancelable, so it closes only through dismissHandler or dismissDialogHandler: on a
        // result, an error, or the 30-second timeout.
        dialog.setCancelable(false);
        // The view was inflated without a root, so its params are supplied here.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Rounds half up for positive input: density 2.0 and 40 dp give 80 + 0.5, cast to 80; density
     * 1.5 and 25 dp give 37.5 + 0.5 = 38.0, cast to 38.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((density * dp) + 0.5f);
    }

    /**
     * Draws one row per label. It reads menuItems and iconMap from the activity at draw time, so
     * it holds no copy of its own.
     */
    private class ItemAdapter extends BaseAdapter {
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // menuItems is not changed after onCreate, so the count stays fixed while this screen
            // is open.
            return Setting.this.menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position. The name shown comes from menuItems.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position as a long, matching getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, taking layout params from parent without attaching
            // (false).
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.setting_item, parent, false);
            ImageView iv1 = (ImageView) layout.findViewById(R.id.iv1);
            // Names without an entry in iconMap fall back to the center-number icon.
            if (Setting.this.iconMap.containsKey(Setting.this.menuItems.get(position))) {
                iv1.setImageResource(Setting.this.iconMap.get(Setting.this.menuItems.get(position)));
            } else {
                iv1.setImageResource(R.drawable.center_number_icon);
            }
            TextView textview_name = (TextView) layout.findViewById(R.id.textView_name);
            // The label text shown is the same string used for the icon lookup and for routing in
            // showItemDialog.
            textview_name.setText(Setting.this.menuItems.get(position));
            return layout;
        }
    }
}
