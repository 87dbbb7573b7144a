/*
 * Plain screen with a back button, titled with the History string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class DeviceHistory extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.History;
	}
}
