/*
 * Plain screen with a back button, titled with the device_report string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class Report extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.device_report;
	}
}
