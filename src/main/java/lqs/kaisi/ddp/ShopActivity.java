/*
 * Runs the coin shop, loading the balance from the shared "level" preferences into the static
 * money_count and onto coin_text. Spending 3000 coins removes ads by storing "ad_clear". The coin
 * button opens the store rating page and stamps "newTime"; when the screen resumes, comment_jinbi
 * checks that stamp to grant a one-time 200-coin reward, and only then is the balance re-read and
 * shown. Another button opens a store page for the lqs.kaisi.ddp package.
 */
package lqs.kaisi.ddp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import lqs.kaisi.kdlianliankan.vivo.BaseActivity;
import lqs.kaisi.kdlianliankan.vivo.R;

public class ShopActivity extends BaseActivity implements OnClickListener{

	private Button back,coin_btn,charts_btn;
	private TextView coin_text,ad_clear_text;
	private String  adshow;
	private SharedPreferences gamePreferences;
	private SharedPreferences.Editor editor;
	public static int money_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_shop);
		back=(Button)findViewById(R.id.shop_back);
		coin_btn=(Button)findViewById(R.id.coin_btn);
		charts_btn=(Button)findViewById(R.id.charts_btn);
		coin_text=(TextView)findViewById(R.id.coin_text);
		ad_clear_text=(TextView)findViewById(R.id.ad_clear_text);
		gamePreferences = getSharedPreferences("level", Activity.MODE_PRIVATE);
		editor = gamePreferences.edit();
		back.setOnClickListener(this);
		coin_btn.setOnClickListener(this);
		charts_btn.setOnClickListener(this);
		ad_clear_text.setOnClickListener(this);
		ad_clear_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		adshow=gamePreferences.getString("adshow", null);
		money_count=gamePreferences.getInt("money_count", 0);
	}

	@Override
	public void onClick(View v) {
		Sounds.getInstance(this).playBtn(FirstActivity.isMusic);
		switch (v.getId()) {
		case R.id.shop_back:
			finish();
			break;
			
		case R.id.coin_btn:
			adcp();
			break;
			
			
		case R.id.ad_clear_text:
			// Re-read so that a change made while the shop was open is charged against the stored
			// value.
			money_count=gamePreferences.getInt("money_count", 0);
			// Any non-null ad_clear counts as already bought.
			if (gamePreferences.getString("ad_clear", null)==null) {
				if (money_count>=3000) {
					// E.g. 3500 coins stores 500 and shows 金币500, while 2999 falls through to the
					// failure toast.
					editor.putInt("money_count", (money_count-=3000)).commit();
					coin_text.setText("金币"+money_count);
					editor.putString("ad_clear", "yes").commit();
					FirstActivity.GameToast("恭喜！你已经去除了广告.", Gravity.TOP);
				}else {
					Toast.makeText(this, "操作失败！去除广告需3000金币", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, "早就没有广告啦！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.charts_btn:
			MobclickAgent.onEvent(this, "ccy");
			// If no app can handle the market link, the exception is swallowed and nothing else
			// happens.
			try {
				Uri uri = Uri.parse("market://details?id=lqs.kaisi.ddp");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				return;
			}
			break;
		default:
			break;
		}
	}


	public void adcp() {
		Toast.makeText(this, "去市场给五星好评，奖励200金币~", Toast.LENGTH_LONG).show();
		// If the store cannot be opened, the return skips the timestamp, so no reward can be
		// claimed from this tap.
		try {
			Uri uri = Uri.parse("market://details?id=lqs.kaisi.kdlianliankan");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			return;
		}
		// comment_jinbi measures the time spent away from the shop against this stamp.
		editor.putLong("newTime",System.currentTimeMillis()).commit();
	}
	public void comment_jinbi(){
		long openTime=gamePreferences.getLong("newTime", 0);
		String jinbi_yes=gamePreferences.getString("jinbi_yes", null);
		// 0 means no pending rating visit, so ordinary resumes do nothing.
		if (openTime!=0) {
			// More than 10000 ms away counts as done: returning after 15 s grants 200, while
			// returning after 8 s only shows the reminder; jinbi_yes makes the reward one-time.
			if ((System.currentTimeMillis()-openTime>10000)&&jinbi_yes==null) {
				// money_count holds the balance last loaded or charged; onResume re-reads it right
				// after this call.
				editor.putInt("money_count", money_count+200).commit();
				editor.putString("jinbi_yes", "yes").commit();
				Toast.makeText(this, "奖励金币:200", Toast.LENGTH_LONG).show();
			}else {
				if (jinbi_yes==null) {
				Toast.makeText(this, "完成任务才会奖励金币哦!", Toast.LENGTH_LONG).show();
				} 
			}
			// Removed in both outcomes, so a visit that was too short needs a new tap on the coin
			// button to try again.
			editor.remove("newTime").commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the balance is re-read, so a reward just granted is shown.
		comment_jinbi();
		money_count=gamePreferences.getInt("money_count", 0);
		coin_text.setText("金币"+money_count);
	}
}
