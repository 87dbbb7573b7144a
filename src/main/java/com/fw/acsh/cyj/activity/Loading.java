/*
 * Shows a full-screen splash layout, then after one second opens Login and finishes itself. The
 * delay is a runnable posted on loginHandler, which sends a message back to the same handler to
 * start Login.
 */
package com.fw.acsh.cyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fw.acsh.cyj.R;

/**
 * 加载界面
 */
public class Loading extends BActivity {

	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(Loading.this, Login.class);
			startActivity(intent);
			Loading.this.finish();
		}
	};

	Runnable delayedLoginTask = new Runnable() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 0;
			Loading.this.loginHandler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);

		// A one-second delay on the main thread.
		loginHandler.postDelayed(delayedLoginTask, 1000);

	}

	@Override
	protected void onDestroy() {
		// Removing the runnable stops Login from opening after the splash is destroyed, if the
		// delay has not yet run.
		loginHandler.removeCallbacks(delayedLoginTask);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
