/*
 * Plain screen with a back button, titled with the Navigation string.
 */
package com.fw.acsh.cyj.activity;

import com.fw.acsh.cyj.R;

public class Navigation extends TitledScreen {

	@Override
	protected int titleId() {
		return R.string.Navigation;
	}
}
