package com.fw.acsh.cyj.activity;

import android.widget.ListView;
import com.fw.acsh.cyj.R;
import com.fw.gps.util.AppData;
import com.fw.gps.util.WebServiceTask;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen for the current device. It implements WebServiceTask.Callback so web service
 * replies are delivered back to this activity.
 */
public class Setting extends BActivity implements WebServiceTask.Callback {
    int dialogMode;
    private ListView listView;
    /**
     * Maps label text to a drawable id. It stays null until initLabelIcons() runs.
     */
    private Map<String, Integer> iconMap;

    // Maps each setting label to the icon shown next to it.
    private void initLabelIcons() {
        // Keys are the label texts resolved for the current locale, not resource ids, so lookups
        // must use the same translated strings. If two labels resolve to the same text, the later
        // put replaces the earlier icon. A label with no entry gets null from get(). The map is
        // rebuilt from scratch on every call.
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
        // Several labels reuse the same drawable; only the keys need to be distinct.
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
        WebServiceTask mTask = new WebServiceTask(this, 0, (String) getResources().getText(R.string.loading), "GetDeviceSetInfo");
        HashMap<String, Object> para = new HashMap<String, Object>();
        // The device queried is whatever id AppData holds when this runs, so switching devices
        // afterwards does not change an in-flight request.
        para.put("DeviceID", AppData.getInstance(this).getDeviceId());
        // This activity is registered as the callback before request() is issued, so the
        // GetDeviceSetInfo reply is handled here.
        mTask.setCallback(this);
        mTask.request(para);
    }
}
