/*
 * Plain screen with a back button, titled with the deviceinfo string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class DeviceInfo extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.deviceinfo;
	}
}
