/*
 * Plain screen with a back button, titled with the record_list string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class SettingRecord extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.record_list;
	}
}
