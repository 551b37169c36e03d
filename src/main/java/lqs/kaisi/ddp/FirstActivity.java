/*
 * Runs the title menu. onCreate binds four buttons to onClick, opens the private preferences file
 * "level", builds one reusable custom toast, grants any daily login coin reward, and finishes the
 * activity if the package name does not match. The start button clears game_timeMode and opens
 * GameLevel; language_btn sets it and shows a popup that opens GameLevel with at least 30 stored
 * coins and ShopActivity otherwise. The exit button and the back key share one bottom popup that
 * either finishes the activity or wipes all stored preferences and finishes two seconds later. The
 * preferences, the sound and mode flags and the toast are static, so they are shared by every
 * instance of the class.
 */
package lqs.kaisi.ddp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import lqs.kaisi.kdlianliankan.vivo.BaseActivity;
import lqs.kaisi.kdlianliankan.vivo.R;

public class FirstActivity extends BaseActivity implements OnClickListener{


	/**
	 * Assigned in onCreate. Holds the keys money_count, nowCal, msg2 to msg10 and best_record used
	 * below.
	 */
	public static SharedPreferences gamePreferences;
	public static SharedPreferences.Editor editor;
	/**
	 * Passed to every Sounds play call in this class. Being static, it keeps its value while the
	 * process lives and starts as true.
	 */
	public static boolean isMusic=true;
	public static boolean guanbi=true;

	/**
	 * Set to true as soon as language_btn is pressed, before its popup appears, so it stays true
	 * even if that popup is dismissed without choosing.
	 */
	public static boolean game_timeMode;
	private Button startGame_btn ,language_btn,out_btn,btn_sound_switch;

	/**
	 * One toast view and one Toast shared through GameToast. Each new onCreate replaces both with
	 * a freshly inflated layout.
	 */
	private static TextView toastV;
	private static Toast mToast=null;

    private Context context;
    private ImageView name_view;

    /**
     * Loaded once here and reused for every press of the sound button.
     */
    private Animation scale_quick;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_first);
		
		//跳转按钮
		startGame_btn=(Button)findViewById(R.id.startGame_btn);
		
	    language_btn=(Button)findViewById(R.id.language_btn);
	    btn_sound_switch=(Button)findViewById(R.id.btn_sound_switch);	    
        out_btn=(Button)findViewById(R.id.out_btn);
        name_view=(ImageView)findViewById(R.id.game_title_image);
        scale_quick=AnimationUtils.loadAnimation(this, R.anim.scale_anim_quick);
		
		context=this;
		//存储器开启
		gamePreferences=getSharedPreferences("level", MODE_PRIVATE);
		editor=gamePreferences.edit();
		
		//自定义Toast
        View toastLayout = getLayoutInflater().inflate(R.layout.my_toast, null);
		// Built on the application context with the inflated my_toast layout. toastV points into
		// that layout, so GameToast only needs to change its text.
		mToast = new Toast(getApplicationContext());
		mToast.setView(toastLayout);
		toastV = (TextView) toastLayout.findViewById(R.id.ToastView);
		
		//点击事件
		startGame_btn.setOnClickListener(this);
		language_btn.setOnClickListener(this);
		out_btn.setOnClickListener(this);
		btn_sound_switch.setOnClickListener(this);
		 
		
		// Must run after gamePreferences is assigned above, since the reward logic reads and
		// writes it.
		everyday_money_count();
		 getPackagename();
	}
	/**
	 * Compares the running package name with a fixed string and calls finish() on a mismatch.
	 * onCreate still returns normally, because finish only schedules the close.
	 */
	public void getPackagename(){
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (!pi.packageName.equals("lqs.kaisi.kdlianliankan.vivo")) {
				finish();
			}
		    } catch (Exception e) {
		      // A lookup failure is only printed, and the activity stays open.
		      e.printStackTrace();
		    }
		
	}
	
	
	
	@Override
	public void onClick(View view) {
		// Plays the click sound using isMusic as it was before any toggle below. Turning sound off
		// therefore still clicks once. Turning it on is silent here, and the sound is played again
		// after the flag flips.
		Sounds.getInstance(context).playBtn(isMusic);
		switch (view.getId()) {
		case R.id.out_btn:
			exit_view();
			break;
		case R.id.startGame_btn:
			//开始游戏
			 MobclickAgent.onEvent(this, "btn_one");
			// false marks the plain level mode; language_btn sets true instead.
			game_timeMode=false;
			startActivity(new Intent().setClass(this, GameLevel.class));
			break;
		case R.id.language_btn:
			game_timeMode=true;
			
			qd_explain_view();
			break;
		case R.id.btn_sound_switch:
			// Swaps the button background to mirror the new isMusic value. The background is not
			// set from isMusic in onCreate.
			btn_sound_switch.startAnimation(scale_quick);
			if(isMusic){
				btn_sound_switch.setBackgroundResource(R.drawable.btn_sound_disabled);
				isMusic=false;
			
			}else{
				isMusic=true;
				btn_sound_switch.setBackgroundResource(R.drawable.btn_sound);
				Sounds.getInstance(context).playBtn(isMusic);
				
			}
		
			break;
		}
	}
	
	
  /**
   * Shows a popup the full display width and one third of its height, attached to the bottom of
   * R.id.lin; on a 1080x1920 display that is 1080x640. The transparent background goes with
   * setOutsideTouchable so a touch outside dismisses it.
   */
  public void exit_view(){
		
		LayoutInflater layoutInflater = getLayoutInflater();
	    View view = layoutInflater.inflate(R.layout.exit_pop, null);
		
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display dis = wm.getDefaultDisplay();
			
			//用于展示的窗口
			final PopupWindow popup = new PopupWindow(view,dis.getWidth(),dis.getHeight()*1/3);
			
			popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popup.setOutsideTouchable(true);
			
			//宿主窗口
			popup.showAtLocation((View) findViewById(R.id.lin), Gravity.BOTTOM, 0, 0);
			
		    final Button b_btn=(Button) view.findViewById(R.id.game_data);
			Button p_btn = (Button) view.findViewById(R.id.game_out);
			
			p_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// finish first, then dismiss. overridePendingTransition is called after finish
					// so the flip animation applies to this exit.
					FirstActivity.this.finish();	
					popup.dismiss();
					FirstActivity.this.overridePendingTransition(R.anim.flip_vertical_in, R.anim.flip_vertical_out);
				}
			});
			
			b_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clicked) 
				{
					// Clears every key in "level", including coins, the first-login time, the
					// reward flags and best_record, and writes synchronously with commit. Static
					// fields such as isMusic are left as they are.
					gamePreferences.edit().clear().commit();
					MobclickAgent.onEvent(FirstActivity.this, "game_clear");
					GameToast("数据清理完毕，需重启", Gravity.TOP);
					
					popup.dismiss();
					// The Handler is made on the main thread, so the finish runs there 2000 ms
					// later, giving the toast time to show.
					new Handler().postDelayed(new Runnable() 
					{
									
						@Override
						public void run() 
						{
							FirstActivity.this.finish();
							FirstActivity.this.overridePendingTransition(R.anim.flip_vertical_in, R.anim.flip_vertical_out);
						}
					},2000);
				}
			});
			
			Animation animation=AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			view.startAnimation(animation);
	}
	
	
	/**
	 * Shows a half-height popup at the bottom of R.id.lin whose first button leads either to the
	 * levels or to the shop, and whose second button displays best_record (default 0).
	 */
	public void qd_explain_view(){
		//进入抢答模式
	
		 LayoutInflater layoutInflater = getLayoutInflater();
		    View view = layoutInflater.inflate(R.layout.qiangda_pop, null);
			
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display dis = wm.getDefaultDisplay();
				
				//用于展示的窗口
				final PopupWindow popup = new PopupWindow(view,dis.getWidth(),dis.getHeight()*1/2);
				
				popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popup.setOutsideTouchable(true);
				
				//宿主窗口
				popup.showAtLocation((View) findViewById(R.id.lin), Gravity.BOTTOM, 0, 0);
				
				
			    final Button b_btn=(Button) view.findViewById(R.id.game_go);
			    final Button p_btn = (Button) view.findViewById(R.id.game_go2);
			    
				 // Stored in the field so the click listener below sees the value read when the
				 // popup opened. Coins earned after that point do not change the choice.
				 money_count=gamePreferences.getInt("money_count", 0);
				// Threshold 30: with 29 coins the label changes and a tap opens ShopActivity; with
				// 30 it keeps its layout text and opens GameLevel. No coins are deducted here.
				if (money_count<30) {
					b_btn.setText("获取金币");
				}
			    
			    b_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						 popup.dismiss();	
						 	 
						
						if (money_count>=30) {
						   startActivity(new Intent().setClass(FirstActivity.this, GameLevel.class));
						}else{
							 startActivity(new Intent().setClass(FirstActivity.this, ShopActivity.class));
						}
				
					}
				});
			    
			    p_btn.setText("最高记录："+gamePreferences.getInt("best_record", 0));
				view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
	}

	/**
	 * Reuses the single custom Toast built in onCreate. It must not be called before onCreate has
	 * run, or toastV and mToast are still null.
	 */
	static String GameToast(String text,int gravity){
		
		toastV.setText(text);
		toastV.setTextSize(20);
		// The y offset of 50 pixels is measured from the edge chosen by gravity, for example from
		// the top for Gravity.TOP.
		mToast.setGravity(gravity, 0, 50);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
		return text;
	}
	
	
		/**
		 * Shared between qd_explain_view and its listener; the local of the same name in
		 * everyday_money_count hides it.
		 */
		private int money_count;
	
	//每日登陆连续奖励
	 public void everyday_money_count() {
		 // Coin total read once at the start; each reward below writes this value plus its bonus.
		 int money_count=gamePreferences.getInt("money_count", 0);
		 Calendar nowCal = Calendar.getInstance();
		 // nowCal holds the first-login time in milliseconds; 0 means it has never been stored.
		 Long oldTime=gamePreferences.getLong("nowCal", 0);
		 // On first login, stores the time and grants 50 coins. The timestamp is never rewritten
		 // after this, so later day counts are measured from the first login.
		 if (oldTime==0) {
			 gamePreferences.edit().putLong("nowCal", nowCal.getTimeInMillis()).commit();
			 gamePreferences.edit().putInt("money_count", money_count+50).commit();
			 AlertDialog_msg("第1天登入，获得50金币");
			 MobclickAgent.onEvent(this, "msg1");
			 }else{
		 Long nowTime=nowCal.getTimeInMillis();

	     // Whole days since the first login, rounded down. Example: 30 hours later is 108,000,000
	     // / 86,400,000 = 1, which gives case 1 and 100 coins. Each case d from 1 to 9 grants
	     // 50*(d+1) coins.
	     Long daycount= (nowTime-oldTime)/(1000*24*60*60);
	     switch (daycount.intValue()) {
		case 1:
			// A non-null msgN string marks that day's reward as claimed, so relaunching on the
			// same day pays nothing more. Coins and flag are written with two separate commits.
			if (gamePreferences.getString("msg2", null)==null) {
				 MobclickAgent.onEvent(this, "msg2");
				 AlertDialog_msg("第2天登入，获得100金币");
				 gamePreferences.edit().putInt("money_count",money_count+100).commit();
				 gamePreferences.edit().putString("msg2", "yes").commit();
			    }
			break;
		case 2:
			if (gamePreferences.getString("msg3", null)==null) {
				 AlertDialog_msg("第3天登入，获得150金币");
				 MobclickAgent.onEvent(this, "msg3");
				 gamePreferences.edit().putInt("money_count",money_count+150).commit();
				 gamePreferences.edit().putString("msg3", "yes").commit();
			}
			break;
		case 3:
			if (gamePreferences.getString("msg4", null)==null) {
				 AlertDialog_msg("第4天登入，获得200金币");
				 MobclickAgent.onEvent(this, "msg4");
				 gamePreferences.edit().putInt("money_count",money_count+200).commit();
				 gamePreferences.edit().putString("msg4", "yes").commit();
			}
			break;
		case 4:
			if (gamePreferences.getString("msg5", null)==null) {
				 AlertDialog_msg("第5天登入，获得250金币");
				 MobclickAgent.onEvent(this, "msg5");
				 gamePreferences.edit().putInt("money_count",money_count+250).commit();
				 gamePreferences.edit().putString("msg5", "yes").commit();
			}
			break;
		case 5:
			if (gamePreferences.getString("msg6", null)==null) {
				 AlertDialog_msg("第6天登入，获得300金币");
				 MobclickAgent.onEvent(this, "msg6");
				 gamePreferences.edit().putInt("money_count",money_count+300).commit();
				 gamePreferences.edit().putString("msg6", "yes").commit();	
			}
			break;
		case 6:
			if (gamePreferences.getString("msg7", null)==null) {
				 AlertDialog_msg("第7天登入，获得350金币");
				 MobclickAgent.onEvent(this, "msg7");
				 gamePreferences.edit().putInt("money_count",money_count+350).commit();
				 gamePreferences.edit().putString("msg7", "yes").commit();	
			}
			break;
		case 7:
			if (gamePreferences.getString("msg8", null)==null) {
					 AlertDialog_msg("第8天登入，获得400金币");
					 MobclickAgent.onEvent(this, "msg8");
					 gamePreferences.edit().putInt("money_count",money_count+400).commit();
					 gamePreferences.edit().putString("msg8", "yes").commit();
				}
			break;
		case 8:
			if (gamePreferences.getString("msg9", null)==null) {
				 AlertDialog_msg("第9天登入，获得450金币");
				 MobclickAgent.onEvent(this, "msg9");
				 gamePreferences.edit().putInt("money_count",money_count+450).commit();
				 gamePreferences.edit().putString("msg9", "yes").commit();
			}
			
			break;
		case 9:
			if (gamePreferences.getString("msg10", null)==null) {
				 AlertDialog_msg("第10天登入，获得500金币");
				 MobclickAgent.onEvent(this, "msg10");
				 gamePreferences.edit().putInt("money_count",money_count+500).commit();
				 gamePreferences.edit().putString("msg10", "yes").commit();
			}
			
			break;
		// Day 0 (same day as the first login), day 10 and later, and negative counts from a clock
		// set back all grant nothing.
		default:
			break;
		}

	}    
}


	/**
	 * The dialog cannot be cancelled, so only its positive button closes it. That button plays the
	 * win sound and then opens the reward list popup.
	 */
	public void AlertDialog_msg(String msg){
		
		new AlertDialog.Builder(this)
		.setCancelable(false).setTitle("恭喜").setMessage(msg)
		.setPositiveButton("收入囊中", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Sounds.getInstance(FirstActivity.this).playGame_win(isMusic);	
                get_money_count_explain();
			}
		
		}).show();
		
	}
	
	/**
	 * Centered popup two thirds of the display width and one third of its height; on 1080x1920
	 * that is 720x640. It has one row each for days 2 to 10 and none for day 1.
	 */
	public void get_money_count_explain(){
			
			LayoutInflater layoutInflater = getLayoutInflater();
		    View view = layoutInflater.inflate(R.layout.jinbi_pop, null);
				
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display dis = wm.getDefaultDisplay();
					
					//用于展示的窗口
					final PopupWindow popup = new PopupWindow(view,dis.getWidth()*2/3,dis.getHeight()*1/3);
					
					popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					popup.setOutsideTouchable(true);
					
					//宿主窗口
					popup.showAtLocation((View) findViewById(R.id.lin), Gravity.CENTER, 0, 0);
					
					TextView textView_2=(TextView) view.findViewById(R.id.t_view2);
					TextView textView_3=(TextView) view.findViewById(R.id.t_view3);
					TextView textView_4=(TextView) view.findViewById(R.id.t_view4);
					TextView textView_5=(TextView) view.findViewById(R.id.t_view5);
					TextView textView_6=(TextView) view.findViewById(R.id.t_view6);
					TextView textView_7=(TextView) view.findViewById(R.id.t_view7);
					TextView textView_8=(TextView) view.findViewById(R.id.t_view8);
					TextView textView_9=(TextView) view.findViewById(R.id.t_view9);
					TextView textView_10=(TextView) view.findViewById(R.id.t_view10);
				
					String msg10=gamePreferences.getString("msg10", null);
					String msg9=gamePreferences.getString("msg9", null);
					String msg8=gamePreferences.getString("msg8", null);
					String msg7=gamePreferences.getString("msg7", null);
					String msg6=gamePreferences.getString("msg6", null);
					String msg5=gamePreferences.getString("msg5", null);
					String msg4=gamePreferences.getString("msg4", null);
					String msg3=gamePreferences.getString("msg3", null);
					String msg2=gamePreferences.getString("msg2", null);
					// Each row shows the claimed text when its msgN flag is set and the unclaimed
					// text when it is null, matching the flags written in everyday_money_count.
					if (msg2==null) {
						textView_2.setText("第2天 *100金币* 未领取");
					}else{
						textView_2.setText("第2天 *100金币* 已领取");
					}
					if (msg3==null) {
						textView_3.setText("第3天 *150金币* 未领取");
					}else{
						textView_3.setText("第3天 *150金币* 已领取");
					}
					if (msg4==null) {
						textView_4.setText("第4天 *200金币* 未领取");
					}else{
						textView_4.setText("第4天 *200金币* 已领取");
					}
					if (msg5==null) {
						textView_5.setText("第5天 *250金币* 未领取");
					}else{
						textView_5.setText("第5天 *250金币* 已领取");
					}
					if (msg6==null) {
						textView_6.setText("第6天 *300金币* 未领取");
					}else{
						textView_6.setText("第6天 *300金币* 已领取");
					}
					if (msg7==null) {
						textView_7.setText("第7天 *350金币* 未领取");
					}else{
						textView_7.setText("第7天 *350金币* 已领取");
					}
					if (msg8==null) {
						textView_8.setText("第8天 *400金币* 未领取");
					}else{
						textView_8.setText("第8天 *400金币* 已领取");
					}
					if (msg9==null) {
						textView_9.setText("第9天 *450金币* 未领取");
					}else{
						textView_9.setText("第9天 *450金币* 已领取");
					}
					if (msg10==null) {
						textView_10.setText("第10天 *500金币* 未领取");
					}else{
						textView_10.setText("第10天 *500金币* 已领取");
					}
					
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim_quick));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key opens the exit popup and returns true, so the default back handling does
		// not close the activity; other keys go to super.
		case KeyEvent.KEYCODE_BACK:
			exit_view();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	   // Replays the title image animation with a bounce interpolator on every resume, including
	   // the first one after onCreate.
	   Animation animation=AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	   animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
	   name_view.startAnimation(animation);
	}
	

}
