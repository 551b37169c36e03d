/*
 * Presents the level-select grid, with one cell per entry in the jianti_answer_Strings array of
 * Answer_Data. Cells are unlocked up to the "level" count kept in the private "level" preferences
 * file that the other screens share. onStart reads that count and, unless game_temporary or
 * game_full is set, jumps straight into GameActivity; because onCreate clears game_temporary
 * first, a fresh launch with game_full false lands in GameActivity. onResume rebuilds the grid and
 * coin label on every return, so progress and balance written by other screens show up. Tapping an
 * unlocked cell stores its index as "temp_level" before starting GameActivity.
 */
package lqs.kaisi.ddp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import data.Answer_Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lqs.kaisi.kdlianliankan.vivo.BaseActivity;
import lqs.kaisi.kdlianliankan.vivo.R;

public class GameLevel extends BaseActivity implements OnItemSelectedListener, OnClickListener ,OnItemClickListener{

	private GridView level_grid;
	private Button level_back;
	private String[] answers;
	private TextView moneytv,titlebartext;
	private SharedPreferences gamePreferences;
	private SharedPreferences.Editor editor;
	private int level_count;
	String adshow,ad_clear;
	private Animation shake01;
	public static boolean game_full=false;//判断是否答完所有所题目
	public static boolean game_temporary=false;//去其他界面不返回第一个界面则重新定义此变量并跳转GameActivity界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_level);
		level_back=(Button)findViewById(R.id.level_back);
		level_grid=(GridView)findViewById(R.id.level_grid);
		titlebartext=(TextView)findViewById(R.id.titlebartext);
		moneytv=(TextView)findViewById(R.id.moneytv);
		shake01 = AnimationUtils.loadAnimation(this, R.anim.shake);
		gamePreferences = getSharedPreferences("level", Activity.MODE_PRIVATE);
		editor = gamePreferences.edit();

		level_grid.setOnItemSelectedListener(this);
		level_grid.setOnItemClickListener(this);
		level_back.setOnClickListener(this);
		moneytv.setOnClickListener(this);
		// Cleared before onStart runs, so creating this screen resets any earlier request to stay
		// on the grid.
		game_temporary=false;
	}
	
 
	public void adbanner(){
		adshow=gamePreferences.getString("adshow", null);
	
	}

	@Override
	public void onClick(View v) {
		Sounds.getInstance(this).playBtn(FirstActivity.isMusic);
		switch (v.getId()) {
		case R.id.level_back:
			finish();
			break;
		
		case R.id.moneytv:
			startActivity(new Intent().setClass(this, ShopActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read here rather than in onResume because onStart always runs first, and the title and
		// lock pattern built in onResume depend on this value.
		level_count=gamePreferences.getInt("level", 0);
		
		if(!game_temporary&&!game_full){
			Intent i=new Intent(this,GameActivity.class);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("QQ", "level_Destroy");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int money_count=gamePreferences.getInt("money_count", 0);
		moneytv.setText(money_count+"");
		answers=new Answer_Data().jianti_answer_Strings;
		// Shows the next level to play out of the total; e.g. level_count 2 with 10 answers gives
		// 关卡(3/10).
		titlebartext.setText("关卡("+(level_count+1)+"/"+ answers.length+")");
		List<Map<String,Object>>level_listsMap=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < answers.length; i++) {
			Map<String,Object> map=new HashMap<String, Object>();
			// Cells past level_count are locked and unlabelled; e.g. level_count 2 unlocks cells 0
			// to 2, labelled 1 to 3, which matches the check in onItemClick.
			if (i>level_count) {
				map.put("image", R.drawable.icon_lock);
				map.put("text", "");
			}else {
				map.put("image", R.drawable.icon_unlock);
				map.put("text", (i+1)+"");
			}
			level_listsMap.add(map);
		}
		// Keys image and text feed the cell's image and text views, in that order.
		SimpleAdapter level_adapter=new SimpleAdapter(this, level_listsMap, R.layout.gridview_level, new String[]{"image","text"}, new int[]{R.id.level_image,R.id.grid_text});
		level_grid.setAdapter(level_adapter);
		level_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adbanner();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes this screen.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		Sounds.getInstance(this).playBtn(FirstActivity.isMusic);
		// position is zero-based, so any cell up to and including level_count is playable.
		if (position<=level_count) {
			// Time mode needs a balance of at least 30 coins, read fresh from preferences rather
			// than from the label; the shake on the coin label points the player to the shop.
			if (gamePreferences.getInt("money_count", 0)<30&&FirstActivity.game_timeMode) {
				Toast.makeText(GameLevel.this, "抢答模式需30金币才能开始！", Toast.LENGTH_LONG).show();
				moneytv.startAnimation(shake01);
			}else {
				// commit writes synchronously, so GameActivity can read the chosen index as soon
				// as it starts.
				editor.putInt("temp_level", position).commit();
				startActivity(new Intent(GameLevel.this,GameActivity.class));
			}
		}else {
			Toast.makeText(GameLevel.this, "请先完成前面的关卡", Toast.LENGTH_LONG).show();
		}
	}
	

}
