/*
 * Shows a draggable floating icon in a WindowManager window over an Activity and, on a tap, a
 * popup menu of buttons whose visibility and actions come from the ResultAndMessage entries.
 * Touches drag the icon, dock it to the left or right screen edge on release, and toggle the popup
 * when the finger moved no more than 5 px. After each release a Timer waits 3 seconds and posts
 * message 1 to a Handler, whose upView shrinks the icon and cancels that timer; the next touch
 * cancels any pending timer and can grow the icon back. The static params, popupWindow and timer
 * are shared by every instance. Menu buttons open FBActivity with type and link extras, send a
 * payment request through LCYGameSdk's handler, or build a dialog for the Facebook entries.
 */
package com.calmevio.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calmevio.ApiListenerInfo;
import com.calmevio.LCYGameSdk;
import com.calmevio.activity.FBActivity;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.FloatInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.belvilio.sdk.facebook.UnlockFbApi;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbShareResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class MyFloatView extends ImageView implements View.OnClickListener {

	/**
	 * Static, so each new instance's constructor replaces the timer of any earlier one; it is
	 * cancelled on touch, in upView and in exit, and replaced by runPopWindow.
	 */
	public  static Timer timer;
	private LayoutInflater inflater;
	private int screenheight;
	private int screenwidth;
	private float startX;
	private float startY;
	private float x;
	private float y;
	private TimerTask task;

	/**
	 * Subtracted from every raw Y reading; it starts at 0 and is never assigned in this class.
	 */
	public  static int TOOL_BAR_HIGH = 0;
	PointF downP = new PointF();
	/**
	 * Touch position inside the view; on release its x is subtracted from the raw x to get left.
	 */
	PointF curP = new PointF();
	/**
	 * Static window layout shared across instances; every size or position change edits it and
	 * then calls wm.updateViewLayout, which requires this view to have already been added to wm.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private Activity mcontext;
	private View view;
	private View view_bg;
	/**
	 * Static; Initwindow gives it a first instance so isShowing checks work before any tap, and
	 * port or land replace it each time the menu opens.
	 */
	public static PopupWindow popupWindow;
	/**
	 * Screen density (1.0 at baseline), used to pick the icon size buckets and to convert 55, 280
	 * and 330 dp to pixels.
	 */
	private float dpi;
	/**
	 * Horizontal offset used when the popup is shown at the left or right edge, and also used in
	 * setVisibilityBigfloat's edge test.
	 */
	private int mState = 0;
	private View view1;
	/**
	 * Screen x of the icon's left side at the last release; port and land choose the popup side
	 * from it.
	 */
	private float left;
	private float right;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	public Button button_l_1;
	public Button button_l_2;
	public Button button_l_3;
	public Button button_l_4;
	public Button button_l_5;
	private float x1;
	private float y1;
	/**
	 * False after the icon has shrunk. A tap opens the menu only while this is true, so the first
	 * tap on a shrunk icon just restores it through upPoll.
	 */
	private boolean fullSize = true;
	private static ApiListenerInfo Listener;
	private WindowManager wm;
	private ResultAndMessage resultAndMessage;
	private Handler handler;

	public MyFloatView(Context context, int mState, WindowManager wm,
			ResultAndMessage resultAndMessage) {
		super(context);
		setBackgroundColor(Color.argb(0, 255, 255, 255));
		Drawable drawable = context.getResources().getDrawable(
				context.getResources().getIdentifier("lcy_floatview",
						"drawable", context.getPackageName()));
		setImageDrawable(drawable);
		inflater = LayoutInflater.from(context);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenwidth = display.getWidth();
		screenheight = display.getHeight();
		dpi = dm.density;
		// The cast means the context must be an Activity; any other Context throws
		// ClassCastException here.
		this.mcontext = (Activity) context;
		this.mState = mState;
		this.wm = wm;
		this.resultAndMessage = resultAndMessage;
		// A daemon timer does not keep the process alive; it holds no task until runPopWindow
		// cancels and replaces it.
		timer = new Timer(true);
		// The no-argument Handler binds to the constructing thread's Looper, so the constructor
		// must run on a thread that has one, and upView then runs on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Message 1 comes only from runPopWindow's TimerTask, which runs on the timer
				// thread; routing it through the handler moves the view changes off that thread.
				case 1:

					upView();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Must come after mcontext and resultAndMessage are set, because Initwindow and hiddenItem
		// read both.
		Initwindow();
		Intent pushintent = new Intent(context, PushService.class);
		context.startService(pushintent);
	}


	public void Initwindow() {
		int resourceId = AppConfig.resourceId(mcontext, "lcy_float", "layout");
		view = inflater.inflate(resourceId, null);
		view1 = inflater.inflate(resourceId, null);
		int resourceId1 = AppConfig.resourceId(mcontext, "lcy_float_bg",
				"layout");
		view_bg = inflater.inflate(resourceId1, null);
		// Only the five r-buttons inside view are looked up and wired; hiddenItem then sets some
		// of them to VISIBLE.
		button1 = (Button) view.findViewById(AppConfig.resourceId(mcontext,
				"lcybut_r1", "id"));
		button2 = (Button) view.findViewById(AppConfig.resourceId(mcontext,
				"lcybut_r2", "id"));
		button3 = (Button) view.findViewById(AppConfig.resourceId(mcontext,
				"lcybut_r3", "id"));
		button4 = (Button) view.findViewById(AppConfig.resourceId(mcontext,
				"lcybut_r4", "id"));
		button5 = (Button) view.findViewById(AppConfig.resourceId(mcontext,
				"lcybut_r5", "id"));

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		hiddenItem();
		// Placeholder popup so popupWindow is never null before the first tap; port and land
		// replace it before anything is shown.
		popupWindow = new PopupWindow(view, 300, 100);
	}

	/**
	 * Only ever sets buttons to VISIBLE, by comparing each info's type with fixed strings, so any
	 * other visibility comes from the layout. A null type throws NullPointerException on equals.
	 */
	public void hiddenItem() {

		List<FloatInfo> infos = resultAndMessage.getInfos();
		if (infos != null) {
			for (int i = 0, k = infos.size(); i < k; i++) {
				FloatInfo floatInfo = infos.get(i);
				if (floatInfo.getType().equals("储值")) {
					button1.setVisibility(View.VISIBLE);
				}
				if (floatInfo.getType().equals("官网")) {
					button2.setVisibility(View.VISIBLE);
				}
				floatInfo.getType().equals("客服");
				if (floatInfo.getType().equals("隐藏")) {
					button5.setVisibility(View.VISIBLE);
				}
			}
		}
		// The Facebook button needs only a non-empty list; the entries' types are checked later in
		// showfbDialog.
		List<FloatInfo> facebook = resultAndMessage.getFacebook();
		if (facebook != null && facebook.size() != 0) {
			button4.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Each branch compares against an id looked up by name at click time, so the layout's ids
		// must carry these names.
		if (v.getId() == AppConfig.resourceId(mcontext, "lcybut_r1", "id")) {
			List<FloatInfo> infos = resultAndMessage.getInfos();
			if (infos != null) {
				for (int i = 0, k = infos.size(); i < k; i++) {
					FloatInfo floatInfo = infos.get(i);
					// Each matching entry sends its own request, so duplicate entries of this type
					// send duplicate messages.
					if (floatInfo.getType().equals("储值")) {
						final String type = floatInfo.getType();
						// Success casts msg to PayInfo, so any other payload throws
						// ClassCastException inside the callback; fail does nothing.
						Listener = new ApiListenerInfo() {
							@Override
							public void Success(Object msg) {

								PayInfo payInfo = (PayInfo) msg;
								AppConfig.userMap.put("cpOrderId",
										payInfo.getCpOrderId());
								Intent intent = new Intent(mcontext,
										FBActivity.class);
								// SINGLE_TOP reuses an FBActivity already on top instead of
								// stacking another, and NEW_TASK allows starting it with these
								// flags from this context.
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("type", type);
								mcontext.startActivity(intent);
								clickbut(true);
							}

							@Override
							public void fail(String msg) {

							}
						};
						// Nothing more happens here; the flow continues only when whatever handles
						// message 12 on LCYGameSdk.LCYHandler calls the listener.
						Message mycardMsg = new Message();
						mycardMsg.what = 12;

						mycardMsg.obj = Listener;
						LCYGameSdk.LCYHandler.sendMessage(mycardMsg);
					}
				}
			}
		} else if (v.getId() == AppConfig.resourceId(mcontext, "lcybut_r2",
				"id")) {
			List<FloatInfo> infos = resultAndMessage.getInfos();
			if (infos != null) {
				for (int i = 0, k = infos.size(); i < k; i++) {
					FloatInfo floatInfo = infos.get(i);
					if (floatInfo.getType().equals("官网")) {
						Intent intent = new Intent(mcontext, FBActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", floatInfo.getType());
						intent.putExtra("link", floatInfo.getLink());
						mcontext.startActivity(intent);
						// Closes the menu, restarts the shrink timer and hides the SDK icon.
						clickbut(true);
					}

				}
			}
		} else if (v.getId() == AppConfig.resourceId(mcontext, "lcybut_r3",
				"id")) {
			List<FloatInfo> infos = resultAndMessage.getInfos();
			if (infos != null) {
				for (int i = 0, k = infos.size(); i < k; i++) {
					FloatInfo floatInfo = infos.get(i);
					if (floatInfo.getType().equals("客服")) {
						Intent intent = new Intent(mcontext, FBActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", floatInfo.getType());
						intent.putExtra("link", floatInfo.getLink());
						mcontext.startActivity(intent);
						clickbut(true);
					}
				}
			}
		} else if (v.getId() == AppConfig.resourceId(mcontext, "lcybut_r4",
				"id")) {
			// Click handlers run on the UI thread, where runOnUiThread runs the code at once, so
			// the dialog is built before clickbut(false) closes the menu; the icon stays visible.
			mcontext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showfbDialog("Facebook");
				}
			});
			clickbut(false);
		} else if (v.getId() == AppConfig.resourceId(mcontext, "lcybut_r5",
				"id")) {
			// Closes the menu but keeps the icon visible.
			clickbut(false);
		}
	}

	/**
	 * Dismissing first matters, because runPopWindow does nothing while the popup is showing;
	 * runPopWindow then docks the icon and restarts the shrink timer. With b true,
	 * LCYGameSdk.isShow is cleared and LCYGameSdk.icon is hidden.
	 */
	private void clickbut(boolean b) {

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		runPopWindow();
		if (b) {
			LCYGameSdk.isShow = false;
			LCYGameSdk.icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one AlertDialog with a neutral button for the "粉丝" entry and a positive button for
	 * the "分享" entry. The builder keeps only the last button set of each kind, so when several
	 * entries share a type the last one's link wins; with a null list only the title shows.
	 */
	private void showfbDialog(String title) {

		List<FloatInfo> facebook = resultAndMessage.getFacebook();
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(title);
		if (facebook != null) {
			for (int i = 0, k = facebook.size(); i < k; i++) {
				FloatInfo floatInfo = facebook.get(i);
				// Final so each button's listener captures its own entry's link.
				final String link = floatInfo.getLink();
				String type = floatInfo.getType();
				if (type != null
						&& type.equals("粉丝")) {
					builder.setNeutralButton(
							AppConfig.resourceId(mcontext, "lcy_fbfans"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface exitdialog,
										int which) {
									exitdialog.dismiss();
									Intent intent = new Intent(mcontext,
											FBActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("type", AppConfig
											.resourceId(mcontext, "lcy_fbfans"));
									intent.putExtra("link", link);
									mcontext.startActivity(intent);
									clickbut(true);
								}
							});
				}
				if (type != null
						&& type.equals("分享")) {
					builder.setPositiveButton(
							AppConfig.resourceId(mcontext, "lcy_fbfenxiang"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface exitdialog,
										int which) {
									exitdialog.dismiss();
									fbfenxiang(link);
								}
							});
				}
			}
		}
		builder.create().show();
	}

	/**
	 * Every outcome of the share is ignored, so this view does not change whether the share
	 * succeeds, fails or is cancelled.
	 */
	private void fbfenxiang(String link) {

		UnlockFbApi.shareLinkContent(mcontext, link,
				new FbICallback<FbShareResult>() {
					@Override
					public void onSuccess(FbShareResult t) {

					}

					@Override
					public void onError(FbError u) {

					}

					@Override
					public void onCancel() {

					}
				});
	}

	@SuppressLint("NewApi")
	private void turnToIntent(String string, Class<?> cls) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!string.isEmpty())
			intent.putExtra("from", string);

		intent.setClass(mcontext, cls);
		mcontext.startActivity(intent);
	}

	/**
	 * 触摸屏监听
	 */
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent event) {
		// Both timers are cancelled on every event, so the shrink countdown restarts only when
		// runPopWindow runs on release.
		if (LCYGameSdk.timer != null) {
			LCYGameSdk.timer.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Raw screen coordinates; x is kept for upPhoto, upView and upPoll to choose an edge.
		x = event.getRawX();
		y = event.getRawY() - TOOL_BAR_HIGH;

		curP.x = event.getX();
		curP.y = event.getY();
		// Runs on every event, so any touch can grow a shrunk icon back to full size.
		setVisibilityBigfloat();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();

			downP.x = event.getX();
			downP.y = event.getY();
			// Where the press started, kept for the tap test on release.
			x1 = event.getRawX();
			y1 = event.getRawY() - TOOL_BAR_HIGH;
			break;
		case MotionEvent.ACTION_MOVE:
			setVisibilityBigfloat();
			// The icon is dragged only while the menu is closed.
			if (!popupWindow.isShowing()) {

				if (x1 != event.getRawX() && y1 != event.getY())
					updatePosition();
			}
			break;
		case MotionEvent.ACTION_UP:

			// For example, a raw x of 400 with the finger 30 px into the view gives left = 370.
			left = x - curP.x;
			// A release within 5 px of the press on both axes counts as a tap: a press at (100,
			// 200) released at (103, 198) toggles the menu, while a release at (110, 200) is a
			// drag.
			if ((Math.abs(x1 - event.getRawX()) <= 5f)
					&& (Math.abs(y1 - (event.getRawY() - TOOL_BAR_HIGH)) <= 5f)) {
				if (fullSize) {
					initPopWindow();
				}
			} else {
				if (!popupWindow.isShowing()) {
					// Landscape applies the last drag position. Portrait snaps to x 0 or
					// screenwidth depending on which half left falls in, and a negative left fails
					// 0 <= left and goes right. Either way, upPoll then docks again by x.
					if (!AppConfig.ISPORTRAIT) {
						updatePosition();
						startX = startY = 0f;
					} else if (AppConfig.ISPORTRAIT) {
						if (0f <= left && left < (screenwidth / 2)) {
							params.x = 0;
							wm.updateViewLayout(this, params);
						} else {
							params.x = screenwidth;
							wm.updateViewLayout(this, params);
						}

					}

				}
			}
			// Runs for taps and drags alike, restarting the 3-second shrink timer unless the menu
			// is now open.
			runPopWindow();
			break;
		default:
			break;
		}

		// Returns true for every action so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Acts only while the menu is closed: it docks the icon with upPoll, then schedules a task
	 * every 3 s that posts message 1. The first run's upView cancels the static timer, so the task
	 * does not repeat.
	 */
	private void runPopWindow() {
		if (!popupWindow.isShowing()) {
			upPoll();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};

			// A timer still pending from an earlier release would repeat forever once replaced.
			if (timer != null) {
				timer.cancel();
			}
			// A new Timer is required because a cancelled Timer throws IllegalStateException on
			// schedule.
			timer = new Timer(true);
			timer.schedule(task, 3000, 3000);

		}
	}

	/**
	 * Toggles the menu: a tap while it shows closes it; otherwise port or land builds a new popup
	 * 55 dp tall and shows it.
	 */
	private void initPopWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (AppConfig.ISPORTRAIT) {
				port();
			} else {
				land();
			}
		}
	}

	/**
	 * popuwipWindow显示的几个坐标
	 */
	public void port() {
		// In the left half, the popup drops down below the icon when no more than 330 dp remain to
		// the right of left; otherwise it shows at the left edge, offset by mState. In the right
		// half it drops down when left is under 280 dp; otherwise it shows at the right edge.
		// Example at density 2: 330 dp = 660 px, and on a 720 px screen a left of 100 leaves 620 ≤
		// 660, so the popup drops down.
		if (0f <= left && left < (screenwidth / 2)) {
			// 55 dp converted to pixels with rounding, e.g. 55 × 1.5 + 0.5 = 83.0, which gives 83
			// px.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (55 * dpi + 0.5f));
			if (screenwidth - left <= ((int) (330 * dpi + 0.5f))) {
				popupWindow.showAsDropDown(MyFloatView.this);

			} else {
				popupWindow.showAtLocation(MyFloatView.this, Gravity.LEFT, mState, 0);

			}
		} else {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (55 * dpi + 0.5f));
			if (left < ((int) (280 * dpi + 0.5f))) {
				popupWindow.showAsDropDown(MyFloatView.this);
			} else {
				popupWindow.showAtLocation(MyFloatView.this, Gravity.RIGHT, mState,
						0);
			}
		}
	}

	/**
	 * Makes the same choices as port, except that the left-half test has no lower bound and
	 * includes exactly half the width (integer division), so a negative left counts as the left
	 * side.
	 */
	public void land() {
		if (left <= (screenwidth / 2)) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (55 * dpi + 0.5f));
			if (screenwidth - left <= ((int) (330 * dpi + 0.5f))) {

				popupWindow.showAsDropDown(MyFloatView.this);
			} else {
				popupWindow.showAtLocation(MyFloatView.this, Gravity.LEFT, mState, 0);
			}

		} else {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (55 * dpi + 0.5f));
			Log.i("kk", "right" + 55 * dpi + 0.5f);
			if (left < ((int) (280 * dpi + 0.5f))) {
				popupWindow.showAsDropDown(MyFloatView.this);
			} else {
				popupWindow.showAtLocation(MyFloatView.this, Gravity.RIGHT, mState, 0);
			}
		}
	}

	/**
	 * Keeps the grabbed point under the finger: a raw position (500, 800) with a press at (20, 30)
	 * inside the view gives (480, 770).
	 */
	private void updatePosition() {
			params.x = (int) (x - startX);
			params.y = (int) (y - startY);
			wm.updateViewLayout(this, params);

	}

	@SuppressWarnings("deprecation")
	public void setVisibilityBigfloat() {
		if (mState < x || x < screenwidth - (mState) / 2) {
			if (dpi > 0f && dpi <= 1.0f) {
				params.width = 60;
				params.height = 60;
			}
			if (dpi > 1.0f && dpi <= 1.5) {
				params.width = 80;
				params.height = 80;
			}

			if (dpi > 1.5 && dpi <= 2) {
				params.width = 100;
				params.height = 100;
			}
			if (dpi > 2 && dpi <= 2.5) {
				params.width = 110;
				params.height = 110;
			}
			if (dpi > 2.5) {
				params.width = 145;
				params.height = 145;
			}
			wm.updateViewLayout(this, params);
			Drawable drawable = mcontext.getResources().getDrawable(
					mcontext.getResources().getIdentifier("lcy_floatview",
							"drawable", mcontext.getPackageName()));
			setImageDrawable(drawable);
		}

	}

	@SuppressWarnings("deprecation")
	public void upPhoto() {
		fullSize = false;
		if (LCYGameSdk.timer != null) {
			LCYGameSdk.timer.cancel();
		}
		if (dpi > 0f && dpi <= 1.0f) {
			params.width = 35;
			params.height = 35;
		}
		if (dpi > 1.0f && dpi <= 1.5) {
			params.width = 45;
			params.height = 45;
		}

		if (dpi > 1.5 && dpi <= 2) {
			params.width = 70;
			params.height = 70;
		}
		if (dpi > 2 && dpi <= 2.5) {
			params.width = 70;
			params.height = 70;
		}
		if (dpi > 2.5) {
			params.width = 70;
			params.height = 70;
		}

		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
			wm.updateViewLayout(this, params);

		if (x <= (screenwidth / 2)) {
			Drawable drawable = mcontext.getResources().getDrawable(
					mcontext.getResources().getIdentifier("lcy_floathalf",
							"drawable", mcontext.getPackageName()));
			setImageDrawable(drawable);
		} else {
			Drawable drawable = mcontext.getResources().getDrawable(
					mcontext.getResources().getIdentifier("lcy_floathalf",
							"drawable", mcontext.getPackageName()));
			setImageDrawable(drawable);
		}
	}

	@SuppressWarnings("deprecation")
	public void upView() {
		fullSize = false;
		if (timer != null) {
			timer.cancel();
		}
		if (dpi > 0f && dpi <= 1.0f) {
			params.width = 35;
			params.height = 35;
		}
		if (dpi > 1.0f && dpi <= 1.5) {
			params.width = 45;
			params.height = 45;
		}

		if (dpi > 1.5 && dpi <= 2) {
			params.width = 70;
			params.height = 70;
		}
		if (dpi > 2 && dpi <= 2.5) {
			params.width = 70;
			params.height = 70;
		}
		if (dpi > 2.5) {
			params.width = 70;
			params.height = 70;
		}

		if (x <= (screenwidth / 2)) {
			params.x = 0;
			wm.updateViewLayout(this, params);
			Drawable drawable = mcontext.getResources().getDrawable(
					mcontext.getResources().getIdentifier("lcy_floathalf",
							"drawable", mcontext.getPackageName()));
			setImageDrawable(drawable);
		}

		if (x > (screenwidth / 2)) {
			params.x = screenwidth;
			wm.updateViewLayout(this, params);
			Drawable drawable = mcontext.getResources().getDrawable(
					mcontext.getResources().getIdentifier("lcy_floathalf",
							"drawable", mcontext.getPackageName()));
			setImageDrawable(drawable);
		}
	}

	/**
	 * Only docks the icon and sets fullSize: with screenwidth 1080, an x of 600 is above 540 and
	 * gives params.x = 1080. Size and image come back through setVisibilityBigfloat on the next
	 * touch.
	 */
	public void upPoll() {
		fullSize = true;
		if (x <= (screenwidth / 2)) {
			params.x = 0;
			wm.updateViewLayout(this, params);
		}
		if (x > (screenwidth / 2)) {
			params.x = screenwidth;
			wm.updateViewLayout(this, params);
		}
	}
	

	/**
	 * Closes the menu and stops a pending shrink timer; it neither removes the view from wm nor
	 * touches LCYGameSdk.timer.
	 */
	public void exit() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

}
