/*
 * Runs one round of a picture-guessing game: a picture, a grid of candidate characters and four
 * answer slots that fill as grid cells are tapped. onResume calls initData, which picks the level
 * (random in time mode, stored progress otherwise) and builds the grid. onItemClick and
 * answer_judge fill the slots, and answer_result compares the joined slots with
 * answers[level_count], leading to answer_correct (handler message 0) or answer_error. Coins are
 * kept under "money_count" in the "level" SharedPreferences and change on hints, errors, wins,
 * time-outs and a free reward guarded by a five-minute MyTimer cooldown stored as "currentTime".
 * In time mode a 15-second CountDownTimer runs per round, and its expiry goes through
 * timeoutHandler to PassActivity.
 */
package lqs.kaisi.ddp;

import static lqs.kaisi.ddp.FirstActivity.game_timeMode;
import static lqs.kaisi.ddp.FirstActivity.isMusic;
import static lqs.kaisi.ddp.GameLevel.game_full;
import static lqs.kaisi.ddp.GameLevel.game_temporary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import data.Answer_Data;
import data.Pic_Data;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lqs.kaisi.explosionfield.ExplosionField;
import lqs.kaisi.kdlianliankan.vivo.BaseActivity;
import lqs.kaisi.kdlianliankan.vivo.R;

import tool.RandomArray;
import tool.ScreenShot;

/**
 * The activity is the click listener for every button and slot, and the item listener for the
 * grid.
 */
public class GameActivity extends BaseActivity implements OnClickListener,OnItemSelectedListener,OnItemClickListener{
	private ImageView game_image;
	private TextView answer01,answer02,answer03,answer04,moneytv,titlebartext,time_text;
	private Button	game_hint,get_free;
	private GridView gridView;
	private SharedPreferences gamePreferences;
	private Editor editor;
	/**
	 * Characters placed in slots one to four; answer_result joins these fields, not the slot
	 * TextViews, so each slot's text and field are set together.
	 */
	private String answerone = null;
	private String answertwo = null;
	private String answerthree = null;
	private String answerfour = null;
	private LinearLayout linearlay_answer;
	private Animation shake01;
	/**
	 * listItems backs the grid, one map per character under "text". listItem ends up pointing at
	 * the last map initData builds, and the hidden grid cells are stored in that same map under
	 * "a1" to "a4" so that clearing a slot can show its cell again.
	 */
	private List<Map<String, Object>> listItems;
	private Map<String, Object> listItem;
	private String[] answers;
	/**
	 * timer runs the free-coin cooldown; cdt runs the 15-second round in time mode.
	 */
	private MyTimer timer;
	private CountDownTimer cdt;
	/**
	 * Static flags shared with other activities: game_out makes onResume close this screen, and
	 * game_over is set true on a time-out and false on a correct answer.
	 */
	public static boolean game_over,game_out;
	public static boolean ad;
	/**
	 * level_count indexes both answers and the picture table; done_level mirrors the stored
	 * "level" and temp_level the stored "temp_level" used when replaying earlier levels.
	 */
	private int level_count;
	private int done_level,temp_level;
	private int money_count;
	private Context context;
	/**
	 * answer_help looks for its screenshot directly under this directory.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
		context = this;
		linearlay_answer = (LinearLayout) findViewById(R.id.linearlay_answer);
		
		answer01 = (TextView) findViewById(R.id.answer01);
		answer02 = (TextView) findViewById(R.id.answer02);
		answer03 = (TextView) findViewById(R.id.answer03);
		answer04 = (TextView) findViewById(R.id.answer04);
		
		moneytv = (TextView) findViewById(R.id.moneytv);
		titlebartext = (TextView) findViewById(R.id.titlebartext);
		gridView = (GridView) findViewById(R.id.grid);
		
		Button game_help = (Button) findViewById(R.id.game_help);
		game_hint = (Button) findViewById(R.id.game_hint);
		get_free = (Button) findViewById(R.id.get_free);
		
		game_image = (ImageView) findViewById(R.id.game_image);
		time_text = (TextView) findViewById(R.id.time_text);
		// One shake animation is reused for the hint button, the coin counter and the answer row.
		shake01 = AnimationUtils.loadAnimation(this, R.anim.shake);  
		
		// The countdown text is only shown in time mode.
		if (!game_timeMode) {
			time_text.setVisibility(View.GONE);
		}
		game_image.setOnClickListener(this);
		answer01.setOnClickListener(this);
		answer02.setOnClickListener(this);
		answer03.setOnClickListener(this);
		answer04.setOnClickListener(this);
		moneytv.setOnClickListener(this);
		get_free.setOnClickListener(this);
		game_hint.setOnClickListener(this);
		game_help.setOnClickListener(this);
		
		// All progress and coins live in this file; the single editor is reused for every write,
		// and commit writes synchronously.
		gamePreferences = getSharedPreferences("level", MODE_PRIVATE);
		editor = gamePreferences.edit();
	    
		adshow();
	}
    LinearLayout llkad;
	/**
	 * Adds an empty layout anchored to the bottom centre over the content and passes it to
	 * admgr.banner.
	 */
	public void adshow() {
		llkad = new LinearLayout(this);
		FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		frame.gravity=Gravity.BOTTOM | Gravity.CENTER;
		addContentView(llkad, frame);
	
		admgr.banner(llkad);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The round timer stops whenever the screen leaves the foreground; onResume then runs
		// initData, which in time mode starts a fresh round.
		if(null != cdt){
			cdt.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the cooldown timer stops further ticks from writing to get_free after the
		// screen is gone.
		cdt = null;
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(null != cdt){
			cdt.cancel();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		overridePendingTransition(R.anim.flip_vertical_in, R.anim.flip_vertical_out);
		// When another screen has set game_out, this screen closes without loading a round;
		// game_temporary is set so the next initData may resume from temp_level.
		if (game_out) {
			finish();
			game_out = false;
			game_temporary = true;
			return;
		}
		initData();
		// In time mode initData has already shown and stored the balance minus 5, so reading it
		// again here shows the stored value.
		money_count = gamePreferences.getInt("money_count", 0);
		moneytv.setText(money_count+"");
		// Restores the free-coin cooldown display from the stored start time.
		time_remaining();
	}
	
	@SuppressLint("NewApi")
	public void TimeMode() {
		cdt = new CountDownTimer(15000, 100) {
			int digit = 9;

			@Override
			public void onTick(long millisUntilFinished) {
				long start = millisUntilFinished / 1000;
				// In the last 5 seconds the hint button shakes on every tick.
				if (start < 5) {
					game_hint.startAnimation(shake01);
				}
				// At zero whole seconds the digit is pinned to 0, giving "0:0".
				if (start == 0) {
					digit = 0;
					time_text.setText(start + ":" + digit);
				} else {
					if (digit < 0)
						digit = 9;
					time_text.setText(start + ":" + digit--);
				}
			}

			@Override
			public void onFinish() {
				Message msg = new Message();
				// The time-out is handled through timeoutHandler so that the coin changes and the
				// result screen run in its handleMessage.
				timeoutHandler.sendMessage(msg);
				Log.d("onFinish", "Finish");
			}
		}.start();
	}
	
	private SimpleAdapter adapter;
	/**
	 * Loads a round. If the "fanti" preference holds any value, answers and the character stream
	 * come from the first data set, otherwise from the second. The chosen answer and the stream
	 * then feed the grid.
	 */
	public void initData() {
		InputStream in = null;
		if (gamePreferences.getString("fanti", null) != null) {
			in = getResources().openRawResource(R.raw.a);
			answers = new Answer_Data().fanti_answer_Strings;
		} else {
			in = getResources().openRawResource(R.raw.b);
			answers = new Answer_Data().jianti_answer_Strings;
		}
		
		// Time mode charges 5 coins per round and picks a random index in [0, answers.length), so
		// rounds can repeat.
		if (game_timeMode) {
			time_text.setText("15:10");
			TimeMode();
			money_count = gamePreferences.getInt("money_count", 0);
			moneytv.setText((money_count - 5 ) + "");
			editor.putInt("money_count", (money_count - 5)).commit();
			level_count = new Random().nextInt(answers.length);
		} else {
			temp_level = gamePreferences.getInt("temp_level", 0);
			done_level = gamePreferences.getInt("level", 0);
			// A replay resumes only when it is behind stored progress and game_temporary is set.
			// For example, done_level 7, temp_level 3 and game_temporary true replays index 3;
			// otherwise temp_level is dropped and done_level is played.
			if (temp_level < done_level && game_temporary) {
				level_count = temp_level;
			} else {
				editor.remove("temp_level").commit();
				level_count = done_level;
			}
		}
		Pic_Data pd = new Pic_Data();
		// The picture resource is looked up with the same index as the answer.
		game_image.setBackgroundResource(pd.pic_data(level_count));
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		android.view.ViewGroup.LayoutParams params =  game_image.getLayoutParams();
		// A square half the screen width; on a 1080 px wide display the picture is 540 by 540.
		params.height = display.getWidth() / 2;
		params.width = display.getWidth() / 2;
		game_image.setLayoutParams(params);
		
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);  
        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator);  
        hyperspaceJumpAnimation.setInterpolator(interpolator); 
        game_image.startAnimation(hyperspaceJumpAnimation);
		
		// Builds the candidate characters from the raw stream and the current answer.
		List<String> list = new RandomArray().listData(in, answers[level_count]);

		listItems = new ArrayList<Map<String, Object>>();
		// Each map holds its character under "text", the key the adapter binds to gridview_text.
		for (int i = 0; i < list.size(); i++) {
			listItem = new HashMap<String, Object>();
			listItem.put("text", list.get(i));
			listItems.add(listItem);
		}

		 adapter = new SimpleAdapter(this, listItems,
				R.layout.gridview_cell, new String[] { "text" },
				new int[] { R.id.gridview_text });
		gridView.setAdapter(adapter);
	
		LayoutAnimationController controller = AnimationUtils
				.loadLayoutAnimation(this, R.anim.layout_anim_fade);
		gridView.setLayoutAnimation(controller);
		
		// A transparent selector hides the default highlight on tapped cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemSelectedListener(this);
		gridView.setOnItemClickListener(this);
		// Clears the slots before the title shows the 1-based level number.
		initAnswer_btn();
		titlebartext.setText("第 " + (level_count + 1) + " 关");
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a filled slot shows its hidden grid cell again and forgets it; the slot is
		// emptied and exploded even when it had no text.
		case R.id.answer01:
			Sounds.getInstance(context).playChoose(isMusic);
			if (listItem.get("a1") != null
					&& !answer01.getText().equals("")) {
				((LinearLayout) listItem.get("a1")).setVisibility(View.VISIBLE);
				listItem.remove("a1");
			}
			particle(answer01);
			answer01.setText("");
			break;
		case R.id.answer02:
			Sounds.getInstance(context).playChoose(isMusic);
			if (listItem.get("a2") != null
					&& !answer02.getText().equals("")) {
				((LinearLayout) listItem.get("a2"))
						.setVisibility(View.VISIBLE);
				listItem.remove("a2");
			}
			particle(answer02);
			answer02.setText("");
			break;
		case R.id.answer03:
			Sounds.getInstance(context).playChoose(isMusic);
			if (listItem.get("a3") != null
					&& !answer03.getText().equals("")) {
				((LinearLayout) listItem.get("a3"))
						.setVisibility(View.VISIBLE);
				listItem.remove("a3");
			}
			particle(answer03);
			answer03.setText("");
			break;
		case R.id.answer04:
			Sounds.getInstance(context).playChoose(isMusic);
			if (listItem.get("a4") != null
					&& !answer04.getText().equals("")) {
				((LinearLayout) listItem.get("a4"))
						.setVisibility(View.VISIBLE);
				listItem.remove("a4");
			}
			particle(answer04);
			answer04.setText("");
			break;
		case R.id.game_help:
			Sounds.getInstance(context).playBtn(isMusic);
			answer_help();
			break;
		case R.id.game_hint:
			Sounds.getInstance(context).playBtn(isMusic);
			answer_hint();
			break;
		// Tapping the coin counter opens the shop.
		case R.id.moneytv:
			Sounds.getInstance(context).playBtn(isMusic);
			startActivity(new Intent().setClass(this, ShopActivity.class));
			break;
		case R.id.get_free:
			Sounds.getInstance(context).playBtn(isMusic);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim_quick);  
	        get_free.startAnimation(hyperspaceJumpAnimation);
			// get_free starts the five-minute cooldown only when none is stored.
			time_frist();
			break;
		// Tapping the picture replays the bounce it gets when a round loads.
		case R.id.game_image:
			Animation hyperspaceJumpAnimation1 = AnimationUtils.loadAnimation(this, R.anim.scale_anim);  
	        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator);  
	        hyperspaceJumpAnimation1.setInterpolator(interpolator); 
	        game_image.startAnimation(hyperspaceJumpAnimation1);
			break;
		}
	}

	/**
	 * Spends 50 coins to reveal one character through answer_judge. Time mode charges at once with
	 * no dialog; otherwise a confirmation dialog charges on its positive button. Both read the
	 * balance from preferences at that moment. With fewer than 50 coins nothing is spent, the
	 * counter shakes, and outside time mode the shop opens after a second.
	 */
	public void answer_hint() {
		if (game_timeMode) {
			money_count = gamePreferences.getInt("money_count", 0);
			if (money_count < 50) {
				Sounds.getInstance(context).playError(isMusic);
				Toast.makeText(this, "金币不够了哦", Toast.LENGTH_LONG).show();
				moneytv.startAnimation(shake01);
			} else {
				Sounds.getInstance(context).playGame_win(isMusic);
				moneytv.setText((money_count - 50) + "");
				editor.putInt("money_count", (money_count - 50)).commit();
				Toast.makeText(this, "金币 -50", Toast.LENGTH_LONG).show();
				answer_judge();
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage("你想用50金币来获取一个答案提示吗？ ")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									money_count = gamePreferences.getInt(
											"money_count", 0);
									if (money_count < 50) {
										Sounds.getInstance(context).playError(isMusic);
										Toast.makeText(GameActivity.this, "金币不够了哦",
												Toast.LENGTH_LONG).show();
										moneytv.startAnimation(shake01);
										get_coin_view();
									} else {
										Sounds.getInstance(context).playGame_win(isMusic);
										moneytv.setText((money_count - 50) + "");
										editor.putInt("money_count",
												(money_count - 50)).commit();
										answer_judge();
									}
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * Reveals the answer character for the rightmost empty slot, filling from slot four back to
	 * slot one, then checks the answer once all four slots hold text. It assumes
	 * answers[level_count] has at least four characters.
	 */
	public void answer_judge() {
		// For answer "ABCD" with slots one and two filled, the first hint puts "D" in slot four;
		// the next puts "C" in slot three and, all four slots now full, runs answer_result.
		char[] answer = answers[level_count].toCharArray();
		if (answer04.getText().toString().equals("")) {
			answer04.setText(String.valueOf(answer[3]));
			answerfour = String.valueOf(answer[3]);
		} else if (answer03.getText().toString().equals("")) {
			answer03.setText(String.valueOf(answer[2]));
			answerthree = String.valueOf(answer[2]);
		} else if (answer02.getText().toString().equals("")) {
			answer02.setText(String.valueOf(answer[1]));
			answertwo = String.valueOf(answer[1]);
		} else if (answer01.getText().toString().equals("")) {
			answer01.setText(String.valueOf(answer[0]));
			answerone = String.valueOf(answer[0]);
		}
		if (!answer01.getText().toString().equals("")
				&& !answer02.getText().toString().equals("")
				&& !answer03.getText().toString().equals("")
				&& !answer04.getText().toString().equals("")) {
			answer_result();
		}
	}
	
	/**
	 * Posts to the main thread's queue and opens the shop one second later.
	 */
	public void get_coin_view(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(GameActivity.this, ShopActivity.class));
			}
		}, 1000);
	}

	/**
	 * Takes a screenshot, then hands the file at SDCARD_ROOT + "/jietu.jpg" to ShareSample with a
	 * help message. Any exception thrown while sharing shows a toast at the top instead.
	 */
	public void answer_help() {
		//share
		ScreenShot shot = new ScreenShot();
		shot.shoot(this);
		String url = SDCARD_ROOT + "/jietu.jpg";
		File file = new File(url);
		try {
			ShareSample sample = new ShareSample();
			sample.getShareList("求助",  
					"我在玩“抢答猜成语”，快来帮我猜猜看这幅图是什么成语？一起玩→_→：http://game.example/share", file,this);
		} catch (Exception e) {
			FirstActivity.GameToast("分享失败", Gravity.TOP);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The cast relies on each grid cell's root view being a LinearLayout.
		LinearLayout cell = (LinearLayout) v;
		Sounds.getInstance(context).playChoose(isMusic);
		// Fills the leftmost empty slot, hides the tapped cell and keeps it under the matching "a"
		// key. For example, with slot one full, a tapped cell goes into slot two under "a2". With
		// all four slots full the tap only plays the sound and the explosion.
		if (answer01.getText().toString().equals("")) {
			cell.setVisibility(View.INVISIBLE);
			listItem.put("a1", cell);
			answer01.setText(listItems.get(position).get("text").toString());
			answerone = listItems.get(position).get("text").toString();
		} else if (answer02.getText().toString().equals("")) {
			cell.setVisibility(View.INVISIBLE);
			listItem.put("a2", cell);
			answer02.setText(listItems.get(position).get("text").toString());
			answertwo = listItems.get(position).get("text").toString();
		} else if (answer03.getText().toString().equals("")) {
			cell.setVisibility(View.INVISIBLE);
			listItem.put("a3", cell);
			answer03.setText(listItems.get(position).get("text").toString());
			answerthree = listItems.get(position).get("text").toString();
		} else if (answer04.getText().toString().equals("")) {
			cell.setVisibility(View.INVISIBLE);
			listItem.put("a4", cell);
			answer04.setText(listItems.get(position).get("text").toString());
			answerfour = listItems.get(position).get("text").toString();
		}
		// The answer is checked as soon as the fourth slot is filled, whether by a tap or a hint.
		if (!answer01.getText().toString().equals("")
				&& !answer02.getText().toString().equals("")
				&& !answer03.getText().toString().equals("")
				&& !answer04.getText().toString().equals("")) {
			answer_result();
		}
		particle(cell);
	}

	public void answer_result() {
		// An exact string match of the four joined characters against the stored answer decides
		// the result.
		if ((answerone + answertwo + answerthree + answerfour)
				.equals(answers[level_count])) {
			answer_correct();
		} else {
			answer_error();
		}
	}

	public void particle(View v) {
		// Attaches an explosion overlay to the window and plays it on the given view.
		ExplosionField explosionField = ExplosionField.attach2Window(this);
		explosionField.explode(v);
	}

	public void answer_correct() {
		Sounds.getInstance(context).playGame_win(isMusic);
		answer01.setTextColor(Color.GREEN);
		answer02.setTextColor(Color.GREEN);
		answer03.setTextColor(Color.GREEN);
		answer04.setTextColor(Color.GREEN);
		// The win is handled through the handler's message 0 on the main queue, after the current
		// click has returned.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Marks the answer red and shakes the row. After one second it clears the slots and shows
	 * every hidden cell again, so the same grid can be retried.
	 */
	public void answer_error() {
		answer01.setTextColor(Color.RED);
		answer02.setTextColor(Color.RED);
		answer03.setTextColor(Color.RED);
		answer04.setTextColor(Color.RED);
		linearlay_answer.startAnimation(shake01);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initAnswer_btn();
				if (listItem.get("a1") != null) {
					((LinearLayout) listItem.get("a1"))
							.setVisibility(View.VISIBLE);
					listItem.remove("a1");
				}
				if (listItem.get("a2") != null) {
					((LinearLayout) listItem.get("a2"))
							.setVisibility(View.VISIBLE);
					listItem.remove("a2");
				}
				if (listItem.get("a3") != null) {
					((LinearLayout) listItem.get("a3"))
							.setVisibility(View.VISIBLE);
					listItem.remove("a3");
				}
				if (listItem.get("a4") != null) {
					((LinearLayout) listItem.get("a4"))
							.setVisibility(View.VISIBLE);
					listItem.remove("a4");
				}
			}
		}, 1000);
		// The penalty is applied at once: 50 coins in time mode, 5 otherwise, with no floor. For
		// example, 30 coins in time mode becomes -20.
		money_count = gamePreferences.getInt("money_count", 0);
		if (game_timeMode) {
			moneytv.setText((money_count - 50) + "");
			editor.putInt("money_count", (money_count - 50)).commit();
			FirstActivity.GameToast("答案错误！ -50",
					Gravity.TOP);
		} else {
			moneytv.setText((money_count - 5) + "");
			editor.putInt("money_count", (money_count - 5)).commit();
			FirstActivity.GameToast("答案错误！ -5", Gravity.TOP);
		}
		
	}

	/**
	 * Empties the slots and resets their colour to white; the answer fields and stored cells are
	 * left as they are.
	 */
	public void initAnswer_btn() {
		answer01.setText("");
		answer02.setText("");
		answer03.setText("");
		answer04.setText("");
		answer01.setTextColor(Color.WHITE);
		answer02.setTextColor(Color.WHITE);
		answer03.setTextColor(Color.WHITE);
		answer04.setTextColor(Color.WHITE);
	}
	

	
	/**
	 * Resumes the free-coin cooldown. A stored start time less than 5 minutes old restarts the
	 * countdown with the time remaining, in place of one that an earlier resume started; an older
	 * one is removed, which makes the reward available again.
	 */
	public void time_remaining() {
		long currentTime = System.currentTimeMillis();
		long nextTime = gamePreferences.getLong("currentTime", 0);
		// A stored value of 0 means no cooldown is running.
		if (nextTime != 0) {
			long diff = currentTime - nextTime;
			if (diff < 5 * 60 * 1000) {
				if (timer != null) {
					timer.cancel();
				}
				// If the reward was taken 2 minutes ago, diff is 120000 and the new timer runs the
				// remaining 180000 ms.
				timer = new MyTimer((5 * 60 * 1000) - diff, 1 * 1000);
				timer.start();
			} else {
				gamePreferences.edit().remove("currentTime").commit();
			}
		}
	}

	/**
	 * Scratch values shared across MyTimer ticks; only onTick uses them.
	 */
	private long totalSeconds, remainder, seconds, minutesOrHours, minutesInHour;
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = 60 * 60;

	/**
	 * 自定义倒计时内部方法
	 * 
	 * @param millisInFuture
	 *            倒计时总时间
	 * @param countDownInterval
	 *            时间间隔
	 */
	class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Once the cooldown ends the button shows the reward label again. Removing "currentTime"
		 * lets the next get_free tap grant it.
		 */
		@Override
		public void onFinish() {
			get_free.setText("领取+10");
			gamePreferences.edit().remove("currentTime").commit();
		}

		/**
		 * Formats the remaining time as HH:MM:SS. For example, 125 s becomes "00:02:05". With an
		 * hour or more left and a minute part, the seconds are not zero-padded: 3665 s shows
		 * "01:01:5" instead of "01:01:05".
		 */
		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			totalSeconds = (millisUntilFinished) / 1000;
			if (totalSeconds < SECONDS_PER_MINUTE) {
				get_free.setText("00:00:"
						+ (totalSeconds < 10 ? ("0" + totalSeconds) : totalSeconds));
			} else if (totalSeconds < SECONDS_PER_HOUR) {
				// For 185 s, remainder is 5 and minutes is 3, giving "00:03:05".
				remainder = totalSeconds % SECONDS_PER_MINUTE;
				minutesOrHours = totalSeconds / SECONDS_PER_MINUTE;
				if (remainder == 0) {
					get_free.setText("00:"
							+ (minutesOrHours < 10 ? ("0" + minutesOrHours)
									: minutesOrHours) + ":00");
				} else {
					get_free.setText("00:"
							+ (minutesOrHours < 10 ? ("0" + minutesOrHours)
									: minutesOrHours)
							+ ":"
							+ (remainder < 10 ? ("0" + remainder) : remainder));
				}
			} else {
				remainder = totalSeconds % SECONDS_PER_HOUR;
				minutesOrHours = totalSeconds / SECONDS_PER_HOUR;
				if (remainder == 0) {
					get_free.setText("0" + (totalSeconds / SECONDS_PER_HOUR) + ":00:00");
				} else if (remainder < SECONDS_PER_MINUTE) {
					get_free.setText((minutesOrHours < 10 ? ("0" + minutesOrHours)
							: minutesOrHours)
							+ ":00"
							+ ":"
							+ (remainder < 10 ? ("0" + remainder) : remainder));
				} else {
					seconds = remainder % SECONDS_PER_MINUTE;
					// 是否有余数
					minutesInHour = remainder / SECONDS_PER_MINUTE;
					if (seconds == 0) {
						get_free.setText((minutesOrHours < 10 ? ("0" + minutesOrHours)
								: minutesOrHours)
								+ ":"
								+ (minutesInHour < 10 ? ("0" + minutesInHour)
										: minutesInHour) + ":00");
					} else {
						get_free.setText((minutesOrHours < 10 ? ("0" + minutesOrHours)
								: minutesOrHours)
								+ ":"
								+ (minutesInHour < 10 ? ("0" + minutesInHour)
										: minutesInHour)
								+ ":" + (seconds));
					}
				}
			}
		}
	}

	/**
	 * Logs an analytics event, then grants 10 coins only when no cooldown start is stored. It
	 * stores the current time and starts a five-minute MyTimer; otherwise it only shows a toast.
	 */
	public void time_frist() {
		MobclickAgent.onEvent(this, "get_free_jinbi");
		long currentTime = System.currentTimeMillis();
		// 保存开始时候的系统时间戳
		long nextTime = gamePreferences.getLong("currentTime", 0);
		// 拿出保存的时间戳
		if (nextTime == 0) {
			// 第一次进入的时候
			Sounds.getInstance(this).playGame_win(isMusic);
			money_count = gamePreferences.getInt("money_count", 0);
			editor.putInt("money_count", money_count + 10).commit();
			// The label is set from the value read back after the commit, not from the local sum.
			money_count = gamePreferences.getInt("money_count", 0);
			moneytv.setText(money_count + "");
			FirstActivity.GameToast("+ 10", Gravity.TOP);
			gamePreferences.edit().putLong("currentTime", currentTime)
					.commit();
			timer = new MyTimer(5 * 60 * 1000, 1 * 1000);
			timer.start();
		} else {
			FirstActivity.GameToast("不要着急！", Gravity.TOP);
		}
	}

	/**
	 * Back is consumed here so leaving goes through exit_adcp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit_adcp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both branches do the same thing: cancel the cooldown timer, set game_temporary so a later
	 * entry can resume from temp_level, and close the screen.
	 */
	public void exit_adcp() {
		if (!game_timeMode) {
			game_temporary = true;
			finish();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			game_temporary = true;
			finish();
		}
	}

	/**
	 * Ends a time-mode run: the error sound plays, game_over is set, coins are adjusted, and
	 * PassActivity opens with the run's results.
	 */
	Handler timeoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Sounds.getInstance(context).playError(isMusic);
			game_over = true;
			money_count = gamePreferences.getInt("money_count", 0);
			// A time-out costs 20 coins. The run bonus is then added to the balance after that
			// deduction. For example, 100 coins and record 12 gives 180.
			moneytv.setText((money_count - 20) + "");
			// The -= updates money_count, so the bonus below is added to the balance after the
			// deduction.
			editor.putInt("money_count", (money_count -= 20)).commit();
			Intent intent = new Intent();
			// The level extra is record minus one.
			intent.putExtra("level", record - 1);
			int best_record = gamePreferences.getInt("best_record", 0);
			// Only a strictly higher count replaces the best record; a tie shows the existing
			// best.
			if (record > best_record) {
				editor.putInt("best_record", record).commit();
				intent.putExtra("answer", "新记录:" + record);
			} else {
				intent.putExtra("answer", "最佳:"
						+ gamePreferences.getInt("best_record", 0));
			}
			// Bonus tiers by correct answers this run: 6 to 10 gives 50, 11 to 20 gives 100, over
			// 20 gives 200, and 5 or fewer gives none.
			if (record > 20) {
				moneytv.setText((money_count + 200) + "");
				editor.putInt("money_count", (money_count + 200)).commit();
				FirstActivity.GameToast("金币+ 200",
						Gravity.TOP);
			} else if (record > 10) {
				moneytv.setText((money_count + 100) + "");
				editor.putInt("money_count", (money_count + 100)).commit();
				FirstActivity.GameToast("金币+ 100",
						Gravity.TOP);
			} else if (record > 5) {
				moneytv.setText((money_count + 50) + "");
				editor.putInt("money_count", (money_count + 50)).commit();
				FirstActivity.GameToast("金币+ 50", Gravity.TOP);
			}
			record = 0;
			intent.setClass(GameActivity.this, PassActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Correct answers in the current time-mode run; incremented in handler and reset to 0 on a
	 * time-out.
	 */
	int record = 0;
	
	/**
	 * Handles message 0 from answer_correct. A replay earns nothing and only advances temp_level.
	 * For example, with done_level 7 and temp_level 6, temp_level becomes 7, and the next initData
	 * drops it and plays level 7.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				game_over = false;
				Intent i = new Intent();
				if (temp_level < done_level && game_temporary) {
					i.putExtra("answer", answers[temp_level]);
					i.putExtra("level", temp_level + 1);
					i.putExtra("award", "X0");
					temp_level = temp_level + 1;
					editor.putInt("temp_level", temp_level).commit();
					i.setClass(GameActivity.this, PassActivity.class);
					startActivity(i);
				} else {
					i.putExtra("answer", answers[level_count]);
					i.putExtra("level", level_count + 1);
					money_count = gamePreferences.getInt("money_count", 0);
					// In time mode a correct answer adds 20 coins and immediately loads the next
					// round, which charges 5. So each correct answer nets 15, for example 100
					// becomes 115.
					if (game_timeMode) {
						moneytv.setText((money_count + 20 ) + "");
						editor.putInt("money_count", (money_count + 20)).commit();
						FirstActivity.GameToast("+ 20",Gravity.TOP);
						record = record + 1;
						if(cdt != null){
							cdt.cancel();
						}
						cdt = null;
						initData();
					}else {
						moneytv.setText((money_count + 50) + "");
						editor.putInt("money_count", (money_count + 50)).commit();
						i.putExtra("award", "X50");
						game_temporary = false;
						// Progress advances and is stored unless this was the last answer, which
						// sets game_full instead. With 100 answers, index 9 stores level 10, and
						// index 99 sets game_full.
						if (level_count < answers.length - 1) {
							level_count = level_count + 1;
							editor.putInt("level", level_count).commit();
						} else {
							game_full = true;
						}
						i.setClass(GameActivity.this, PassActivity.class);
						startActivity(i);
					}
				}
				break;
			}
		}
	};
}
