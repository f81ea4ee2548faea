/*
 * Shows the battery level on two animated progress wheels, an estimate of the time to full charge
 * or the time left, and tap tiles that switch Wi-Fi, Bluetooth, brightness, screen timeout and
 * rotation. A battery broadcast receiver registered in onCreate updates level. It calls
 * showChargeTime on AC or USB power and showTimeLeft otherwise. Both of those set checkCharge,
 * which restoreCentreTextLater reads to decide what to show again after a tile's banner. onResume
 * reads the current system settings into the wi, blu, brig, tim and rotat counters, and onClick
 * steps each counter to its next state. Delayed steps are posted on the shared handler, whose
 * pending posts onDestroy removes.
 */
package com.obtatia.batterysaver.timesaver.Optimizer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout toggleLay, bluetoothLay,brightnessLay, timeoutLay,
							ToggleStateLay,bottomLay,WifiLay,rotationLay;
	LinearLayout bottomTinyLay;
	Animation pulse,fadeInAnim,fadeOutAnim,growfromCenterAnim;
	private ProgressWheel GreyProgress, ColorProgress;
	private ImageView RippleImage, upDirImage;
	private TextView PercentageTxt, RemainingHours, RemainingMintues,PercentageSignTxt,
					RemainingHours2, RemainingMintues2, time,
					ToggleStateLeftTxt, ToggleStateRightTxt,extendTimeTxt,
					batterFullTxt,chagerconnecttoBoostTxt,taptoBoostTxt;
	
	public ImageView wifiImg,blueImg,brightnessImg,rotationImg,timeImg,toggleImg;
	private AdView adview;
	private BluetoothAdapter bluetoothStatus;
	private RelativeLayout settingLay;
	Context context;
	/**
	 * minutes holds the digits after the decimal point of the last time-left estimate, and
	 * remainderMinutes holds what is left of them after whole hours are carried out. level is the
	 * battery percent from the last broadcast and stays 0 until one arrives. checkBack counts back
	 * presses within a 2 s window.
	 */
	private int minutes,remainderMinutes,level,pluged,timeStatus,checkBack;
	double minutesPerHour;
	private InterstitialAd interstitialAd;
	/**
	 * Each counter records the state its tile is in, so onClick knows which state comes next. wi,
	 * blu and rotat are 0 when on and 1 when off. brig is 10 for auto, 20 for low, 30 for medium
	 * and 90 for full. tim is 2, 3, 4, 5, 6 and 1 for 5 s, 10 s, 15 s, 30 s, 1 min and 5 min.
	 */
	public int wi, blu, brig, tim, rotat;

	/**
	 * Degrees drawn so far by the grey and colour wheels. Their threads count up from 0 and stop
	 * at 360 or at the battery level.
	 */
	int wheelProgress;
	int wheelProgress2 = 0;

	Handler handler = new Handler();
	double bat;
	double minutesPerPercent;
	double missingPercent;
	/**
	 * checkCharge is 0 until the first broadcast, then 1 on a charger and 2 on battery.
	 * OnConnectState and OnDisconnectState each guard the one-time layout switch for the current
	 * power state.
	 */
	public int checkCharge = 0, OnConnectState = 0, OnDisconnectState = 0;
	/**
	 * 0 while the bottom panel is collapsed and 1 while it is expanded; the upDirImage tap reads
	 * it.
	 */
	private int panelState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = MainActivity.this;
		// Keeps the display on while this activity's window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		GreyProgress = findViewById(R.id.greyProgress);
		ColorProgress = findViewById(R.id.colorProgress);

		RippleImage = findViewById(R.id.rippleImg);
		upDirImage = findViewById(R.id.upDirImage);

		// set typeface & set textview
		PercentageTxt = findViewById(R.id.percentageTxt);
		PercentageSignTxt = findViewById(R.id.percentageSignTxt);
		RemainingHours = findViewById(R.id.tvremaininghour);
		RemainingMintues = findViewById(R.id.remainMinuts1);
		RemainingHours2 = findViewById(R.id.remainingHour2);
		RemainingMintues2 = findViewById(R.id.remainMinuts2);
		extendTimeTxt = findViewById(R.id.extendTimeTxt);
		batterFullTxt = findViewById(R.id.batteryFullTxt);
		time = findViewById(R.id.timeleft);
		taptoBoostTxt = findViewById(R.id.taptoBoostTxt);
		chagerconnecttoBoostTxt = findViewById(R.id.connectcharertoboostTxt);
		ToggleStateLeftTxt = findViewById(R.id.ToggleStateLeftTxt);
		ToggleStateRightTxt = findViewById(R.id.ToggleStateRightTxt);

		PercentageTxt.setTypeface(AppAnaylatics.RobotoLight);
		PercentageSignTxt.setTypeface(AppAnaylatics.RobotoLight);
		RemainingHours.setTypeface(AppAnaylatics.RobotoLight);
		RemainingMintues.setTypeface(AppAnaylatics.RobotoLight);
		RemainingHours2.setTypeface(AppAnaylatics.RobotoLight);
		RemainingMintues2.setTypeface(AppAnaylatics.RobotoLight);
		batterFullTxt.setTypeface(AppAnaylatics.RobotoLight);
		time.setTypeface(AppAnaylatics.RobotoLight);
		taptoBoostTxt.setTypeface(AppAnaylatics.RobotoLight);
		chagerconnecttoBoostTxt.setTypeface(AppAnaylatics.RobotoLight);
		ToggleStateRightTxt.setTypeface(AppAnaylatics.RobotoLight);
		ToggleStateLeftTxt.setTypeface(AppAnaylatics.RobotoLight);

		//set image for state
		wifiImg = findViewById(R.id.wifiImg);
		blueImg = findViewById(R.id.bluetoothImg);
		brightnessImg = findViewById(R.id.brightnessImg);
		timeImg = findViewById(R.id.timeoutImg);
		rotationImg = findViewById(R.id.rotationImg);
		toggleImg = findViewById(R.id.toggleImg);
		
		// set id for layout
		bottomLay = findViewById(R.id.bottomLay);
		bottomTinyLay = findViewById(R.id.bottomTinyLay);
		WifiLay  = findViewById(R.id.wifiLay);
		toggleLay = findViewById(R.id.toggleLay);
		bluetoothLay = findViewById(R.id.bluetoothLay);
		brightnessLay = findViewById(R.id.brightnessLay);
		timeoutLay = findViewById(R.id.timeoutLay);
		rotationLay = findViewById(R.id.rotationLay);
		ToggleStateLay = findViewById(R.id.ToggleStateLay);
		settingLay = findViewById(R.id.settingLay);
		
		//inflate anim
		pulse = AnimationUtils.loadAnimation(MainActivity.this, R.anim.heart_beat);
		fadeInAnim = AnimationUtils.loadAnimation(MainActivity.this,R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(MainActivity.this,R.anim.fade_out);
		growfromCenterAnim = AnimationUtils.loadAnimation(MainActivity.this,R.anim.grow_from_middle);
		
		// Load Ad
		adview = findViewById(R.id.banner_ad);
		// The banner is set visible only once an ad has loaded, so a failed request leaves the
		// visibility from the layout in place.
		adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		adview.loadAd(new AdRequest.Builder().build());
		  
		//set on click 
		RippleImage.setOnClickListener(this);
		upDirImage.setOnClickListener(this);
		WifiLay.setOnClickListener(this);
		bluetoothLay.setOnClickListener(this);
		brightnessLay.setOnClickListener(this);
		timeoutLay.setOnClickListener(this);
		rotationLay.setOnClickListener(this);
		settingLay.setOnClickListener(this);
		
	//register receiver	
		this.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
	//grey progress	
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(greyRunnable).start();

			}

		}, 1300);
		
		// color progress
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// 0.7 s after the grey wheel, the colour wheel is shown with its rim colour and
				// starts filling up to the battery level.
				ColorProgress.setVisibility(View.VISIBLE);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ColorProgress.setRimColor(getResources().getColor(R.color.tabsScrollColor));
						
					}
				});
				
				new Thread(colorRunnable).start();
			}
		}, 2000);
	}

	/**
	 * Takes 359 increments before breaking at 360. It sleeps 7 ms below 50 and above 310 and 1 ms
	 * in between, so the ring starts and ends slowly: 49×7 + 261×1 + 49×7 ≈ 947 ms of sleep in
	 * all.
	 */
	final Runnable greyRunnable = new Runnable() {
		@Override
		public void run() {
			while (wheelProgress < 361) {
				GreyProgress.incrementProgress();
				wheelProgress++;
				if (wheelProgress == 360)
					break;
				if (wheelProgress < 50) {
					try {
						Thread.sleep(7);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if (wheelProgress > 310) {
					try {
						Thread.sleep(7);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}

	};

	/**
	 * Fills the colour wheel one degree at a time and mirrors the angle as a percent, stopping
	 * once the angle reaches the battery level. It uses the same pacing as greyRunnable.
	 */
	final Runnable colorRunnable = new Runnable() 
	{
		private int percent;

		@Override
		public void run() 
		{
			while (wheelProgress2 < 361) 
			{
				ColorProgress.incrementProgress();
				wheelProgress2++;
				// Converts degrees to a percent, for example round(180 / 3.6) = 50.
				percent = (int) Math.round((wheelProgress2) / 3.6);
				try {
					// percent is a field of this runnable, so the posted text shows whatever value
					// the field holds when the UI thread runs the post.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							PercentageTxt.setText("" + percent);
							PercentageSignTxt.setText("%");
						}
					});
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Stop angle for the current level. For example, level 75 gives round(270.0) =
				// 270, so the loop ends with 75 shown. If level is still 0, the loop ends after
				// the first degree with 0 shown.
				int batterylvl = Math.round(3.6f * level);
				if (wheelProgress2 >= batterylvl)
					break;

				if (wheelProgress2 < 50) {
					try {
						Thread.sleep(7);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if (wheelProgress2 > 310) {
					try {
						Thread.sleep(7);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					Thread.sleep(1);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void setValues(final TextView tv, int time) 
	{
		Log.e("TIME","Time: "+time);
				// Pads the value to two digits, for example 7 becomes "07" and 12 stays "12".
				if (time < 10) {
					tv.setText("0" + time);
				} 
				else {
					tv.setText("" + time);
				}
		
	}

	public void setProgLayHeight(int h) 
	{
		// Converts dp to pixels with rounding, for example 290 dp at density 2.0 gives 580 px.
		// Both wheels share one square, centred LayoutParams object.
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (h * scale + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixels, pixels);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		GreyProgress.setLayoutParams(params);
		ColorProgress.setLayoutParams(params);
	}

	public void setRippleImgHeight(int h) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same dp conversion for the square ripple image. Both callers keep it 10 dp
		// larger than the wheels.
		int pixels = (int) (h * scale + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixels, pixels);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RippleImage.setLayoutParams(params);
	}

	public void setToggleLayHeight(int h) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (h * scale + 0.5f);
		// Only the height changes: the width wraps its content and the layout stays pinned to the
		// bottom of its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixels);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toggleLay.setLayoutParams(params);
	}

	public void shootStars(View v) 
	{
		// Up to 100 pink star particles, each living 900 ms. oneShot emits 100 of them from the
		// tapped view at once.
		ParticleSystem ps = new ParticleSystem(this, 100, R.drawable.star_pink, 900);
		ps.setScaleRange(0.7f, 1.3f);
		ps.setSpeedRange(0.1f, 0.25f);
		ps.setAcceleration(0.0001f, 90);
		ps.setRotationSpeedRange(90, 180);
		ps.setFadeOut(200, new AccelerateInterpolator());
		ps.oneShot(v, 100);
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.rippleImg:
			shootStars(view);
			// The 1 s delay lets the stars play before BoostingScreen starts, and finish removes
			// this activity from beneath it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(new Intent(MainActivity.this, BoostingScreen.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					MainActivity.this.finish();
				}
			}, 1000);
			
			break;
			
		case R.id.settingLay:
			 // Opens Setting and finishes this activity, which leads to onDestroy unregistering
			 // the receiver.
			 startActivity(new Intent(context,Setting.class));
			 overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			 finish();
		   break;
		   
		case R.id.upDirImage:
			// panelState decides the direction, and each runnable flips it.
			if (panelState == 0)
				handler.post(upwardRunnable);
			else
				handler.post(downwardRunnable);

			break;

		case R.id.wifiLay:
			// wi 0 means Wi-Fi was on, so this tap turns it off. The ring banner confirms the
			// change, and restoreCentreTextLater hides the banner again after 2.8 s.
			if (wi==0) {
				wifiImg.setBackgroundResource(R.drawable.wifi_off);
				Utils.setWifiEnabled(context,false);
				ShowTxtinRing(R.drawable.wifi, "Wi-Fi :", getString(R.string.off));
				wi = 1;
			} 
			else {
				wifiImg.setBackgroundResource(R.drawable.wifi_on);
				Utils.setWifiEnabled(context,true);
				
				ShowTxtinRing(R.drawable.wifi, "Wi-Fi :", getString(R.string.on));
				wi = 0;
			}
			restoreCentreTextLater();
			break;

		case R.id.bluetoothLay:
			// Same on/off toggle for Bluetooth, driven by blu.
			if (blu==0) {
				blueImg.setBackgroundResource(R.drawable.bluetooth_off);
				Utils.bluetoothOff();
				
				ShowTxtinRing(R.drawable.bluetooth, "Bluetooth :", getString(R.string.off));
				blu = 1;
			} 
			else {
				blueImg.setBackgroundResource(R.drawable.bluetooth_on);
				Utils.bluetoothOn();
				
				ShowTxtinRing(R.drawable.bluetooth, "Bluetooth :", getString(R.string.on));
				blu = 0;
			}
			restoreCentreTextLater();
			break;

		case R.id.brightnessLay:
			// Cycles auto → low → medium → full → auto, switching to manual mode first whenever
			// auto is on. The values 35, 133 and 255 fall in the bands onResume uses (up to 35,
			// 36–133, above 133), so reopening the screen resumes the cycle at the right step.
			if (brig ==10) 
			{
				if(Utils.AutoBrightnessCheck(context)==1)
				{
					Utils.setManualBrightness(context);
				}
				Utils.setBrightness(35,0.15f,context);
				brightnessImg.setBackgroundResource(R.drawable.brightness_10);
				
				ShowTxtinRing(R.drawable.brightness, "Brightness :", getString(R.string.low));
				brig = 20;
			} 
			else if (brig ==20) {
				if(Utils.AutoBrightnessCheck(context)==1)
				{
					Utils.setManualBrightness(context);
				}
				Utils.setBrightness(133,0.65f,context);
				brightnessImg.setBackgroundResource(R.drawable.brightness_half);
				
				ShowTxtinRing(R.drawable.brightness, "Brightness :", getString(R.string.medium));
				brig = 30;
			} 
			else if (brig == 30) 
			{
				if(Utils.AutoBrightnessCheck(context)==1)
				{
					Utils.setManualBrightness(context);
				}
				Utils.setBrightness(255,0.99f,context);
				brightnessImg.setBackgroundResource(R.drawable.brightness_full);
				
				ShowTxtinRing(R.drawable.brightness, "Brightness :", getString(R.string.full));
				brig = 90;
			} 
			else if (brig == 90) 
			{
				
				Utils.setAutoBrightness(context);
				brightnessImg.setBackgroundResource(R.drawable.brightness_auto);
				
				ShowTxtinRing(R.drawable.brightness, "Brightness :", getString(R.string.auto));
				brig = 10;
			}
			restoreCentreTextLater();
			break;

		case R.id.timeoutLay:
			// Cycles 5 s → 10 s → 15 s → 30 s → 1 min → 5 min → 5 s. A tim of 0, or any value
			// onResume did not match, falls to the else branch and starts at 5 s.
			if (tim==1) 
			{
				timeImg.setBackgroundResource(R.drawable.timeout_5sec);
				Utils.timeOut(5000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "5Sec");
				tim = 2;
			} 
			else if (tim==2) {
				timeImg.setBackgroundResource(R.drawable.timeout_10sec);
				Utils.timeOut(10000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "10Sec");
				tim = 3;
			} 
			else if (tim==3) {
				timeImg.setBackgroundResource(R.drawable.timeout_15sec);
				Utils.timeOut(15000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "15Sec");
				tim = 4;
			} 
			else if (tim==4) 
			{
				timeImg.setBackgroundResource(R.drawable.timeout_30sec);
				Utils.timeOut(30000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "30Sec");
				tim = 5;
			} 
			else if (tim==5) {
				timeImg.setBackgroundResource(R.drawable.timeout_1min);
				Utils.timeOut(60000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "1Min");
				tim = 6;
			}
			else if (tim==6) 
			{
				timeImg.setBackgroundResource(R.drawable.timeout_5min);
				Utils.timeOut(300000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "5Mins");
				tim=1;
			} 
			else {
				timeImg.setBackgroundResource(R.drawable.timeout_5sec);
				Utils.timeOut(5000,context);
				ShowTxtinRing(R.drawable.lock, "TimeOut :", "5Sec");
				tim = 2;
			}			
			restoreCentreTextLater();
			break;

		case R.id.rotationLay:
			// rotat 0 means auto-rotate was on, so this tap disables it.
			if (rotat==0) 
			{
				Utils.setAutoOrientationEnabled(false,context);
				rotationImg.setBackgroundResource(R.drawable.rotation_off);
				ShowTxtinRing(R.drawable.screen_rotation, "Screen rotation :", getString(R.string.off));
				rotat = 1;
			}
			else {
				Utils.setAutoOrientationEnabled(true,context);
				rotationImg.setBackgroundResource(R.drawable.img_rotation_on);
				ShowTxtinRing(R.drawable.screen_rotation, "Screen rotation :", getString(R.string.on));
				rotat = 0;
			}
			restoreCentreTextLater();
			break;
		}
	}

	/**
	 * Expands the bottom panel and shrinks the ring by 25 dp to make room. panelState records which
	 * of the two states is showing, so the next tap on upDirImage reverses it.
	 */
	public Runnable upwardRunnable = new Runnable() 
	{
		@Override
		public void run() {
			panelState = 1;
			setToggleLayHeight(145);
			setProgLayHeight(265);
			setRippleImgHeight(275);
			upDirImage.setBackgroundResource(R.drawable.downward);
			bottomLay.setVisibility(View.VISIBLE);
            bottomTinyLay.setVisibility(View.GONE);
		}
	};
	/**
	 * Reverses upwardRunnable: it collapses the bottom panel, shows the small bar and enlarges the
	 * ring back by 25 dp.
	 */
	public Runnable downwardRunnable = new Runnable() {
		@Override
		public void run() {
			panelState = 0;
			setToggleLayHeight(120);
			setProgLayHeight(290);
			setRippleImgHeight(300);
			upDirImage.setBackgroundResource(R.drawable.upward);
            bottomLay.setVisibility(View.GONE);
            bottomTinyLay.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the system state on every resume, so the tiles and counters follow changes made
		// in the system settings while away.
		NetworkInfo wifistatus=Utils.WifiStatus(context);
		if(wifistatus.isConnected())
		{
			wi=0;
			wifiImg.setBackgroundResource(R.drawable.wifi_on);
		}else{
			wifiImg.setBackgroundResource(R.drawable.wifi_off);
			wi=1;
		}

		bluetoothStatus=Utils.BluetoothStatus();
		// A null adapter is treated as no Bluetooth hardware: a toast is shown and blu keeps its
		// old value.
		if(bluetoothStatus==null)
		{
			Toast.makeText(context, getString(R.string.bluetoothisnotexit), Toast.LENGTH_LONG).show();
		}
		else if(bluetoothStatus.isEnabled())
		{
			blu=0;
			blueImg.setBackgroundResource(R.drawable.bluetooth_on);
		}else{
			blu=1;
			blueImg.setBackgroundResource(R.drawable.bluetooth_off);
		}

		// Auto brightness takes priority. Otherwise the manual level is placed in one of three
		// bands, using the same 35 and 133 limits the brightness tile writes.
		int autoStatus=Utils.AutoBrightnessCheck(context);
		if(autoStatus==1)
		{
			brightnessImg.setBackgroundResource(R.drawable.brightness_auto);
			brig=10;
		}
		else 
		{
			int brightStatus=Utils.brightnessStatus(context);
			if(brightStatus<=35)
			{
				brightnessImg.setBackgroundResource(R.drawable.brightness_10);
				brig=20;
			}else if(brightStatus>35 && brightStatus<=133)
			{
				brightnessImg.setBackgroundResource(R.drawable.brightness_half);
				brig=30;
			}
			else if(brightStatus>133 )
			{
				brightnessImg.setBackgroundResource(R.drawable.brightness_full);
				brig=90;
			}
		}

		int timeoutValue=Utils.timeOutvalue(context);
		// Timeout in whole seconds. For example, 60000 ms gives 60, which is 1 minute, so tim
		// becomes 6; 300000 ms gives 5 minutes and tim 1. Values with no matching icon, such as 2
		// minutes, leave tim and the icon unchanged.
		timeStatus=timeoutValue/1000;
		if(timeStatus<60)
		{
			if(timeStatus==5)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_5sec);
				tim=2;
			}
			else if(timeStatus==10)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_10sec);
				tim=3;
			}else if(timeStatus==15)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_15sec);
				tim=4;
			}
			else if(timeStatus==30)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_30sec);
				tim=5;
			}
		}
		else if(timeStatus>= 60)
		{
			int timeVal=timeStatus/60;
			if(timeVal==1)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_1min);
				tim=6;
			}
			else if(timeVal==5)
			{
				timeImg.setBackgroundResource(R.drawable.timeout_5min);
				tim=1;
			}
		}

		int rotationStatus=Utils.rotationstatus(context);
		// A rotationstatus of 1 is read as auto-rotate on and maps to rotat 0.
		if(rotationStatus==1)
		{
			rotationImg.setBackgroundResource(R.drawable.img_rotation_on);
			rotat=0;
		}else{
			rotationImg.setBackgroundResource(R.drawable.rotation_off);
			rotat=1;
		}
	}
	
 /**
  * After 2.8 s, hides the toggle banner and restores the centre text that matches the charging
  * state: the tap-to-boost texts on battery (checkCharge 2), the percentage while plugged in
  * (checkCharge 1).
  */
 public void restoreCentreTextLater()
 {
	 handler.postDelayed(new Runnable() 
	 {
		
		@Override
		public void run() 
		{
			ToggleStateLay.setVisibility(View.INVISIBLE);
			ToggleStateLay.clearAnimation();
			// checkCharge 0, before any battery broadcast, takes the else branch just like
			// charging.
			if(checkCharge==2)
			{
				taptoBoostTxt.setVisibility(View.VISIBLE);
				extendTimeTxt.setVisibility(View.VISIBLE);
			}
			else
			{
				PercentageSignTxt.setVisibility(View.VISIBLE);
				PercentageTxt.setVisibility(View.VISIBLE);
				chagerconnecttoBoostTxt.setVisibility(View.VISIBLE);
			}
		}
	 }, 2800);
 }
 
//Show sign in top of ring
	public void ShowTxtinRing(int drawable,String name,String state)
	{
		// Counterpart of restoreCentreTextLater: it hides all centre texts so the banner is shown
		// alone in the ring.
		toggleImg.setBackgroundResource(drawable);
		ToggleStateLay.setVisibility(View.VISIBLE);
		ToggleStateLay.setAnimation(fadeInAnim);
		ToggleStateLeftTxt.setText(name);
		ToggleStateRightTxt.setText(state);
		PercentageSignTxt.setVisibility(View.INVISIBLE);
		PercentageTxt.setVisibility(View.INVISIBLE);
		chagerconnecttoBoostTxt.setVisibility(View.INVISIBLE);
		taptoBoostTxt.setVisibility(View.INVISIBLE);
		extendTimeTxt.setVisibility(View.INVISIBLE);
	}	
	
	/**
	 *  Catch Battery Percentage and charger state 
	 */
	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// level defaults to 0 and plugged to -1 when the extras are missing. Only AC and USB
			// count as charging, so any other plug value is handled as on battery.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			 try 
			 {
				boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
			    if(isCharging)
				{
			    	showChargeTime();
				}
				else {
					showTimeLeft();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the estimated time to full charge. OnConnectState makes sure the layout switch is
	 * posted only once per connection, and showTimeLeft resets it.
	 */
	public void showChargeTime() 
	{
		// Resetting OnDisconnectState lets the next switch to battery run its layout change again.
		OnDisconnectState = 0;
		checkCharge = 1;
		if (OnConnectState == 0) 
		{
			// After 1 s, hides the ripple and its tap so boosting is offered only on battery, and
			// shows the percentage.
			handler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					taptoBoostTxt.setVisibility(View.INVISIBLE);
					extendTimeTxt.setVisibility(View.INVISIBLE);
					chagerconnecttoBoostTxt.setVisibility(View.INVISIBLE);
					RippleImage.clearAnimation();
					RippleImage.setClickable(false);
					RippleImage.setVisibility(View.GONE);
					PercentageTxt.setVisibility(View.VISIBLE);
					PercentageSignTxt.setVisibility(View.VISIBLE);

				}
			}, 1000);
			OnConnectState = 1;
		}
		time.setText(R.string.chargetime);
		
		if (level <= 99) 
		{
			// Fixed rate of 1.5 min per missing percent. Level 40 gives 60 × 1.5 = 90 min, shown
			// as 01 h 30. Level 60 gives 60 min, shown as 01 with the minute views hidden.
			minutesPerPercent = 1.5;
			// Shows again what a full battery or a whole hour hid.
			batterFullTxt.setVisibility(View.INVISIBLE);
			time.setVisibility(View.VISIBLE);
			RemainingHours.setVisibility(View.VISIBLE);
			RemainingHours2.setVisibility(View.VISIBLE);
			RemainingMintues.setVisibility(View.VISIBLE);
			RemainingMintues2.setVisibility(View.VISIBLE);
			missingPercent = 100 - level;
			double tremainTime = missingPercent * minutesPerPercent;
			// %.0f rounds half up, so level 99 gives 1.5 → "2". Parsing the text gives whole
			// minutes.
			String remainTime = String.format(Locale.US, "%.0f", tremainTime);
			int rTime = Integer.parseInt(remainTime);
			if (rTime >= 60) 
			{
				int hr = (rTime / 60);
				setValues(RemainingHours, hr);
				int mins = (rTime % 60);
				if (mins > 0) 
				{
					setValues(RemainingMintues,mins);
				} 
				else 
				{
					RemainingMintues.setVisibility(View.INVISIBLE);
					RemainingMintues2.setVisibility(View.INVISIBLE);
				}

			} 
			else {
				// Under an hour, the minutes text is written unpadded, for example "30" for level
				// 80, and the hours show "00".
				RemainingMintues.setText(String.valueOf(remainTime));
				setValues(RemainingHours,0);
			}
		}
		else
		{
			// Level 100 shows the full-battery text and hides the time views, which the branch
			// above makes visible again.
			batterFullTxt.setVisibility(View.VISIBLE);
			RemainingHours.setVisibility(View.INVISIBLE);
			RemainingMintues.setVisibility(View.INVISIBLE);
			RemainingHours2.setVisibility(View.INVISIBLE);
			RemainingMintues2.setVisibility(View.INVISIBLE);
			time.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Estimates the remaining time on battery. OnDisconnectState makes sure the layout switch is
	 * posted only once per disconnection, and showChargeTime resets it.
	 */
	public void showTimeLeft() {
		// checkCharge 2 tells restoreCentreTextLater to bring back the tap-to-boost texts.
		// Resetting OnConnectState re-arms the charger layout switch.
		checkCharge = 2;
		OnConnectState = 0;
		if (OnDisconnectState == 0) {
			// After 1 s, makes the pulsing ripple visible and tappable and hides the percentage.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					taptoBoostTxt.setVisibility(View.VISIBLE);
					extendTimeTxt.setVisibility(View.VISIBLE);
					chagerconnecttoBoostTxt.setVisibility(View.GONE);
					RippleImage.startAnimation(pulse);
					RippleImage.setClickable(true);
					RippleImage.setVisibility(View.VISIBLE);
					PercentageTxt.setVisibility(View.GONE);
					PercentageSignTxt.setVisibility(View.GONE);

				}
			}, 1000);
			OnDisconnectState = 1;
		}
		batterFullTxt.setVisibility(View.INVISIBLE);
		time.setVisibility(View.VISIBLE);
		time.setText(R.string.TimeRemaining);
		minutesPerHour = 60;
		// Base estimate in minutes: 14 per percent from level 21 up, with lower rates at low
		// levels. For example, level 50 gives 700, level 12 gives 84 and level 4 gives 12.
		bat = level * 14;
		if(level <= 15 && level > 10)
			bat = level * 7;
		else if(level <= 20 && level > 15)
			bat = level * 6.6;
		else if (level <= 10 && level > 5)
			bat = level * 3.8;
		else if (level <= 5)
			bat = level * 3;
		//AutoBrightness
		if(Utils.AutoBrightnessCheck(context)==1)
		{	
			// Each setting below adds or subtracts minutes by band: 6–10, 5 and under, 11–20, and
			// above 20. For example, level 50 with auto brightness on and Wi-Fi connected gives
			// 700 + 90 − 50 = 740.
			if (level <= 10 && level > 5)
				bat = bat + 2.5;
			else if (level <= 5)
				bat = bat + 10;
			else if(level <= 20 && level > 10)
				bat = bat + 50;
			else
				bat = bat + 90;
		}
		//WIFI
		NetworkInfo wifistatus=Utils.WifiStatus(context);
		if(wifistatus.isConnected())
		{	
			if (level <= 10 && level > 5)
				bat = bat - 3.5;
			else if (level <= 5)
				bat = bat - 0.5;
			else if(level <= 20 && level > 10)
				bat = bat - 4;
			else
				bat = bat - 50;
		}
		//BLUETOOTH
		BluetoothAdapter bluetoothAdapter = Utils.BluetoothStatus();
		if(bluetoothAdapter != null && bluetoothAdapter.isEnabled())
		{	
			if (level <= 10 && level > 5)
				bat = bat - 2.5;
			else if (level <= 5)
				bat = bat - 0.5;
			else if(level <= 20 && level > 10)
				bat = bat - 10;
			else
				bat = bat - 30;
		}
		//GPS
		if(Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER))
		{	
			if (level <= 10 && level > 5)
				bat = bat - 3.5;
			else if (level <= 5)
				bat = bat - 0.5;
			else if(level <= 20 && level > 10)
				bat = bat - 22;
			else
				bat = bat - 107;
		}
		//MOBILE DATA
		if(Utils.isMobileDataEnable(context))
		{	
			// Mobile data has no branch for level 5 and below, so it changes nothing there.
			if (level <= 10 && level > 5)
				bat = bat - 2.5;
			else if (level > 5)
			{
				if(level <= 20 && level > 10)
					bat = bat - 32;
				else
					bat = bat - 90;
			}
		}
		//AIR PLANE MODE 
		if(Utils.AirPlaneModeStatus(context))
		{	
			// Above level 20, airplane mode adds 150 minutes instead of subtracting.
			if (level <= 10 && level > 5)
				bat = bat - 2.5;
			else if (level <= 5)
				bat = bat - 0.5;
			else if(level <= 20 && level > 10)
				bat = bat - 4;
			else
				bat = bat + 150;
		}
		// SOUND MODE  
		if(Utils.SoundModeStatus(context).getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
		{	
			if (level <= 10 && level > 5)
				bat = bat - 2;
			else if (level <= 5)
				bat = bat - 0.5;
			else if(level <= 20 && level > 10)
				bat = bat - 12;
			else
				bat = bat - 37;
		}
		
		// From level 20 up, the two drains read from Utils are subtracted once. For levels 10–19,
		// the two counters are doubled, so for example counter 3 removes 6 minutes.
		if(level >= 20)
		{
			bat = bat -	Utils.timedrain;
			bat = bat -Utils.heavyapp;
		}
		if(level >=10 && level < 20)
		{
			int counterDrain=(Utils.counter*2);
			bat=(bat-counterDrain);
			int heavyAppDrain=(Utils.heavyappcounter*2);
			bat=(bat-heavyAppDrain);
		}
		// Divides by minutesPerHour = 60 and formats with two decimals, for example 700 / 60 =
		// "11.67". The digits after the point are then used as minutes, not as a fraction of an hour.
		double estimate=bat / minutesPerHour;
		String estimateText = String.format(Locale.US, "%.2f", estimate);
		
		String[] estimateParts=Utils.splitAtPoint(estimateText);
		String Hour = null, Min = null;
		try 
		{
			// The first part is taken as hours and the second as minutes. With a single part, the
			// minutes text is "00" and the minutes field keeps its value from the previous call,
			// which the checks below still read.
			if(estimateParts.length>1)
			{
				Hour=estimateParts[0];
				Min=estimateParts[1];
				minutes = Integer.parseInt(Min);
			}
			else
			{
				Hour=estimateParts[0];
				Min="00";
			}
			
		} 
		catch (NumberFormatException e1) {
			e1.printStackTrace();
		}catch (Exception e1) {
			e1.printStackTrace();
		}
			// Runs outside the try, so a parse failure here propagates to the catch in
			// batteryInfoReceiver and the time views keep their previous values.
			int h=Integer.parseInt(Hour);
			if (h > 0) {
				RemainingHours.setVisibility(View.VISIBLE);
				RemainingHours2.setVisibility(View.VISIBLE);
			}
		try 
		{
			// Carries whole hours out of the decimal digits. For 740 min the estimate is 12.33,
			// and 33 is shown as is. For 700 min it is 11.67, where 67 becomes 1 h 07 min, so 12 h
			// 07 is shown.
			if (minutes >= 60) 
			{
				int extraHours = minutes / 60;
				remainderMinutes = minutes % 60;
				h=h+extraHours;
				
				setValues(RemainingHours, h);
				if (remainderMinutes > 0) 
				{
					RemainingMintues.setVisibility(View.VISIBLE);
					RemainingMintues2.setVisibility(View.VISIBLE);
				}
			setValues(RemainingMintues, remainderMinutes);
			} 
			else 
			{
				setValues(RemainingHours, Integer.parseInt(Hour));
				// The minute views are made visible here only when minutes is not 0, but their
				// text is set either way.
				if(minutes!=0)
				{	RemainingMintues.setVisibility(View.VISIBLE);
				    RemainingMintues2.setVisibility(View.VISIBLE);
				}
				setValues(RemainingMintues, Integer.parseInt(Min));
			}
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate. Removing all callbacks drops pending wheel starts,
		// layout switches and the delayed BoostingScreen start, so none of them run after destroy.
		unregisterReceiver(batteryInfoReceiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
//Back Pressed
	@Override
	public void onBackPressed() {
		// The first press shows a toast. Each press also starts a thread that clears checkBack
		// after 2 s, so only a second press within that window reaches 2 and exits.
		checkBack++;
		if(checkBack==1)
			Toast.makeText(getApplicationContext(), getString(R.string.pressagain), Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					Thread.sleep(2000);
					checkBack=0;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
			if(checkBack==2)
			{
				checkBack=0;
				super.onBackPressed();
			}
	}

}
