package com.fw.gps.model;

import android.view.View;

/**
 * One entry of Home's menu grid; nameId 0 marks a blank that only pads a row.
 */
public class HomeIcon {
	public int logoId;
	public int nameId;
	public View.OnClickListener listener;
}
