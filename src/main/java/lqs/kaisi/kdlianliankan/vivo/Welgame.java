/*
 * Main menu that plays looping background music, animates the title and buttons, starts a vivo
 * account login, and routes button clicks to game modes or policy pages. The chosen mode is passed
 * through the static flags Goal_mode and Level_mode, which are set before GameActivity starts and
 * reset in onResume, so each return to the menu clears them. Music playback follows the static
 * musicState across pause and resume. Back goes through the vivo SDK exit confirmation.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import lqs.kaisi.ddp.FirstActivity;
import lqs.kaisi.explosionfield.ExplosionField;

public class Welgame extends BaseActivity implements OnClickListener
{
	/**
	 * Static, so the music on/off choice outlives this activity instance within the process.
	 */
	public static boolean musicState=true;
	/**
	 * Set true just before button2 launches GameActivity and cleared in onResume; Level_mode
	 * follows the same cycle through button5.
	 */
	public static boolean Goal_mode=false;
	public static boolean Level_mode=false;
	private SharedPreferences pre;
	private Editor editor;
	private String adshow ;
	private MediaPlayer player;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private ImageView name_view;
	/**
	 * Empty until onVivoAccountLogin stores the openId; loginVivoAccount treats a non-empty value
	 * as already logged in.
	 */
	private String mUid="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HideStatusBase();
		overridePendingTransition(R.anim.fade, R.anim.hold);
		setContentView(R.layout.firstview);
		button2=(Button) findViewById(R.id.button2);
		button3=(Button) findViewById(R.id.button3);
		button4=(Button) findViewById(R.id.button4);
		button5=(Button) findViewById(R.id.button5);
		button6=(Button) findViewById(R.id.button6);

		name_view=(ImageView) findViewById(R.id.name_view);

		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);

		button3.setBackgroundResource(R.drawable.cy_btn);
		TextView yhxy= (TextView) findViewById(R.id.yhxy);
		TextView yszc= (TextView) findViewById(R.id.yszc);
		yhxy.setOnClickListener(this);
		yszc.setOnClickListener(this);
		yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yhxy.getPaint().setAntiAlias(true);
		yszc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yszc.getPaint().setAntiAlias(true);
		// Calls finish when the installed package name differs from the expected one.
		getPackagename();
		// create returns a prepared player, so start can follow directly. onPause pauses it and
		// onDestroy releases it.
		player=MediaPlayer.create(this, R.raw.bg);
		player.setLooping(true);
		player.start();

		animation();
		shared();

		loginVivoAccount();
		// The callback is registered after login is started; a login result must still reach
		// mAccountCallback.
		VivoUnionSDK.registerAccountCallback(this, mAccountCallback);
	}
	/**
	 * A successful login stores the openId. A cancelled login calls loginVivoAccount again, so the
	 * prompt returns until the user logs in.
	 */
	private VivoAccountCallback mAccountCallback = new VivoAccountCallback() {
		@Override
		public void onVivoAccountLogin(String userName, String openId,
									   String authToken) {
			mUid = openId;
		}

		@Override
		public void onVivoAccountLogout(int status) {

		}

		@Override
		public void onVivoAccountLoginCancel() {
			loginVivoAccount();
		}
	};

	/**
	 * A second call after a login only shows a toast. Otherwise privacy agreement is reported to
	 * the SDK before each login attempt.
	 */
	public void loginVivoAccount() {
		if (!TextUtils.isEmpty(mUid)) {
			Toast.makeText(Welgame.this,"已登录成功，禁止重复登录",Toast.LENGTH_LONG).show();
			return;
		}
		VivoUnionSDK.onPrivacyAgreed(getApplicationContext()); //已完成用户隐私协议
		VivoUnionSDK.login(Welgame.this);
	}
	/**
	 * Prepares a Looper on the calling thread so the Toast can be shown there; Looper.loop then
	 * blocks that thread until the looper quits.
	 */
	public void tip(final String str){
		Looper.prepare();
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
	public void getPackagename(){
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			if(!packInfo.packageName.equals("lqs.kaisi.kdlianliankan.vivo")){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Two animation objects are shared, each by two buttons. setFillAfter keeps the buttons at
	 * their end position. Runs from both onCreate and onResume.
	 */
	public void animation(){
		Animation nameAnimation = AnimationUtils.loadAnimation(Welgame.this,
				R.anim.slide_down_out);
		nameAnimation.setInterpolator(AnimationUtils
				.loadInterpolator(Welgame.this,
						android.R.anim.anticipate_overshoot_interpolator));

		name_view.startAnimation(nameAnimation);


		Animation slide_to_left = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		Animation slide_in_right = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		button4.startAnimation(slide_in_right);
		button5.startAnimation(slide_to_left);
		button2.startAnimation(slide_in_right);
		button3.startAnimation(slide_to_left);
		slide_in_right.setFillAfter(true);
		slide_to_left.setFillAfter(true);
	}
	/**
	 * Reads the stored "adshow" value and removes the "guanmusic" key; apply writes in the
	 * background.
	 */
	public void shared(){
		pre = this.getSharedPreferences("music",Context.MODE_PRIVATE);
		editor = pre.edit();
		adshow=pre.getString("adshow", null);
		editor.remove("guanmusic");
		editor.apply();

	}
	public void particle(View view){
		ExplosionField explosionField = ExplosionField.attach2Window(Welgame.this);
		explosionField.explode(view);
	}
	@Override
	public void onClick(final View v) {
		// Every click starts the explosion effect first. The game-mode launches below wait 1000 ms
		// after it, and the music pauses only once GameActivity is started.
		particle(v);
		switch (v.getId()) {
			// button4 launches GameActivity with both mode flags still false from onResume.
			case R.id.button4:
				MobclickAgent.onEvent(this, "put");// uminfo
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent=new Intent();
						intent.setClass(Welgame.this, GameActivity.class);
						startActivity(intent);
						player.pause();
					}
				}, 1000);
				break;

			case R.id.button5:
				MobclickAgent.onEvent(this, "baib");// uminfo
				Level_mode=true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent=new Intent();
						intent.setClass(Welgame.this, GameActivity.class);
						startActivity(intent);
						player.pause();
					}
				}, 1000);
				break;
			case R.id.button3:
				MobclickAgent.onEvent(this, "ccy_game");// 友盟
				Intent intent3=new Intent();
				intent3.setClass(Welgame.this, FirstActivity.class);
				startActivity(intent3);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				// Records that this mode was opened; commit writes synchronously.
				editor.putString("ccy", "yes").commit();
				break;

			case R.id.button6:
				// musicState describes the state before the toggle; it is flipped after the player
				// and icon are updated.
				if (musicState) {
					button6.setBackgroundResource(R.drawable.btn_music_disabled);
					player.pause();
				} else {
					button6.setBackgroundResource(R.drawable.btn_music);
					player.start();
				}
				musicState=!musicState;
				break;

			case R.id.button2:
				Goal_mode=true;
				MobclickAgent.onEvent(this, "wuj");// uminfo
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent=new Intent();
						intent.setClass(Welgame.this, GameActivity.class);
						startActivity(intent);
						player.pause();
					}
				}, 1000);
				break;
			case R.id.yhxy:
				Intent intent = new Intent();
				intent.putExtra("url", "file:///android_asset/yhxyContent.htm");
				intent.putExtra("label", "用户协议");
				intent.setClass(Welgame.this, YhyszcActivity.class);
				startActivity(intent);
				break;
			case R.id.yszc:
				Intent inte = new Intent();
				inte.putExtra("url", "file:///android_asset/yszc.html");
				inte.putExtra("label", "隐私政策");
				inte.setClass(Welgame.this, YhyszcActivity.class);
				startActivity(inte);
				break;
		}
	}

	private void HideStatusBase() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Clears both mode flags, replays the entry animations and reapplies the saved music state to
	 * the player and the button icon.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Goal_mode=false;
		Level_mode=false;
		animation();
		if(musicState){
			player.setLooping(true);
			player.start();
			button6.setBackgroundResource(R.drawable.btn_music);
		}else{
			button6.setBackgroundResource(R.drawable.btn_music_disabled);
			player.pause();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}
	@Override
	public void onBackPressed() {
		Myback();
	}
	/**
	 * The activity finishes only on the SDK's exit confirmation; cancelling leaves it open. The
	 * transition is applied right away in either case.
	 */
	public void Myback(){
		VivoUnionSDK.exit(this, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
				finish();
			}

			@Override
			public void onExitCancel() {

			}
		});
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
