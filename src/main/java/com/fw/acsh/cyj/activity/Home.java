/*
 * Shows the main screen for the selected device: a fixed row of four shortcut tiles, a paged grid
 * of menu tiles, a title with the device's live status and a tappable alarm banner. onCreate
 * builds the fixed row, starts the Alert service, requests the customer-service URL and checks
 * runtime permissions. Each onResume starts a thread that, every 10 seconds, wakes statusHandler,
 * which sends a GetDeviceStatus request; onResult turns the reply into the title text and banner.
 * The menu grid is rebuilt only when the stored device id differs from the one last seen. The
 * AppData singleton holds the shared device, user and URL state read throughout.
 */
package com.fw.acsh.cyj.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.service.Alert;
import com.fw.gps.model.HomeIcon;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebService.Callback for several requests; onResult tells them apart by the type
 * code each WebService was created with: 0 for device status and 1 for the service URL.
 */
@TargetApi(Build.VERSION_CODES.O)
public class Home extends BActivity implements OnPageChangeListener, WebService.Callback {
	/**
	 * Set to the device name in onResume, then replaced with name plus status text whenever a
	 * status reply arrives.
	 */
	TextView titleText;
	LinearLayout alarmLayout;
	TextView alarmText;

	/**
	 * Pager pages: leftPage is added in onCreate, and refreshMenu appends rightPage when there are
	 * more than 12 tiles.
	 */
	private List<View> pageViews;
	private ViewPager viewPager;
	/**
	 * One dot per page, created in refreshMenu and restyled by updatePageIndicator as pages
	 * change.
	 */
	private ImageView[] pageIndicators;

	/**
	 * Filled in onResume before refreshMenu runs; refreshMenu adds the long-audio tile only when
	 * it equals 260 or 106.
	 */
	int deviceModel;
	LinearLayout leftPage;
	LinearLayout rightPage;

	/**
	 * Menu tiles in display order; refreshMenu pads it with blank HomeIcon entries up to a
	 * multiple of four.
	 */
	private List<HomeIcon> menuItems;
	
	private TableRow commonFunctionsRow;

	/**
	 * A new thread is created on every onResume and interrupted in onPause, so polling runs only
	 * while the screen is in front.
	 */
	private Thread refreshThread = null;

	private int permissionRequestCode = 1;

	/**
	 * Starts at -1, so the first onResume rebuilds the menu unless the stored device id is also
	 * -1.
	 */
	int lastDeviceId = -1;
	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs there.
	 * Each message sends one GetDeviceStatus request with type code 0, which routes the reply to
	 * the status branch of onResult; any exception is printed so a failed request does not stop
	 * later polls.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				WebService request = new WebService(Home.this, 0, null,"GetDeviceStatus");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID", AppData.getInstance(Home.this).getDeviceId());
				params.put("TimeZones", AppData.getInstance(Home.this).getTimeZone());
				params.put("FilterWarn", "0000");
				// 当前语言
				params.put("Language",Locale.getDefault().toString());
				request.setCallback(Home.this);
				request.execute(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	final int defaultValue = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		titleText = (TextView) findViewById(R.id.textView_Title);
		alarmLayout = (LinearLayout) findViewById(R.id.linearlayout_alarm);
		// Kept hidden until a status reply carries non-empty warning text.
		alarmLayout.setVisibility(View.GONE);
		alarmText = (TextView) findViewById(R.id.textView_alarm);

		menuItems = new LinkedList<HomeIcon>();

		findViewById(R.id.linearlayout_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, DeviceMessage.class);
				startActivity(it);
			}
		});
		// 底部ViewPage
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();

		// 主页面
		leftPage = (LinearLayout) getLayoutInflater().inflate(R.layout.home_left, null);
		rightPage = (LinearLayout) getLayoutInflater().inflate(R.layout.home_right, null);

		// Only the left page is added here; rightPage is appended later by refreshMenu if needed.
		pageViews.add(leftPage);
		
		initCommonFunctions();

		// 开启服务
		Intent it = new Intent();
		it.setClass(Home.this, Alert.class);
		// From Android O on, a service started from the app must go through
		// startForegroundService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Home.this.startForegroundService(it);
		} else {
			Home.this.startService(it);
		}

		// The reply comes back in onResult with type 1 and is stored as the service URL.
		fetchServiceUrl();

		checkPermissions();
	}
	/**
	 * 检测权限 android 6.0后支持动态获取权限
	 */
	private void checkPermissions() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return;
		}

		boolean allGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;

		if (!allGranted) {
			//动态权限请求
			requestPermissions(
					new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CALL_PHONE,
							Manifest.permission.VIBRATE
					},
					permissionRequestCode);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& requestCode == permissionRequestCode) {

		}
	}
	/**
	 * 初始化常用功能，4个布局
	 */
	void initCommonFunctions(){
		commonFunctionsRow = (TableRow)findViewById(R.id.tr_common_functions);
		TableRow.LayoutParams rlp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.weight = 1;

		LinearLayout ll1 = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
		ll1.setLayoutParams(rlp);
		((ImageView)ll1.findViewById(R.id.iv)).setImageResource(R.drawable.tracking);
		ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, DeviceTracking.class);
				startActivity(it);
			}
		});

		((TextView)ll1.findViewById(R.id.tv)).setText(R.string.Tracking);
		commonFunctionsRow.addView(ll1);

		LinearLayout ll2 = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
		ll2.setLayoutParams(rlp);
		((ImageView)ll2.findViewById(R.id.iv)).setImageResource(R.drawable.history);
		ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, DeviceHistory.class);
				startActivity(it);
			}
		});

		((TextView)ll2.findViewById(R.id.tv)).setText(R.string.History);
		commonFunctionsRow.addView(ll2);

		LinearLayout ll3 = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
		ll3.setLayoutParams(rlp);
		((ImageView)ll3.findViewById(R.id.iv)).setImageResource(R.drawable.electronic);
		ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, DeviceZone.class);
				startActivity(it);
			}
		});
		((TextView)ll3.findViewById(R.id.tv)).setText(R.string.Electronic);
		commonFunctionsRow.addView(ll3);

		LinearLayout ll4 = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
		ll4.setLayoutParams(rlp);
		((ImageView)ll4.findViewById(R.id.iv)).setImageResource(R.drawable.command);
		ll4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, Setting.class);
				startActivity(it);
			}
		});
		((TextView)ll4.findViewById(R.id.tv)).setText(R.string.Command);
		commonFunctionsRow.addView(ll4);
	}


	/**
	 * 初始化菜单栏
	 */
	void refreshMenu() {
		menuItems.clear();

		addMenuItem(R.drawable.message, R.string.DeviceMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, DeviceMessage.class);
				startActivity(it);
			}
		});

		// The report tile appears only when getReportEnabled returns exactly 1.
		if (AppData.getInstance(this).getReportEnabled() == 1) {
			addMenuItem(R.drawable.report, R.string.device_report, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(Home.this, Report.class);
					startActivity(it);
				}
			});
		}

		// Added only when a non-zero user id is stored.
		if (AppData.getInstance(Home.this).getUserId() != 0) {
			addMenuItem(R.drawable.user, R.string.UserInfo, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("from", "home");
					it.setClass(Home.this, UserInfo.class);
					startActivity(it);
				}
			});
		}

		// 导航功能
		if (AppData.getInstance(Home.this).getMapType() == 2) {
			// 导航功能
			addMenuItem(R.drawable.navi, R.string.Navigation, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(Home.this, Navigation.class);
					startActivity(it);
				}
			});
			// 离线地图
			addMenuItem(R.drawable.offlinemap, R.string.offlinemap, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(Home.this, OfflineMap.class);
					startActivity(it);
				}
			});
		}

		addMenuItem(R.drawable.custom_service, R.string.contact_customer_service, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while no URL is stored, which covers the time before the GetURL
				// reply and any failed reply.
				if (TextUtils.isEmpty(AppData.getInstance(Home.this).getServiceUrl())) {
					return;
				}
				Intent it = new Intent();
				it.setClass(Home.this, Web.class);
				it.putExtra("url", AppData.getInstance(Home.this).getServiceUrl());
				it.putExtra("title", getResources().getString(R.string.contact_customer_service));
				startActivity(it);
			}
		});

		addMenuItem(R.drawable.alarm, R.string.AlarmSetting, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Home.this, AlarmSet.class);
				startActivity(it);
			}
		});

		addMenuItem(R.drawable.logout, R.string.logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout waits for confirmation; only the positive button calls logout.
				Builder b = new Builder(Home.this);
				b.setMessage(R.string.sure_to_logout);
				b.setTitle(R.string.notice);
				b.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Home.this.logout();
					}
				});
				b.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				b.create().show();
			}
		});

		// 长录音
		if (deviceModel == 260 || deviceModel == 106) {
			addMenuItem(R.drawable.btn_recording, R.string.long_audio,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(Home.this, Audio.class);
							startActivity(it);
						}
					});
		}

		// Padding makes every row full: for example 7 items become 8, giving two rows, with the
		// eighth tile blank.
		while (menuItems.size() % 4 != 0) {
			menuItems.add(new HomeIcon());
		}

		// 刷新View
		TableLayout tl = (TableLayout) leftPage.findViewById(R.id.home_tableLayout_left);
		// Clearing first keeps repeated calls from stacking new rows under the old ones.
		tl.removeAllViews();
		TableRow tr = null;

		for (int i = 0; i < menuItems.size(); i++) {

			// Items 0 to 11 fill three rows of four on the left page; from index 12 rows go to the
			// right page's table.
			if (i == 12) { // 超过12个图标，生成右侧页面
				tl = (TableLayout) rightPage.findViewById(R.id.home_tableLayout_right);
				tl.removeAllViews();
			}

			// A new row starts every fourth item; since i is 0 on the first pass, tr is always set
			// before the first addView below.
			if (i % 4 == 0) {
				tr = new TableRow(this);
				TableLayout.LayoutParams trlp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				trlp.weight = 1;
				tr.setLayoutParams(trlp);
				tl.addView(tr);
			}

			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
			TableRow.LayoutParams rlp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.weight = 1;
			ll.setLayoutParams(rlp);

			// A nameId of 0 marks a padding tile. It is made INVISIBLE rather than GONE so it
			// still takes its weight share and the real tiles in that row keep the same width.
			if (menuItems.get(i).nameId != 0) {
				((ImageView) (ll.findViewById(R.id.iv)))
						.setImageResource(menuItems.get(i).logoId);
				if (menuItems.get(i).listener != null) {
					ll.setOnClickListener(menuItems.get(i).listener);
				}
				TextView tv = ((TextView) ll.findViewById(R.id.tv));
				tv.setText(menuItems.get(i).nameId);
				// The listener is set on the label as well, so a tap on the text opens the same
				// screen.
				if (menuItems.get(i).listener != null) {
					tv.setOnClickListener(menuItems.get(i).listener);
				}
			} else {
				ll.setVisibility(View.INVISIBLE);
			}

			tr.addView(ll);
		}
		if (menuItems.size() > 12) { // 超过12个图标，生成右侧页面
			pageViews.add(rightPage);
		}

		// 左、右页面指示点
		pageIndicators = new ImageView[pageViews.size()];

		ViewGroup group = (ViewGroup) this.findViewById(R.id.viewGroup);
		group.removeAllViews();
		for (int i = 0; i < pageIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			// Sizes in LayoutParams are raw pixels, so each dot is 10 by 10 px whatever the screen
			// density.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(lp);
			pageIndicators[i] = imageView;
			if (i == 0) {
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			margin.leftMargin = 5;
			margin.rightMargin = 5;
			group.addView(imageView, margin);
		}

		// A new adapter is set each time so the pager picks up any page added to pageViews.
		viewPager.setAdapter(new MyViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(this);


		// The dots are shown only when there is a second page, that is, more than 12 tiles.
		if (menuItems.size() > 12) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the shared monitor list and map and the token, stops the Alert service, then opens
	 * Login and closes this screen. Unlike the type 200 branch of onResult, it keeps the saved
	 * login name, password and auto-login setting.
	 */
	private void logout() {
		Application.monitorList = new ArrayList<>();
		Application.monitorMap = new HashMap<>();
		AppData.getInstance(Home.this).setToken("");

		Intent it = new Intent();
		it.setClass(Home.this, Alert.class);
		stopService(it);

		it = new Intent();
		it.setClass(Home.this, Login.class);
		startActivity(it);
		finish();
	}

	/**
	 * Pages are views that already exist rather than created on demand: instantiateItem adds the
	 * view and returns it as its key, and isViewFromObject compares by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> pageViews;

		public MyViewPagerAdapter(List<View> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The modulo keeps the index inside the dot array, which has one entry per page.
		position = position % pageViews.size();
		updatePageIndicator(position);
	}

	private void updatePageIndicator(int currentPage) {
		for (int i = 0; i < pageIndicators.length; i++) {
			if (i == currentPage) {
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				pageIndicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Items are appended in call order, and that order decides each tile's grid position.
	 */
	private void addMenuItem(int logoId, int nameId, OnClickListener event) {
		HomeIcon homeicon = new HomeIcon();
		homeicon.logoId = logoId;
		homeicon.nameId = nameId;
		homeicon.listener = event;
		menuItems.add(homeicon);
	}

	@Override
	protected void onResume() {
		super.onResume();

		titleText.setText(AppData.getInstance(this).getDeviceName());

		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The first check runs at once, then every 10 seconds; a message is sent only
					// for a positive device id. An interrupt from onPause makes sleep throw, which
					// ends the loop, and an interrupt that lands between sleeps still makes the
					// next sleep throw at once.
					while (true) {
						if (AppData.getInstance(Home.this).getDeviceId() > 0) {
							statusHandler.sendEmptyMessage(0);
						}
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();

		// 首次登陆或切换到某车号刷新首页图标
		if (lastDeviceId != AppData.getInstance(Home.this).getDeviceId()) {
			lastDeviceId = AppData.getInstance(Home.this).getDeviceId();
			// In login mode 0 the model is looked up by matching id in the Application device
			// list; if no entry matches, deviceModel keeps its previous value. Any other mode
			// reads it straight from AppData.
			if (AppData.getInstance(Home.this).getLoginMode() == 0) {
				for (int i = 0; i < Application.getDeviceList().length(); i++) {
					try {
						JSONObject jo = Application.getDeviceList().getJSONObject(i);
						if (AppData.getInstance(Home.this).getDeviceId() == jo
								.getInt("id")) {
							deviceModel = jo
									.getInt("model");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				deviceModel = AppData.getInstance(Home.this).getDeviceModel();
			}

			refreshMenu();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the URL means the customer-service tile does nothing until a later Home
		// instance fetches it again.
		AppData.getInstance(this).setServiceUrl("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (refreshThread != null) {
			refreshThread.interrupt();
		}

	}

	/**
	 * Sends GetURL with type code 1. When a user id is stored it is sent with TypeID 0; otherwise
	 * the device id is sent with TypeID 1.
	 */
	private void fetchServiceUrl() {
		WebService request = new WebService(this, 1, true,"GetURL");
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (AppData.getInstance(Home.this).getUserId() != 0) {
			params.put("ID", AppData.getInstance(Home.this).getUserId());
			params.put("TypeID", 0);
		} else {
			params.put("ID", AppData.getInstance(Home.this).getDeviceId());
			params.put("TypeID", 1);
		}
		request.setCallback(this);
		request.execute(params);
	}

	@Override
	public void onResult(String method, int type, String response) {
		if (type == 0) {
			try {
				JSONObject jo = new JSONObject(response);
				int state = jo.getInt("state");
				if (state == 0) {
					int ns;
					String info = "";
					// A status like "1-12 min" splits into code 1 and info "12 min"; a plain "2"
					// gives code 2 with empty info. With more than one dash, as in "1-a-b", only
					// "a" is kept as info.
					if (jo.getString("status").indexOf("-") >= 0) {
						String[] sa = jo.getString("status").split("-");
						ns = Integer.parseInt(sa[0]);
						if (sa.length > 1) {
							info = sa[1];
						}
					} else {
						ns = jo.getInt("status");
					}
					String statusText = "";
					// Codes 0 to 4 pick a label; any other code leaves statusText empty, so the
					// title is the device name followed by a space.
					switch (ns) {
						case 0:
							statusText = getResources().getString(R.string.notenabled) + " " + info;
							break;
						case 1:
							statusText = getResources().getString(R.string.movement) + " " + info;
							break;
						case 2:
							statusText = getResources().getString(R.string.stationary) + " " + info;
							break;
						case 3:
							statusText = getResources().getString(R.string.offline) + " " + info;
							break;
						case 4:
							statusText = getResources().getString(R.string.arrears) + " " + info;
							break;
					}
					String title = AppData.getInstance(this).getDeviceName() + " " + statusText;
					titleText.setText(title);
					// Titles shorter than 15 characters use 21dp, and longer ones drop to 16sp so
					// they fit.
					if (title.length() < 15) {
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
					} else {
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					}

					// A missing warnTxt or warnTime key throws JSONException, which the catch
					// below handles, leaving the banner as it was.
					if (jo.getString("warnTxt") != null
							&& jo.getString("warnTxt").length() > 0) {
						alarmLayout.setVisibility(View.VISIBLE);
						alarmText.setText(jo.getString("warnTime") + " "
								+ jo.getString("warnTxt"));
					} else {
						alarmLayout.setVisibility(View.GONE);
					}
				} else if (state == 3001) {
					logout();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type == 200) {
			int ret = Integer.parseInt(response);
			if (ret == 0) {
				AppData.getInstance(Home.this).setLoginName("");
				AppData.getInstance(Home.this).setPassword("");
				AppData.getInstance(Home.this).setAutoLogin(false);
				AppData.getInstance(Home.this).setToken("");

				Intent it = new Intent();
				it.setClass(Home.this, Alert.class);
				stopService(it);

				it = new Intent();
				it.setClass(Home.this, Login.class);
				startActivity(it);
				finish();
			}
		} else if (type == 1) {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt("state") == 0) {
					AppData.getInstance(Home.this).setServiceUrl(jo.getString("serviceUrl"));
				} else {
					AppData.getInstance(Home.this).setServiceUrl("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press event opens the exit dialog. Key repeats while the key is held
		// do not, and every other key goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}

		// Repeated Back events while the key is held are consumed here without opening a second
		// dialog.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming clears the shared monitor data and the token, calls Application exit and stops
	 * the Alert service; Cancel only closes the dialog.
	 */
	protected void showExitDialog() {
		Builder b = new Builder(Home.this);
		b.setMessage(R.string.sure_to_exit);
		b.setTitle(R.string.notice);
		b.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Application.monitorList = new ArrayList<>();
						Application.monitorMap = new HashMap<>();
						AppData.getInstance(Home.this).setToken("");

						Application.getInstance().exit();

						Intent it = new Intent();
						it.setClass(Home.this, Alert.class);
						stopService(it);
					}
				});
		b.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		b.create().show();
	}
}
