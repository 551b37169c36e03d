/*
 * Shows the result after a question and picks one of three layouts from static flags.
 * GameActivity.game_over gives the time-mode game-over screen, GameLevel.game_full gives the
 * all-cleared screen, and otherwise a normal pass shows the answer and the "award" extra. The
 * level, answer and award arrive as intent extras, while the coin balance is read once from the
 * shared "level" preferences in onCreate. The Next button may set GameActivity.game_out and clear
 * game_full before finishing, which is how this screen reports back to the game flow. The zoom
 * animation on Next also calls adcp on even levels.
 */
package lqs.kaisi.ddp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import lqs.kaisi.kdlianliankan.vivo.BaseActivity;
import lqs.kaisi.kdlianliankan.vivo.R;

public class PassActivity extends BaseActivity implements OnClickListener{

	private LinearLayout pass_flag;
	private Button pass_next;
	private TextView  textView2, pass_answer,pass_level_count,textView1,jieshi,textView3;
	private int level,money_count;
	private SharedPreferences gamePreferences;
	private SharedPreferences.Editor editor;
	String adshow,ad_clear;
	LinearLayout llkad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_pass);
		pass_flag=(LinearLayout)findViewById(R.id.pass_flag);
		pass_next=(Button)findViewById(R.id.pass_next);
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		jieshi=(TextView)findViewById(R.id.jieshi);
		pass_answer=(TextView)findViewById(R.id.pass_answer);
		pass_level_count=(TextView)findViewById(R.id.pass_level_count);
		gamePreferences = getSharedPreferences("level", Activity.MODE_PRIVATE);
		editor = gamePreferences.edit();
		adshow=gamePreferences.getString("adshow", null);
		ad_clear=gamePreferences.getString("ad_clear", null);
		money_count=gamePreferences.getInt("money_count", 0);
		pass_next.setOnClickListener(this);
		pass_answer.setOnClickListener(this);
		

		Animation next_zoom=AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
		pass_next.startAnimation(next_zoom);
		GameActivity.ad=false;
		Intent i = getIntent();
		level=i.getIntExtra("level", 0);
		// game_over is checked first, so it wins even when game_full is also set.
		if (GameActivity.game_over) {
			MobclickAgent.onEvent(this, "game_over");
			textView1.setText("结束");
			textView2.setVisibility(View.GONE);
			textView3.setText("-20");
			pass_answer.setText(i.getStringExtra("answer").toString());
			// Game over shows level+1, while a pass shows level itself; e.g. level 4 displays 5
			// here but 4 in the pass branch.
			pass_level_count.setText(String.valueOf(level+1));
			pass_flag.setBackgroundResource(R.drawable.bg_circle_subject_is);
			pass_next.setText("重新抢答");
			jieshi.setText("小贴士：连续答对5个10个20个题目将会奖励10倍的金币哦~");
		}else {
		if (GameLevel.game_full) {
			MobclickAgent.onEvent(this, "over");
			pass_flag.setBackgroundResource(R.drawable.icon_clear_all);
			pass_next.setText("重新开始");
			FirstActivity.GameToast("敬请期待下次更新的题库！",Gravity.TOP);
			
		}else {
			jieshi.setText("小贴士：点击中间的成语名字，可以查看词意解释和成语故事哦！");
			textView3.setText(i.getStringExtra("award"));
			//字体加下划线
			pass_answer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			pass_answer.setText(i.getStringExtra("answer").toString());
			pass_level_count.setText(String.valueOf(level));
		}
		}
		adbanner();
		// The listener is attached after startAnimation, but the animation only begins on the next
		// frame, so the end callback is still received.
		next_zoom.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only even levels call adcp: level 4 (or 0) does, level 3 does not.
				if (level%2==0) {
					adcp();
				}
			}
		});
		
	}
	public void adbanner(){
		// A wrap-content container is laid over the existing content, pinned bottom-centre, and
		// handed to admgr.banner to fill.
		llkad=new LinearLayout(this);
		FrameLayout.LayoutParams lp =  
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);	
		lp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		this.addContentView(llkad, lp); 
		admgr.banner(llkad);
	}

	public void adcp() {
		admgr.mubanysloadAd(null);
	}


	@Override
	public void onClick(View v) {
		Sounds.getInstance(this).playBtn(FirstActivity.isMusic);
		switch (v.getId()) {
		case R.id.pass_answer:
			// Appends the displayed answer text as the word query of a mobile web search and opens
			// it in a browser.
			Uri uri = Uri.parse("http://m.baidu.com/s?word="+pass_answer.getText().toString());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.pass_next:
			// When everything is cleared, game_out is set and game_full reset, whatever the
			// balance.
			if (GameLevel.game_full) {
				GameActivity.game_out=true;
				GameLevel.game_full=false;
			}else {
			if (FirstActivity.game_timeMode) {
				// money_count is the balance read in onCreate; below 5 in time mode ends the run
				// the same way as the all-cleared case, otherwise finish alone returns to the
				// game.
				if (money_count<5) {
					Toast.makeText(this, "你的游戏金币不够了", Toast.LENGTH_LONG).show();
					GameActivity.game_out=true;
					GameLevel.game_full=false;
				}
			}
			}
			finish();

			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back returns false without reaching the superclass handler, so it does not close
			// this screen; Next is the way out.
			return false;
		}else  {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
