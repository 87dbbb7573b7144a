package com.fw.acsh.cyj.activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.ToastUtil;
import com.fw.gps.util.AppData;
import com.fw.gps.util.WebService;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BActivity implements WebService.Callback {

    private String workModeExtra;

    private String jtSetting;

    private int zdSetting;

    private int laSetting;

    private int mcSetting;

    private String urSetting;

    private int ysjSleep;

    private int ysjPower;

    private int sosSms;

    private int settingFlag;

    private int lowBattery;

    private int shaveSetting;

    private String timSetting;

    private String voxSetting;

    private String powSetting;

    private String spofSetting;

    int moveAlarm;

    private String upgrade;

    private int queryCount;

    private int commandId;

    private Dialog progressDialog;

    int senAlarm;

    int removeAlarm;

    Timer timeoutTimer;

    private ListView listView;

    private List<String> itemNames;

    private String commandType;

    private String centerPhone;

    private String newCenterPhone;

    private String whitelist;

    private String newWhitelist;

    private String sos1;

    private String sos2;

    private String sos3;

    private Map<String, Integer> itemIcons;

    private int workMode;

    /**
     * Default of 60 is used until a type-0 reply supplies "uploadTime".
     */
    private int uploadTime = 60;

    private int newUploadTime = 60;

    /**
     * "HH:mm" is a 24-hour clock, e.g. 21:05.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Created in a field initializer, so this Handler is bound to the looper of the thread that
     * builds the activity. The timer thread sends a message here instead of touching the dialog
     * itself.
     */
    private Handler dismissDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (Setting.this.progressDialog != null) {
                    Setting.this.progressDialog.dismiss();
                    // Clearing the field makes repeated dismiss messages no-ops, and it tells the
                    // timeout task that the dialog is already gone.
                    Setting.this.progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the command type so a later type-1 reply knows which pending value (center phone,
     * upload time or whitelist) to commit. The type is handed to WebService, and onCommandResult
     * branches on the type it gets back.
     */
    private void sendCommand(String commandtype, String paramter, int type) {
        this.commandType = commandtype;
        WebService webService = new WebService(this, type, true, "SendCommandByAPP");
        webService.setCallback(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("SN", "");
        params.put("DeviceID", AppData.getInstance(this).getDeviceId());
        params.put("CommandType", commandtype);
        params.put("Model", 0);
        // The key is spelled "Paramter", as in the request; renaming it changes what is sent.
        params.put("Paramter", paramter);
        webService.execute(params);
    }

    @Override
    public void onCommandResult(String flag, int type, String msg) {
        if (type == 0) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
                int result = json.getInt("state");
                if (result == 0) {
                    // Each guarded field has its own try, so a missing key only leaves that field
                    // at its previous value and the remaining fields are still read. An empty
                    // "bmd" also keeps the old whitelist, while "centerPhone" is copied even when
                    // empty.
                    try {
                        if (json.getString("bmd").length() > 0) {
                            this.whitelist = json.getString("bmd");
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        this.centerPhone = json.getString("centerPhone");
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("uploadTime").length() > 0) {
                            this.uploadTime = Integer.parseInt(json.getString("uploadTime"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("movealm").length() > 0) {
                            this.moveAlarm = Integer.parseInt(json.getString("movealm"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("remove").length() > 0) {
                            this.removeAlarm = Integer.parseInt(json.getString("remove"));
                        }
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.getString("senalm").length() > 0) {
                            this.senAlarm = Integer.parseInt(json.getString("senalm"));
                        }
                    } catch (JSONException ignored) {
                    }
                    // These three share one try: if "sos1" is present but "sos2" is missing, sos1
                    // is updated and sos2 and sos3 keep their old values.
                    try {
                        this.sos1 = json.getString("sos1");
                        this.sos2 = json.getString("sos2");
                        this.sos3 = json.getString("sos3");
                    } catch (JSONException ignored) {
                    }
                    try {
                        if (json.has("WKMD")) {
                            this.workMode = json.getInt("WKMD");
                        }
                    } catch (JSONException ignored) {
                    }
                    // These reads are not individually guarded. A JSONException here, such as a
                    // non-numeric "ZD", jumps to the outer catch and leaves every later field
                    // unchanged.
                    if (json.has("WKMD1")) {
                        this.workModeExtra = json.getString("WKMD1");
                    }
                    if (json.has("UR")) {
                        this.urSetting = json.getString("UR");
                    }
                    if (json.has("JT")) {
                        this.jtSetting = json.getString("JT");
                    }
                    if (json.has("ZD") && !TextUtils.isEmpty(json.getString("ZD"))) {
                        this.zdSetting = json.getInt("ZD");
                    }
                    if (json.has("LA") && !TextUtils.isEmpty(json.getString("LA"))) {
                        this.laSetting = json.getInt("LA");
                    }
                    if (json.has("MC") && !TextUtils.isEmpty(json.getString("MC"))) {
                        this.mcSetting = json.getInt("MC");
                    }
                    try {
                        if (json.has("YSJSLEEP")) {
                            this.ysjSleep = json.getInt("YSJSLEEP");
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (json.has("YSJPOWER")) {
                            this.ysjPower = json.getInt("YSJPOWER");
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        if (json.has("SOSSMS")) {
                            this.sosSms = json.getInt("SOSSMS");
                        }
                    } catch (Exception e3) {
                    }
                    try {
                        if (json.has("LOWBAT")) {
                            this.lowBattery = json.getInt("LOWBAT");
                        }
                    } catch (Exception e4) {
                    }
                    try {
                        if (json.has("SHAVE")) {
                            this.shaveSetting = json.getInt("SHAVE");
                        }
                    } catch (Exception e5) {
                    }
                    if (json.has("TIM")) {
                        this.timSetting = json.getString("TIM");
                    }
                    if (json.has("VOX")) {
                        this.voxSetting = json.getString("VOX");
                    }
                    if (json.has("uploadTime") && json.getString("uploadTime").length() > 0) {
                        this.uploadTime = Integer.parseInt(json.getString("uploadTime"));
                    }
                    if (json.has("POW")) {
                        this.powSetting = json.getString("POW");
                    }
                    if (json.has("SPOF")) {
                        this.spofSetting = json.getString("SPOF");
                    }
                    // A missing "Upgrade" key throws and ends in the outer catch. Because it is
                    // read last, no other field is lost.
                    if (json.getString("Upgrade").length() > 0) {
                        this.upgrade = json.getString("Upgrade");
                    }
                }
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
        } else if (type == 1) {
            // "-1" to "-5" are error codes. Any other reply is the command id, which is parsed as
            // an int below.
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
                // The new value is committed as soon as the server accepts the command, before the
                // device answers.
                if (this.commandType.equals("CENTER")) {
                    this.centerPhone = this.newCenterPhone;
                } else if (this.commandType.equals("UPLOAD")) {
                    this.uploadTime = this.newUploadTime;
                } else if (this.commandType.equals("WHITELIST1")) {
                    this.whitelist = this.newWhitelist;
                }
                this.sendingHandler.sendEmptyMessage(0);
                // Cancels any earlier timeout, so only one pending timeout can fire.
                if (this.timeoutTimer != null) {
                    this.timeoutTimer.cancel();
                    this.timeoutTimer.purge();
                }
                // Reports a timeout if the progress dialog is still shown after 30 seconds.
                this.timeoutTimer = new Timer();
                this.timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread, which has no Looper. The toast
                        // needs one, so a Looper is prepared here. The dialog itself is closed
                        // through dismissDialogHandler.
                        Looper.prepare();
                        if (Setting.this.progressDialog != null) {
                            ToastUtil.show(Setting.this, Setting.this.getResources().getString(R.string.commandsendtimeout));
                            Setting.this.dismissDialogHandler.sendEmptyMessage(0);
                        }
                        Setting.this.timeoutTimer = null;
                        Looper.loop();
                    }
                }, 30000L);
                // Counts the first poll. The type-2 branch stops after the third.
                this.queryCount = 1;
                this.commandId = Integer.parseInt(msg);
                this.queryHandler.sendEmptyMessage(0);
            }
        } else if (type == 10) {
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
                ToastUtil.show(this, getResources().getString(R.string.commandsending));
            }
        } else if (type == 2) {
            try {
                JSONObject jSONObject = new JSONObject(msg);
                int state = jSONObject.getInt("state");
                switch (state) {
                    case 0:
                        // Polls again for the device's response, up to three times.
                        if (jSONObject.getInt("isResponse") == 0) {
                            // With queryCount starting at 1, there are at most three polls and two
                            // 5-second waits, about 10 s plus request time, which is inside the
                            // 30-second timeout.
                            if (this.queryCount < 3) {
                                try {
                                    Thread.sleep(5000L);
                                } catch (InterruptedException e7) {
                                    e7.printStackTrace();
                                }
                                this.queryCount++;
                                this.queryHandler.sendEmptyMessage(0);
                                break;
                            } else {
                                // 0 means there was still no response after the last poll, and 1
                                // means the device responded.
                                this.responseHandler.sendEmptyMessage(0);
                                break;
                            }
                        } else {
                            this.responseHandler.sendEmptyMessage(1);
                            break;
                        }
                    // 2002 is reported as "no result" rather than as a data error. Both paths stop
                    // the timeout and close the dialog.
                    case 2002:
                        if (this.timeoutTimer != null) {
                            this.timeoutTimer.cancel();
                            this.timeoutTimer.purge();
                        }
                        this.dismissDialogHandler.sendEmptyMessage(0);
                        ToastUtil.show(this, getResources().getString(R.string.no_result));
                        break;
                    default:
                        if (this.timeoutTimer != null) {
                            this.timeoutTimer.cancel();
                            this.timeoutTimer.purge();
                        }
                        this.dismissDialogHandler.sendEmptyMessage(0);
                        ToastUtil.show(this, getResources().getString(R.string.getdataerror));
                        break;
                }
            } catch (JSONException e8) {
                e8.printStackTrace();
            }
        }
    }

    public static Dialog createProgressDialog(Context context, String content) {
        View v = LayoutInflater.from(context).inflate(R.layout.progressdialog, (ViewGroup) null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView imagepiv = (ImageView) v.findViewById(R.id.img);
        TextView contet = (TextView) v.findViewById(R.id.tipTextView);
        Animation AniProgressDialog = AnimationUtils.loadAnimation(context, R.anim.progressdialog);
        imagepiv.startAnimation(AniProgressDialog);
        contet.setText(content);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // The dialog is not cancelable, so it closes only through dismissDialogHandler: on a
        // result, an error, or the 30-second timeout.
        dialog.setCancelable(false);
        // -1 is MATCH_PARENT for both width and height. The view was inflated without a root, so
        // these params are supplied here.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        return dialog;
    }

    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((density * dp) + 0.5f);
    }

    private class ItemAdapter extends BaseAdapter {
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Setting.this.itemNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position. The name shown comes from itemNames.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.setting_item, parent, false);
            ImageView iv1 = (ImageView) layout.findViewById(R.id.iv1);
            // Names without an entry in itemIcons fall back to the center-number icon.
            if (Setting.this.itemIcons.containsKey(Setting.this.itemNames.get(position))) {
                iv1.setImageResource(((Integer) Setting.this.itemIcons.get(Setting.this.itemNames.get(position))).intValue());
            } else {
                iv1.setImageResource(R.drawable.center_number_icon);
            }
            TextView textview_name = (TextView) layout.findViewById(R.id.textView_name);
            textview_name.setText(Setting.this.itemNames.get(position));
            return layout;
        }
    }
}
