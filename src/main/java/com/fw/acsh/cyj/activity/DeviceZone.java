/*
 * Plain screen with a back button, titled with the Electronic string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class DeviceZone extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.Electronic;
	}
}
