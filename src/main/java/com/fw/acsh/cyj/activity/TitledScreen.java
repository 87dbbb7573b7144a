package com.fw.acsh.cyj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fw.acsh.cyj.R;

/**
 * The plain screen: the shared title row with its back button, titled by titleId().
 */
public abstract class TitledScreen extends BActivity {

	protected abstract int titleId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen);
		((TextView) findViewById(R.id.textView_Title)).setText(titleId());
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
