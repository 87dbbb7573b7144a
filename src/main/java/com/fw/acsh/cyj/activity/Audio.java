/*
 * Shows a tracking device's voice messages and lets the user ask the device to record, all through
 * web-service calls whose replies come back to onResult. onResult picks its branch from the type
 * constant given to each request. onCreate loads the first page of the list. Pull-to-refresh loads
 * older pages, which are put at the top. While the screen is visible, a background thread posts to
 * refreshHandler every 5 seconds to fetch messages newer than lastVoiceId, which are added at the
 * bottom. A command sent with typeSendCommand shows a progress dialog, starts a 50-second timer
 * and polls for the device's answer through pollResponseHandler until it replies, retries run out
 * or the timer fires.
 */
package com.fw.acsh.cyj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.ToastUtil;
import com.fw.audio.MListView;
import com.fw.audio.VoiceAdapter;
import com.fw.audio.VoiceItem;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends BActivity implements View.OnClickListener,WebService.Callback{



    /**
     * Taken from the "DeviceID" intent extra, or from AppData when the extra is missing; sent with
     * every list, new-voice and command request.
     */
    private int deviceId;

    /**
     * Read from the matching device-list entry or from AppData, and stays 0 if no entry matches;
     * the value 260 swaps the command button for the start/stop recording panel.
     */
    private int model;

    private Activity activity;

    private MListView listView;
    private VoiceAdapter adapter;

    /**
     * Shared with the adapter and ordered oldest first, so the newest message is the bottom row;
     * pages are inserted at index 0 and polled messages are appended.
     */
    private List<VoiceItem> voiceList = new ArrayList<>();
    /**
     * -1 means no list reply has arrived yet, and loadNewVoice does nothing while it holds; after
     * that it is the anchor sent as VoiceId to fetch newer messages.
     */
    private int lastVoiceId = -1;

    /**
     * A new thread is created on each onResume and interrupted in onPause.
     */
    private Thread pollThread = null;

    //分页
    private int pageNo = 1;

    /**
     * Set by the pull-to-refresh listener so that the list reply ends the refresh animation
     * instead of scrolling to the bottom.
     */
    private boolean refreshing = false;

    /**
     * Request tags passed to WebService and handed back to onResult; they only need to differ from
     * one another so that each reply reaches the right branch.
     */
    private final int typeVoiceList = 0;
    private final int typeVoiceNew = 2;
    private final int typeSendCommand = 5;
    private final int typeGetResponse = 4;
    private final int typeDeleteVoice = 6;
    private final int typeSpeechRecord = 3;

    /**
     * Non-null only while waiting for a command answer; the timeout task reports a timeout only if
     * it is still set.
     */
    private ProgressDialog progressDialog;
    /**
     * Guard timer for the current command; replaced for each new command and cancelled once the
     * answer or an error arrives.
     */
    Timer timer;
    /**
     * Counts GetResponse replies that said "not yet"; the first poll plus 3 retries 5 seconds
     * apart makes 4 polls before giving up.
     */
    private int retryCount;
    /**
     * Command ID parsed from the SendCommandByAPP reply and sent as CommandID in every poll.
     */
    private int commandId;
    /**
     * Assigned only when model is 260, otherwise null, which is why each use of them is
     * null-checked.
     */
    private Button startRecordButton ;
    private Button stopRecordButton ;

    private AlertDialog.Builder dialogBuilder ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio);
        activity = this;

        // In login mode 0 the model is found by matching the logged-in device ID in the device
        // list; a bad entry is printed and skipped.
        if(AppData.getInstance(this).getLoginMode() == 0){
            for (int i = 0; i < Application.getDeviceList().length(); i++) {
                try {
                    JSONObject object = Application.getDeviceList().getJSONObject(i);
                    if (AppData.getInstance(this).getDeviceId() == object.getInt("id")) {
                        model = object.getInt("model");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            model = AppData.getInstance(this).getDeviceModel();
        }

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_command).setOnClickListener(this);

        // Recording-capable model: the generic command button is hidden and the start/stop buttons
        // are wired up instead.
        if (model == 260) {
            findViewById(R.id.btn_command).setVisibility(View.GONE);
            findViewById(R.id.ll_recording).setVisibility(View.VISIBLE);

            startRecordButton = (Button)findViewById(R.id.bt_start_recording);
            startRecordButton.setOnClickListener(this);
            stopRecordButton = (Button)findViewById(R.id.bt_stop_recording);
            stopRecordButton.setOnClickListener(this);
        }


        // -1 is the default for a missing extra, which triggers the AppData fallback.
        deviceId = getIntent().getIntExtra("DeviceID", -1);
        if (deviceId == -1)
            deviceId = AppData.getInstance(activity).getDeviceId();

        loadVoiceList();

        listView = (MListView)findViewById(R.id.listview);
        adapter = new VoiceAdapter(this, voiceList);
        listView.setAdapter(adapter);
        // Keeps the view on the last row, where the newest message sits.
        listView.setSelection(listView.getCount() - 1);
        // Each pull asks for the next older page; onResult puts its items at the top and ends the
        // refresh.
        listView.setOnRefreshListener(new MListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo++;
                loadVoiceList();
                refreshing = true;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift by one
                deletePosition = position - 1;
                AlertDialog dialog = new AlertDialog.Builder(Audio.this)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.sure_to_delete)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                                dialog1.dismiss();
                            }
                        })
                        .create();
                // Confirming only sends DelDeviceVoice for the chosen item; the row is taken out
                // of voiceList later, in the typeDeleteVoice branch of onResult, using
                // deletePosition.
                dialog.setButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebService request =
                                new WebService(Audio.this, typeDeleteVoice, true, "DelDeviceVoice");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("VoiceID", voiceList.get(deletePosition).getId());
                        request.setCallback(Audio.this);
                        request.execute(params);

                        dialog.dismiss();
                    }
                });
                dialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Returning false leaves the long press unconsumed, so the list's normal handling
                // of the touch still goes on.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_command:
                // With long audio the user picks 30 seconds or 1 minute and SREC is sent with "30"
                // or "60"; otherwise REC is sent with an empty parameter.
                if (AppData.getInstance(this).isLongAudioSupported()) {
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(50, 20, 50, 0);
                    String[] lengths = new String[2];
                    lengths[0] = "30" + getString(R.string.second);
                    lengths[1] = "1" + getString(R.string.minute);
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lengths);
                    final Spinner spinner = new Spinner(this);
                    spinner.setAdapter(arrayAdapter);
                    layout.addView(spinner);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(R.string.long_audio)
                            .setView(layout)
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "30" is also the value used if the spinner reports any
                                    // position other than 1.
                                    String param = "30";
                                    switch (spinner.getSelectedItemPosition()){
                                        case 0:
                                            param = "30";
                                            break;
                                        case 1:
                                            param = "60";
                                            break;
                                    }
                                    // SREC replies go to typeSpeechRecord, which only shows a
                                    // toast and does not poll for an answer.
                                    sendCommand("SREC", param);
                                }
                            });
                    dialog.create();
                    dialog.show();
                }else {
                    sendCommand("REC", "");
                }
                break;

            case R.id.bt_start_recording:
                 dialogBuilder=new AlertDialog.Builder(this);
                dialogBuilder.setTitle(getResources().getString(R.string.start_recording))
                        .setMessage(R.string.automatically_record_and_upload)
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flags are stored before the command is sent; once the device
                                // confirms, and again on every onResume, they decide which button
                                // is enabled.
                                AppData.getInstance(Audio.this).setRecordingStarted(true);
                                AppData.getInstance(Audio.this).setRecordingStopped(false);

                                // Goes through typeSendCommand, so the reply starts the timer and
                                // the polling for the device's answer.
                                sendCommandOfType("GMRECSTART", "",typeSendCommand);
                            }
                        });

                dialogBuilder.create();
                dialogBuilder.show();
                break;

            case R.id.bt_stop_recording:
                dialogBuilder=new AlertDialog.Builder(this);

                dialogBuilder.setTitle(getResources().getString(R.string.stop_recording))
                .setMessage(R.string.sure_send_command)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mirror of the start case: the flags are flipped so that a confirmed stop
                        // enables start and disables stop.
                        AppData.getInstance(Audio.this).setRecordingStarted(false);
                        AppData.getInstance(Audio.this).setRecordingStopped(true);
                        sendCommandOfType("GMRECSTOP", "",typeSendCommand);
                    }
                });
                dialogBuilder.create();
                dialogBuilder.show();

                break;
        }
    }

    private int deletePosition;
    /**
     * Asks for page pageNo, 30 entries per page, of this device's voice list; the reply is handled
     * by the typeVoiceList branch.
     */
    private void loadVoiceList() {
        WebService request =
                new WebService(this, typeVoiceList, null, "GetVoiceList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", deviceId);
        params.put("PageNo", pageNo);
        params.put("PageCount", 30);
        request.setCallback(this);
        request.execute(params);
    }

    /**
     * Fetches messages newer than lastVoiceId; it is called every 5 seconds through refreshHandler
     * and skipped until the first list reply sets the anchor.
     */
    private void loadNewVoice() {
        if (lastVoiceId == -1)
            return;
        WebService request =
                new WebService(this, typeVoiceNew, false, "GetVoiceNew");
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", deviceId);
        params.put("VoiceId", lastVoiceId);
        request.setCallback(this);
        request.execute(params);
    }

    /**
     * SREC is tagged typeSpeechRecord and every other command typeSendCommand; the parameters are
     * the same as in sendCommandOfType, with the "Paramter" key spelled as written.
     */
    private void sendCommand(String commandType, String param) {
        int type = commandType.equals("SREC") ? typeSpeechRecord : typeSendCommand;
        WebService request =
                new WebService(this, type, true, "SendCommandByAPP");
        HashMap<String, Object> params = new HashMap<>();
        params.put("SN", "");
        params.put("DeviceID", deviceId);
        params.put("CommandType", commandType);
        params.put("Model", 0);
        params.put("Paramter", param);
        request.setCallback(this);
        request.execute(params);
    }

    /**
     * Same request as sendCommand, but the caller picks the reply type; the recording buttons pass
     * typeSendCommand to get polling.
     */
    private void sendCommandOfType(String commandType, String param,int type) {

        WebService request =
                new WebService(this, type, true, "SendCommandByAPP");
        HashMap<String, Object> params = new HashMap<>();
        params.put("SN", "");
        params.put("DeviceID", deviceId);
        params.put("CommandType", commandType);
        params.put("Model", 0);
        params.put("Paramter", param);
        request.setCallback(this);
        request.execute(params);
    }

    /**
     * Dispatches on the request type; a JSON parse failure in any branch ends up in the catch
     * block below.
     */
    @Override
    public void onResult(String method, int type, String response) {
        try {
            // Each entry is inserted at index 0, so the array order is reversed: [A,B,C] on an
            // empty list gives [C,B,A], and a later page [D,E] gives [E,D,C,B,A].
            if (type == typeVoiceList){
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    JSONArray voices = jsonObject.getJSONArray("arr");
                    for (int i = 0; i < voices.length(); i++) {
                        JSONObject voice = voices.getJSONObject(i);
                        VoiceItem voiceItem = new VoiceItem();
                        voiceItem.setId(voice.getString("VoiceId"));
                        // Only while the list is still empty, so the anchor is the first element
                        // of the first non-empty page, which ends up as the bottom row.
                        if (voiceList.size() == 0)
                            lastVoiceId = Integer.parseInt(voiceItem.getId());
                        voiceItem.setPath(voice.getString("Path"));
                        voiceItem.setCreateTime(voice.getString("CreateTime"));
                        voiceItem.setLength(voice.getString("Length"));
                        // Source "1" marks the message as not incoming; any other value marks it
                        // incoming.
                        if (voice.getString("Source").equals("1"))
                            voiceItem.setIncoming(false);
                        else
                            voiceItem.setIncoming(true);
                        if (voiceList.size() == 0)
                            lastVoiceId = Integer.parseInt(voiceItem.getId());
                        voiceList.add(0, voiceItem);
                    }
                    adapter.notifyDataSetChanged();

                    // After a pull-to-refresh the position is kept and the indicator is stopped;
                    // on the first load the list scrolls to the newest row.
                    if (refreshing) {
                        listView.onRefreshComplete();
                        refreshing = false;
                    } else
                        listView.setSelection(listView.getCount() - 1);
                } else if (state == 2002) {
                    // State 2002 is shown as "no result"; it still ends a pending refresh and sets
                    // the anchor to 0 if it was -1, so that new-voice polling can start.
                    ToastUtil.show(this, getResources().getString(R.string.no_result));
                    if (refreshing) {
                        listView.onRefreshComplete();
                        refreshing = false;
                    }
                    if (lastVoiceId == -1)
                        lastVoiceId = 0;
                }
            } else if (type == typeVoiceNew){
                // New messages are appended in array order and each one moves lastVoiceId, so the
                // last element becomes the next anchor; Length falls back to "30" when absent.
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    JSONArray voices = jsonObject.getJSONArray("arr");
                    for (int i = 0; i < voices.length(); i++) {
                        JSONObject voice = voices.getJSONObject(i);
                        VoiceItem voiceItem = new VoiceItem();
                        voiceItem.setId(voice.getString("VoiceId"));
                        voiceItem.setPath(voice.getString("Path"));
                        voiceItem.setCreateTime(voice.getString("CreateTime"));

                        if (voice.getString("Source").equals("1"))
                            voiceItem.setIncoming(false);
                        else
                            voiceItem.setIncoming(true);
                        voiceItem.setLength(voice.has("Length") ? voice.getString("Length") : "30");
                        lastVoiceId = Integer.parseInt(voiceItem.getId());
                        voiceList.add(voiceItem);
                    }
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            } else if (type == typeSendCommand) {

                // "-1" through "-5" are error codes shown as toasts; any other reply is taken as
                // the new command ID.
                if(response.equals("-1")){
                    ToastUtil.show(this, getResources().getString(R.string.device_notexist));
                }else if(response.equals("-2")){
                    ToastUtil.show(this, getResources().getString(R.string.device_offline));
                }else if(response.equals("-3")){
                    ToastUtil.show(this, getResources().getString(R.string.command_send_failed));
                }else if(response.equals("-4")){
                    ToastUtil.show(this, getResources().getString(R.string.command_invalid));
                }else if(response.equals("-5")){
                    ToastUtil.show(this, getResources().getString(R.string.commandsave));
                }else {
                    // Shows the wait dialog, restarts the 50-second guard, resets the retry count
                    // and polls at once.
                    showProgressHandler.sendEmptyMessage(0);

                    // Cancels an earlier timer so that only one timeout is pending.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }

                    // give up waiting for the device after 50 seconds
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, so it reports through resultHandler,
                            // which also dismisses the dialog; it does nothing visible if the
                            // dialog is already gone.
                            if (progressDialog != null) {
                                resultHandler.sendEmptyMessage(R.string.commandsendtimeout);
                            }
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                    }, 50 * 1000);

                    retryCount = 0;
                    commandId = Integer.parseInt(response);
                    pollResponseHandler.sendEmptyMessage(0);

                }

            } else if (type == typeGetResponse) {
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    // isResponse 0 means the device has not answered yet: poll again 5 seconds
                    // later while retryCount is below 3, otherwise stop the timer and report a
                    // timeout.
                    if (jsonObject.getInt("isResponse") == 0) {
                            if (retryCount < 3) {
                                retryCount++;
                                pollResponseHandler.sendEmptyMessageDelayed(0, 5000);
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                resultHandler.sendEmptyMessage(R.string.commandsendtimeout);

                            }
                    } else {
                        // The device answered: stop the guard, set the recording buttons from the
                        // stored flags on the UI thread, then report success.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                        if (this.startRecordButton != null && this.stopRecordButton != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppData.getInstance(Audio.this).isRecordingStarted()) {
                                        startRecordButton.setEnabled(false);
                                        stopRecordButton.setEnabled(true);
                                    }

                                    if (AppData.getInstance(Audio.this).isRecordingStopped()) {
                                        startRecordButton.setEnabled(true);
                                        stopRecordButton.setEnabled(false);
                                    }

                                    resultHandler.sendEmptyMessage(R.string.commandsendsuccess);
                                }
                            });
                            } else {
                                resultHandler.sendEmptyMessage(R.string.commandsendsuccess);
                            }

                    }
                } else if (state == 2002) {
                    // State 2002 and any other non-zero state both stop the guard and end the wait
                    // with a message.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    resultHandler.sendEmptyMessage(R.string.no_result);
                } else{
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    resultHandler.sendEmptyMessage(R.string.getdataerror);

                }
            }  else if (type == typeDeleteVoice) {
                // Removes the row picked by the long press and resets the index to -1; the body of
                // the reply is not read.
                voiceList.remove(deletePosition);
                deletePosition = -1;
                adapter.notifyDataSetChanged();
            } else if (type == typeSpeechRecord) {

                // Same error codes as typeSendCommand; on success there is only a "sending" toast,
                // with no timer or polling.
                if(response.equals("-1")){
                    ToastUtil.show(this, getResources().getString(R.string.device_notexist));
                }else if(response.equals("-2")){
                    ToastUtil.show(this, getResources().getString(R.string.device_offline));
                }else if(response.equals("-3")){
                    ToastUtil.show(this, getResources().getString(R.string.command_send_failed));
                }else if(response.equals("-4")){
                    ToastUtil.show(this, getResources().getString(R.string.command_invalid));
                }else if(response.equals("-5")){
                    ToastUtil.show(this, getResources().getString(R.string.commandsave));
                }else {
                    ToastUtil.show(this, getResources().getString(R.string.commandsending));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

            // If a stop was last requested, the start button is enabled again after a parse
            // failure.
            if (startRecordButton != null && AppData.getInstance(this).isRecordingStopped()) {
                startRecordButton.setEnabled(true);
                stopRecordButton.setEnabled(false);
            }
        }
    }

    /**
     * Posted to every 5 seconds by pollThread; created with the activity on the main thread, so
     * loadNewVoice runs there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                loadNewVoice();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * msg.what carries a string resource ID; the wait dialog is dismissed before that message is
     * shown as a toast.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                dismissProgressHandler.sendEmptyMessage(0);
                ToastUtil.show(Audio.this, getResources().getString(msg.what));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a new spinner dialog on each message; it cannot be cancelled, so only resultHandler
     * closes it.
     */
    private Handler showProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
            progressDialog = new ProgressDialog(Audio.this);
                progressDialog.setMessage(getResources().getString(R.string.commandsendwaitresponse));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Setting the field to null makes the timeout task skip its report once the wait is over.
     */
    private Handler dismissProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * One GetResponse poll for commandId with the user's time zone; the reply comes back as
     * typeGetResponse and may post this handler again.
     */
    private Handler pollResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                WebService request =
                        new WebService(Audio.this, typeGetResponse, false, "GetResponse");
            HashMap<String, Object> params = new HashMap<>();
                params.put("CommandID", commandId);
                params.put("TimeZones", AppData.getInstance(Audio.this).getTimeZone());
            request.setCallback(Audio.this);
            request.execute(params);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        // poll for new voice messages every 5 seconds while visible
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        refreshHandler.sendEmptyMessage(0);
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
        super.onResume();

        // Restores the enabled state of the recording buttons from the flags stored in AppData,
        // since the screen may have been left mid-recording.
        if (this.startRecordButton != null && this.stopRecordButton != null) {
            if (AppData.getInstance(this).isRecordingStarted()) {

                startRecordButton.setEnabled(false);
                stopRecordButton.setEnabled(true);
            }

            if (AppData.getInstance(this).isRecordingStopped()) {

                startRecordButton.setEnabled(true);
                stopRecordButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // Interrupting the thread stops the 5-second polling, and stopPlayback stops any message
        // being played while the screen is hidden.
        if (pollThread != null)
            pollThread.interrupt();
        adapter.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
