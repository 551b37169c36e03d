/*
 * Runs one play screen built around a GameView board, tying the board's timer, state and tool
 * callbacks to the buttons, counters, dialogs and music around it. Tool stocks, coins, level
 * numbers and goal scores live in the preferences file opened in onCreate, and most actions read a
 * count from it, change it and commit it straight back. Each round starts with slide-in bars, a
 * mode banner, a random board entrance and a timed countdown, and only then does game_play become
 * true so that clicks take effect. The board reports win, loss, pause, resume and stop as integer
 * states, which are handled directly or passed through a main-thread Handler to result popups,
 * reward dialogs and a repeating 60-second reward timer.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import lqs.kaisi.explosionfield.ExplosionField;
import lqs.kaisi.view.BoardView;
import lqs.kaisi.view.GameView;
import lqs.kaisi.view.OnStateListener;
import lqs.kaisi.view.OnTimerListener;
import lqs.kaisi.view.OnToolsChangeListener;

public class GameActivity extends BaseActivity implements android.view.View.OnClickListener, OnTimerListener, OnStateListener,OnToolsChangeListener, adMgr.VideoLookendListener {

    /**
     * Set when a win or loss popup is being built and cleared by game_level_state. While it is
     * true, OnStateChanged does not send result messages again, and the reward dialog leaves the
     * board's mode alone.
     */
    public static boolean gameover_flag = false;
    private GameView gameView;
    /**
     * Board movement index used only in the default mode from level 3 onward, advanced by one on
     * each setup. It is an instance field, unlike most state here, so it starts again at 0
     * whenever the activity is recreated.
     */
    public int Move_mode_value = 0;
    private Button btnTip, btnRefresh, music_btn, love_btn, pause_btn, btn_menu, btn_next;
    private Button love01, love02, love03;
    private TextView textRefreshNum, textTipNum, textLoveNum,tishi;
    private TextView score_textView;
    private LinearLayout bts,game_goal_layout,love_layout;
    private RelativeLayout score_link_layout;
    /**
     * One preferences file backs every persistent counter in this class. Puts are committed at
     * once, so a later getInt in the same flow reads the new value.
     */
    public static SharedPreferences pre = null;
    public static SharedPreferences.Editor editor = null;
    /**
     * Screen position read only by onContinuousChanged, to place the combo label.
     */
    public static int tapX, tapY;
    /**
     * game_play is true only from the end of the countdown until a win, loss, pause or stop, and
     * onClick and the back key act only while it is true. restart tells music() to rebuild the
     * player for the next round.
     */
    public static boolean game_play, game_pause,restart;
    public static int winScore = 0;
    /**
     * Goal-mode target loaded from preferences with a default of 200. After a goal-mode win it
     * grows by the round score plus 50; for example, 200 with a 180-point round becomes 430.
     */
    public static int goalScore = 200;
    public static boolean isSounds = true;
    public static boolean TipState = true;
    private PopupWindow NextPopup;
    /**
     * Result code set by the handler's win and loss branches and read by GameNext and its two
     * buttons to pick images and reset behaviour.
     */
    private String next_msg = "",nextMsgTemp="";
    /**
     * Tick counters for btn_show (time_count) and readyGo_show (gotime_count). Each is reset to 0
     * when its timer cancels, so the next run counts from 1 again.
     */
    int time_count = 0;
    public int pass_count_value = 0;
    int gotime_count = 0;
    Dialog addLove_dialog = null;
    int bestNow_clear_count = 0, best_clear_count = 0;
    /**
     * level_count belongs to Level mode, put_level_count to the default mode and goal_level_count
     * to Goal mode. Each is loaded in game_level_state and incremented and stored by the handler's
     * win branch. The three tool counts are caches of their preference values.
     */
    public static int level_count = 1,put_level_count=1,goal_level_count=1,
            tip_count = 0, refresh_count = 0, addlove_count = 0;
    private Context context;
    private TextView text_msg, gamelevel, link_clear,level_tishi,readyGo_count;
    private ImageView good_image;
    private Animation rotate,rotate_cycle, shake, scale_anim, transparent01, transparent02, transparent03, 
            transparent04,transparent05, transIn,animation[];
    /**
     * Thirteen banner labels indexed by BoardView.Move_mode. The random and cycling picks in
     * game_level_state are bounded by this length, so the index they produce always falls inside
     * the array.
     */
    private String[] level_state = {"开始连一连", "上下分离", "上下合拢", "左右分离", "左右合拢", "全部向左",
            "全部向右", "全部向上", "全部向下", "向左上角靠拢", "向右上角靠拢", "向右下角靠拢", "向左下角靠拢",};
    LinearLayout llkad;
    private FrameLayout next_adview;
    private ProgressBar hit_timer;
    /**
     * Best-record flags, reset to false on every win, loss and stop. The goal flag is set to true
     * in the Goal-mode win branch.
     */
    public static boolean goal_best_flag = false, put_best_flag = false,level_best_flag = false;
    /**
     * Delay in milliseconds, 60 seconds, from the start of a round to the first reward dialog, and
     * again from each claim to the next one.
     */
    private long CountdownTimer = 60000;
    /**
     * Holds the pending reward runnable. suijidaoju replaces both the handler and the runnable,
     * and pause, stop, resume and claim post to or remove from whichever pair is current.
     */
    private Handler daojuHandler = new Handler();
    private Runnable daojurunnable;
    Dialog jiangli_dialog = null;
    FrameLayout jiangli_adview;
    ImageView jiangli_jiangli, jiangli_shanguang;
    String jiangliflag;
    Button jiangli_lingqu;
    /**
     * The pause popup currently open; its buttons set it back to null when they dismiss it.
     */
    private PopupWindow popup = null;
    private MediaPlayer player;

    /**
     * Builds a new handler and runnable, records the absolute time the reward dialog is due and
     * posts it CountdownTimer ahead. animation_change calls this at the end of each board
     * entrance, so every round starts with a full wait. recoverDaoju later relies on both
     * nextTriggerTime and daojurunnable being set here.
     */
    public void suijidaoju() {
        daojuHandler = new Handler();
        daojurunnable = new Runnable() {
            @Override
            public void run() {
                showRandomDialog();
            }
        };
        nextTriggerTime = System.currentTimeMillis() + CountdownTimer;
        daojuHandler.postDelayed(daojurunnable, CountdownTimer);
        Log.i("qq", "开始");
    }

    // 恢复延时执行
    public void recoverDaoju() {
        // Only the time left is waited. Example: pausing with 25 s left gives nextTriggerTime
        // minus now equal to 25000, so the dialog appears 25 s after resuming.
        long delay = nextTriggerTime - System.currentTimeMillis();
        if (delay < 0) delay = CountdownTimer; // 已过触发时间则重新按CountdownTimer计时
        daojuHandler.postDelayed(daojurunnable, delay);
    }

    private long nextTriggerTime;

    /**
     * Picks 0 or 1 with equal odds. "shuaxin" later grants a refresh and "chazhao" grants a tip
     * when the dialog is claimed.
     */
    private void showRandomDialog() {
        Random random = new Random();
        int num = random.nextInt(2);
        switch (num) {
            case 0:
                Game_jiangli("shuaxin");
                break;
            case 1:
                Game_jiangli("chazhao");
                break;
        }
    }

    /**
     * Shows a reward dialog that cannot be cancelled. It pauses the board with mode 3 unless a
     * result screen is already up. The flag is stored in a field because the claim listener reads
     * it later, and only "chazhao" and "shuaxin" choose an icon and grant anything. The next
     * reward is scheduled only from the claim button, so the cycle waits until the player claims.
     */
    public void Game_jiangli(String jiangliflag) {
        this.jiangliflag = jiangliflag;

        if (!gameover_flag) {
            game_pause = true;
            gameView.setMode(3);
        }

        jiangli_dialog = new Dialog(this, R.style.dialog);
        jiangli_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        jiangli_dialog.setContentView(R.layout.jiangli);
        jiangli_dialog.setCancelable(false);
        jiangli_lingqu = (Button) jiangli_dialog.findViewById(R.id.jiangli_lingqu);
        jiangli_shanguang = (ImageView) jiangli_dialog.findViewById(R.id.jiangli_shanguang);
        jiangli_jiangli = (ImageView) jiangli_dialog.findViewById(R.id.jiangli_jiangli);
        jiangli_adview = (FrameLayout) jiangli_dialog.findViewById(R.id.jiangli_adview);
        // cp_adshow passes the dialog's ad frame to admgr before the dialog is shown.
        cp_adshow(jiangli_adview);

        jiangli_shanguang.startAnimation(rotate_cycle);
        if (this.jiangliflag.equals("chazhao")) {
            jiangli_jiangli.setBackgroundResource(R.drawable.btn_zoom);
        } else if (this.jiangliflag.equals("shuaxin")) {
            jiangli_jiangli.setBackgroundResource(R.drawable.btn_refresh);
        }
        jiangli_lingqu.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Schedules the following reward a full CountdownTimer after this claim.
                daojuHandler.postDelayed(daojurunnable, CountdownTimer);

                jiangli_dialog.dismiss();
                // Mode 6 resumes the board, the same value the pause popup's resume button sends.
                // It is skipped after a result so that a finished board is not restarted.
                if (!gameover_flag) {
                    gameView.setMode(6);
                }

                Sounds2.getInstance(context).playAlarm(isSounds);

                if (GameActivity.this.jiangliflag.equals("chazhao")) {
                    btnTip.startAnimation(rotate);
                    add_show();

                    // Starts from the stored count rather than the cached field, so purchases made
                    // elsewhere are kept. For example, a stored 2 becomes 3, which is shown and
                    // committed.
                    tip_count = pre.getInt("tip_count", 0);
                    tip_count++;
                    textTipNum.setText("" + tip_count);
                    editor.putInt("tip_count", tip_count).commit();

                    particle(btnTip);

                } else if (GameActivity.this.jiangliflag.equals("shuaxin")) {
                    btnRefresh.startAnimation(rotate);
                    add_show();
                    refresh_count = pre.getInt("refresh_count", 0);
                    refresh_count++;
                    textRefreshNum.setText("" + refresh_count);
                    editor.putInt("refresh_count", refresh_count).commit();
                    particle(btnRefresh);
                }

            }
        });
        hideNavigationBar2(jiangli_dialog);
        jiangli_dialog.show();
    }


    /**
     * Gives a view a pop-in scale from 0 to 1.1 over 300 ms, followed by an endless 500 ms pulse
     * between 0.8 and 1.0. While the view is pressed it shrinks to 0.9; on any other action it
     * returns to full size and its pulse restarts. Returning false lets the view's click listener
     * still receive the touch.
     */
    private void showRepeatBtn(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                } else {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().start();
                    }
                }
                return false;
            }
        });

        ScaleAnimation scale = new ScaleAnimation(0f, 1.1f, 0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(500);
                scale.setRepeatMode(Animation.REVERSE);
                scale.setRepeatCount(Animation.INFINITE);
                // The pulse is stored as the view's animation so the touch listener can find it
                // and restart it after a press.
                view.setAnimation(scale);
                view.startAnimation(view.getAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scale);
    }

    /**
     * The views and animations must exist, and the preferences must be open, before
     * game_level_state writes counts into the labels. startPlay begins the board while it is still
     * invisible. The intro started by animation() ends by posting message 3, which leads to the
     * board being shown and the countdown starting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        HideStatusBase();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        setContentView(R.layout.welcome);
        context = this;
        music_btn = (Button) findViewById(R.id.music_btn);
        love_btn = (Button) findViewById(R.id.love_btn);
        pause_btn = (Button) findViewById(R.id.pause_btn);
        love01 = (Button) findViewById(R.id.love01);
        love02 = (Button) findViewById(R.id.love02);
        love03 = (Button) findViewById(R.id.love03);
        bts = (LinearLayout) findViewById(R.id.bts_layout);
        score_link_layout = (RelativeLayout) findViewById(R.id.score_link_layout);
        game_goal_layout = (LinearLayout) findViewById(R.id.game_goal_layout);
        love_layout = (LinearLayout) findViewById(R.id.love_layout);
        btnRefresh = (Button) findViewById(R.id.refresh_btn);
        btnTip = (Button) findViewById(R.id.tip_btn);
        gameView = (GameView) findViewById(R.id.game_view);
        hit_timer = (ProgressBar) findViewById(R.id.hit_timer);
        textRefreshNum = (TextView) findViewById(R.id.text_refresh_num);
        textTipNum = (TextView) findViewById(R.id.text_tip_num);
        textLoveNum = (TextView) findViewById(R.id.text_addLove_num);
        link_clear = (TextView) findViewById(R.id.link_clear);
        score_textView = (TextView) findViewById(R.id.score_textView);
        gamelevel = (TextView) findViewById(R.id.gamelevel);
        level_tishi= (TextView) findViewById(R.id.level_tishi);
        readyGo_count = (TextView)findViewById(R.id.readyGo_count);
        good_image = (ImageView)findViewById(R.id.good_image);

        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        transIn = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        rotate_cycle = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
        scale_anim = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        // The board stays hidden until animation_change shows it with a random entrance.
        gameView.setVisibility(View.INVISIBLE);
        animation();

        music_btn.setOnClickListener(this);
        love_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnTip.setOnClickListener(this);
        gameView.setOnTimerListener(this);
        gameView.setOnStateListener(this);
        gameView.setOnToolsChangedListener(this);

        pre = getSharedPreferences("music", Context.MODE_PRIVATE);
        editor = pre.edit();
        game_level_state();
        initplayer();
        // The board is started before the music settings are applied, and music() pauses the
        // just-started player if music is off.
        gameView.startPlay();

        music();
        admgr.initIconAd();
    }

    /**
     * Attaches an explosion overlay to the window and bursts the given view. Callers decide
     * separately whether the view stays visible.
     */
    public void particle(View view) {
        ExplosionField explosionField = ExplosionField.attach2Window(this);
        explosionField.explode(view);
    }
    // 初始化参数
    public void game_level_state() {
        gameover_flag = false;
        game_pause = false;
        // A missing "firstGame" key marks the first launch, so the extra-life, refresh and tip
        // stocks are each set to 2, and the key is then written so this happens only once.
        if (pre.getString("firstGame", null) == null) {
            editor.putInt("addlove_count", 2).commit();
            editor.putInt("refresh_count", 2).commit();
            editor.putInt("tip_count", 2).commit();
            editor.putString("firstGame", "yes").commit();
        } else {
            refresh_count = pre.getInt("refresh_count", 0);
            tip_count = pre.getInt("tip_count", 0);
            if (refresh_count==0) {
                editor.putInt("refresh_count", 0).commit();
            }
            if (tip_count==0) {
                editor.putInt("tip_count", 0).commit();
            }
        }

        // The per-round best combo starts again from zero, while best_clear_count keeps the best
        // across all rounds.
        editor.putInt("bestNow_clear_count", 0).commit();
        textRefreshNum.setText("" + pre.getInt("refresh_count",0));
        textTipNum.setText("" + pre.getInt("tip_count",0));
        textLoveNum.setText("" + pre.getInt("addlove_count",0));
        level_count = pre.getInt("level_count", 1);
        put_level_count = pre.getInt("put_level_count", 1);
        goal_level_count = pre.getInt("goal_level_count", 1);
        goalScore=pre.getInt("goalScore", 200);
        winScore = pre.getInt("winScore", 0);
        // The combo bar starts empty, with GameView.HIT_TIME as its full scale; onHitTimer can
        // raise that maximum later.
        hit_timer.setMax(GameView.HIT_TIME);
        hit_timer.setProgress(0);

        // Level and Goal modes pick any of the 13 movements at random. The default mode uses
        // movement 0 for levels 1 and 2 and then steps Move_mode_value by one per setup. On
        // reaching the array length it draws again: 12 steps to 13, which equals the length, so a
        // random index from 0 to 12 is taken instead.
        if (Welgame.Level_mode) {
            BoardView.Move_mode = new Random().nextInt(level_state.length);
            score_textView.setVisibility(View.INVISIBLE);
            gamelevel.setText("第" + level_count + "关");
        } else if (Welgame.Goal_mode) {
            BoardView.Move_mode = new Random().nextInt(level_state.length);
            score_textView.setVisibility(View.VISIBLE);
        } else {
            score_textView.setVisibility(View.INVISIBLE);
            gamelevel.setText("第" + put_level_count + "关");
            if (put_level_count > 2) {
                if (++Move_mode_value == level_state.length) {
                    Move_mode_value = new Random().nextInt(level_state.length);
                }
                BoardView.Move_mode = Move_mode_value;
            } else {
                BoardView.Move_mode = 0;
            }
            BoardView.Game_level = put_level_count;
        }
    }

    /**
     * Creates a looping background player and starts it immediately. All three array entries are
     * the same resource, so the random pick always loads that one track. music() pauses the player
     * afterwards when music is off or the game is paused.
     */
    public void initplayer(){
        int [] array = {R.raw.bgm,R.raw.bgm,R.raw.bgm};
        int index = new Random().nextInt(array.length);
        player = MediaPlayer.create(this,array[index]);
        player.setLooping(true);
        player.start();
    }

    //start倒计时
    private int progress_time ;
    /**
     * Counts down on a background Timer that ticks every 500 ms, starting after 1 ms. In Goal mode
     * the fourth tick shows the target score. The fifth tick, about 2 s in, hides the label,
     * cancels the timer, resets gotime_count and, if play has not started yet, starts the board
     * timer and sets game_play.
     */
    public void readyGo_show() {
        readyGo_count.setTextSize(30);
        final Timer timer_back = new Timer();
        final TimerTask backTast = new TimerTask() {
            @Override
            public void run() {
                // The counter is incremented on the Timer thread; each UI runnable acts on the value
                // of its own tick, so a late runnable still sees every step.
                final int count = ++gotime_count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count == 2) {
                            readyGo_count.setVisibility(View.VISIBLE);
                            readyGo_count.setText("");
                        }else if (count == 3) {
                            readyGo_count.setText("");
                        }else if (count == 4) {
                            readyGo_count.setText("");
                            if (Welgame.Goal_mode){
                                gamelevel.setText("目标 " +goalScore);
                                gamelevel.startAnimation(transIn);
                            }
                        }else if (count == 5) {
                            readyGo_count.setVisibility(View.GONE);
                            readyGo_count.setText("");
                            timer_back.cancel();
                            gotime_count = 0;
                            // The game_play check stops a second countdown from starting the board
                            // timer twice.
                            if (!game_play) {
                                gameView.startTimer();
                                game_play =true;
                            }
                        }
                    }
                });
            }
        };
        timer_back.schedule(backTast, 1, 500);
    }

    // 道具增加时的提示动画
    public void add_show() {
        Animation transIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in_text);
        final Animation transOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out_text);
        readyGo_count.startAnimation(transIn);
        transIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyGo_count.startAnimation(transOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        transOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyGo_count.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (game_play) {
            switch (view.getId()) {
                case R.id.tip_btn: {
                    btnTip.startAnimation(rotate);
                    Tip();
                    break;
                }
                case R.id.refresh_btn: {
                    btnRefresh.startAnimation(rotate);
                    Refresh();
                    break;
                }
                case R.id.music_btn: {
                    music_btn.startAnimation(rotate);
                    if (Welgame.musicState) {
                        music_btn.setBackgroundResource(R.drawable.btn_music_disabled);
                        player.pause();
                        isSounds = false;
                    } else {
                        music_btn.setBackgroundResource(R.drawable.btn_music);
                        player.start();
                        isSounds = true;
                    }
                    Welgame.musicState = !Welgame.musicState;
                    break;
                }
                case R.id.love_btn: {
                    love_btn.startAnimation(rotate);
                    addLove();
                    break;
                }
                case R.id.pause_btn: {
                    pause_btn.startAnimation(rotate);
                    pause_btn.setVisibility(View.INVISIBLE);

                    // The pause button is hidden before the popup opens, and the popup's resume
                    // button shows it again.
                    GamePause();
                    // 友盟事件统计
                    MobclickAgent.onEvent(this, "pause");
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void HideStatusBase() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void OnStateChanged(int state) {
        switch (state) {
            case 1: // 过关
                game_pause = false;
                game_play = false;
                if (!gameover_flag) {
                    handler.sendEmptyMessage(0);
                }
                // Both result branches clear game_play, stop the board timer and reset the three
                // best flags to false before the next round.
                gameView.stopTimer();
                put_best_flag = false;
                goal_best_flag = false;
                level_best_flag = false;
                break;
            case 2: // 失败
                game_play = false;
                game_pause = false;
                if (!gameover_flag) {
                    handler.sendEmptyMessage(1);
                }
                gameView.stopTimer();
                put_best_flag = false;
                goal_best_flag = false;
                level_best_flag = false;
                break;
            case 10:
                if (game_play) {
                    handler.sendEmptyMessage(3);
                }
                break;
            case 11:
                handler.sendEmptyMessage(4);
                break;
            case 12:
                handler.sendEmptyMessage(5);
                break;
            case 13:
                handler.sendEmptyMessage(6);
                break;
            case 6: // 继续
                // The board is shown again only when GameView.isStop is set and play had stopped.
                // Music and the reward countdown resume in every case, the countdown with only its
                // remaining time.
                if (GameView.isStop) {
                    if (!game_play) {
                        gameView.setVisibility(View.VISIBLE);
                        game_play = true;
                        game_pause = false;
                    }
                }
                music();
                recoverDaoju();
                Log.i("qq", "恢复");
                break;
            case 5: // 停止
                // Stop releases the player, after which it must not be used again, and removes any
                // pending reward runnable.
                game_play = false;
                player.stop();
                player.release();
                gameView.stopTimer();
                put_best_flag = false;
                goal_best_flag = false;
                level_best_flag = false;
                daojuHandler.removeCallbacks(daojurunnable);
                break;
            case 3: // 暂停
                // Pause stops the board timer and the music and removes the pending reward.
                // recoverDaoju reposts the reward on resume using the stored deadline.
                game_play = false;
                player.pause();
                gameView.stopTimer();
                daojuHandler.removeCallbacks(daojurunnable);
                Log.i("qq", "关闭");
                break;
        }
    }

    /**
     * Opens a full-screen pause popup while the board is hidden, sent mode 3 and has its tool bar
     * removed. Resume restores the board, tool bar and pause button and sends mode 6; the other
     * button finishes the activity. The popup's ad frame is filled through cp_adshow once the
     * popup is built.
     */
    public void GamePause() {
        game_pause = true;
        gameView.setMode(3);
        gameView.setVisibility(View.INVISIBLE);
        bts.setVisibility(View.GONE);

        View popView = getLayoutInflater().inflate(R.layout.pause_view, null);
        popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setClippingEnabled(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置透明背景
        popup.setOutsideTouchable(false);// 点击窗口外边窗口不消失
        // The view with id gameview supplies the window for the popup. Clipping is disabled so the
        // popup can cover the whole screen.
        popup.showAtLocation((View) findViewById(R.id.gameview), Gravity.CENTER, 0, 0);
        FrameLayout adviewLayout = (FrameLayout) popView.findViewById(R.id.adview);
        TextView aboutLevelText = (TextView) popView.findViewById(R.id.about_level);
        final Button p_btn01 = (Button) popView.findViewById(R.id.p_btn01);
        final Button p_btn03 = (Button) popView.findViewById(R.id.p_btn03);
        final Animation scale = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        p_btn01.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_btn01.startAnimation(scale);
                popup.dismiss();
                popup = null;
                gameView.setVisibility(View.VISIBLE);
                bts.setVisibility(View.VISIBLE);
                pause_btn.setVisibility(View.VISIBLE);
                gameView.setMode(6);
            }
        });
        p_btn03.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                p_btn03.startAnimation(scale);
                popup.dismiss();
                popup = null;

                GameActivity.this.finish();
                GameActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        Animation transIn_about_level = AnimationUtils.loadAnimation(this, R.anim.fade);
        popView.startAnimation(transIn_about_level);
        refresh_count = pre.getInt("refresh_count", 0);
        tip_count = pre.getInt("tip_count", 0);
        editor.putInt("refresh_count", refresh_count).commit();
        editor.putInt("tip_count", tip_count).commit();
        cp_adshow(adviewLayout);
    }

    /**
     * Builds the result popup after a win or loss. The board is paused with mode 3, and the
     * message and next button start hidden until btn_show reveals them. next_msg chooses the
     * message image, and "tzsb" also swaps the next button for the restart image. Every result
     * screen adds 5 coins.
     */
    public void GameNext() {
        gameView.setMode(3);

        View popView = getLayoutInflater().inflate(R.layout.next, null);
        NextPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        NextPopup.setClippingEnabled(false);
        NextPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置透明背景
        NextPopup.setOutsideTouchable(false);// 点击窗口外边窗口不消失
        NextPopup.showAtLocation((View) findViewById(R.id.gameview), Gravity.CENTER, 0, 0);


        tishi = (TextView) popView.findViewById(R.id.tishi);
        text_msg = (TextView) popView.findViewById(R.id.text_message);
        btn_menu = (Button) popView.findViewById(R.id.menu_imgbtn);
        btn_next = (Button) popView.findViewById(R.id.next_imgbtn);
        text_msg.setVisibility(View.INVISIBLE);
        btn_next.setVisibility(View.INVISIBLE);

        transparent01 = AnimationUtils.loadAnimation(this, R.anim.fade);
        transparent02 = AnimationUtils.loadAnimation(this, R.anim.fade);
        transparent03 = AnimationUtils.loadAnimation(this, R.anim.fade);
        transparent04 = AnimationUtils.loadAnimation(this, R.anim.fade);
        transparent05 = AnimationUtils.loadAnimation(this, R.anim.fade);
        btn_show();
        switch (next_msg) {
            case "jstsl":
                text_msg.setBackgroundResource(R.drawable.toast_tzsb);
                break;
            case "tzcg":
                text_msg.setBackgroundResource(R.drawable.toast_tzcg);
                break;
            case "tzsb":
                text_msg.setBackgroundResource(R.drawable.toast_tzsb);
                btn_next.setBackgroundResource(R.drawable.chongxinkaishi);
                break;
            case "bcbc":
                text_msg.setBackgroundResource(R.drawable.toast_bcbc);
                break;
            case "xjlcs":
                text_msg.setBackgroundResource(R.drawable.toast_xjlcs);
                break;
        }
        // Example: 40 stored coins become 45. apply writes to disk asynchronously, but the new
        // value is visible to the next getInt at once.
        int temp= pre.getInt("jinbi_count", 0) ;
        temp +=5;
        editor.putInt("jinbi_count", temp).apply();

        btn_menu.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a Goal-mode failure the stored goal run returns to its starting values
                // (target 200, win score 0, level 1), whether the player leaves for the menu or
                // restarts.
                if (Welgame.Goal_mode && next_msg.equals("tzsb")) {
                    editor.putInt("goalScore", 200).commit();
                    editor.putInt("winScore", 0).commit();
                    editor.putInt("goal_level_count", 1).commit();
                }
                NextPopup.dismiss();
                admgr.IconAdDestroy();
                GameActivity.this.finish();
                GameActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        // Every branch sets restart, so music() rebuilds the player, and then calls next() to set
        // up the following round. A Goal-mode failure first resets the stored goal progress.
        btn_next.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admgr.IconAdDestroy();
                if (Welgame.Goal_mode) {
                    if (next_msg.equals("tzsb")) {
                        editor.putInt("goalScore", 200).commit();
                        editor.putInt("winScore", 0).commit();
                        editor.putInt("goal_level_count", 1).commit();
                        NextPopup.dismiss();
                        restart = true;
                        next();
                    } else {
                        NextPopup.dismiss();
                        restart = true;
                        next();
                    }
                } else {
                    NextPopup.dismiss();
                    restart = true;
                    next();
                }

            }
        });
        Animation transIn_about_level = AnimationUtils.loadAnimation(this, R.anim.fade);
        popView.startAnimation(transIn_about_level);
        // Stored in a field because btn_show fills it with an ad on its third tick, after this
        // method has returned.
        next_adview = (FrameLayout) popView.findViewById(R.id.next_adview);
    }

    //next 按钮依次显示
    public void btn_show() {
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                final int count = ++time_count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count == 2) {
                            text_msg.startAnimation(transparent02);
                            text_msg.setVisibility(View.VISIBLE);
                        } else if (count == 3) {
                            btn_next.startAnimation(transparent05);
                            btn_next.setVisibility(View.VISIBLE);
                            if (Welgame.Goal_mode){
                                tishi.startAnimation(transparent01);
                                tishi.setVisibility(View.VISIBLE);
                            }
                            timer.cancel();
                            time_count = 0;
                            pass_count_value++;
                            if (pass_count_value%1==0){
                                cp_adshow(next_adview);
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1, 500);
    }

    /**
     * Spends one stored refresh if there is any; the label shows "+" once the last one is used,
     * and the board reshuffles through refreshChange. With none left it plays the error sound and
     * opens the shop. The count is committed in both cases.
     */
    public void Refresh() {
        refresh_count = pre.getInt("refresh_count", 0);
        if (refresh_count > 0) {
            refresh_count -= 1;
            if (refresh_count == 0) {
                textRefreshNum.setText("+");
            } else {
                textRefreshNum.setText("" + refresh_count);
            }
            gameView.refreshChange();
            // 友盟的事件统计
            MobclickAgent.onEvent(this, "refresh_daoju");
        } else {
            Sounds2.getInstance(context).playERROR(isSounds);
            GameShop();
        }
        editor.putInt("refresh_count", refresh_count).commit();
    }

    /**
     * Works like Refresh but for tips, with TipState acting as a 600 ms lock. A second tap within
     * that window neither spends a tip nor calls autoClear; for example, 3 tips and two taps 200
     * ms apart leave 2.
     */
    public void Tip() {
        tip_count = pre.getInt("tip_count", 0);
        if (tip_count > 0) {
            if (TipState) {
                TipState = false;
                tip_count -= 1;
                if (tip_count == 0) {
                    textTipNum.setText("+");
                } else {
                    textTipNum.setText("" + tip_count);
                }
                gameView.autoClear();
                // 友盟的事件统计
                MobclickAgent.onEvent(this, "tip_daoju");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipState = true;
                    }
                }, 600);
            }
        } else {
            Sounds2.getInstance(context).playERROR(isSounds);
            GameShop();
        }
        editor.putInt("tip_count", tip_count).commit();
    }

    /**
     * Acts only while the board reports fewer than 3 lives; otherwise a toast appears and the
     * stock is left untouched. With stock available it spends one and calls addLoveChange(1); with
     * none it plays the error sound and opens the shop.
     */
    public void addLove() {
        if (gameView.getLoveCount() < 3) {
            addlove_count = pre.getInt("addlove_count", 0);
            if (addlove_count > 0) {
                addlove_count -= 1;
                if (addlove_count == 0) {
                    textLoveNum.setText("+");
                } else {
                    textLoveNum.setText("" + addlove_count);
                }
                gameView.addLoveChange(1);
            } else {
                Sounds2.getInstance(context).playERROR(isSounds);
                GameShop();
            }
            editor.putInt("addlove_count", addlove_count).commit();
        }else {
            Toast.makeText(this,"无需增加生命值",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoveChanged(int love) {
        if (love == 3) {
            love01.setVisibility(View.VISIBLE);
            love02.setVisibility(View.VISIBLE);
            love03.setVisibility(View.VISIBLE);
        } else if (love == 2) {
            love01.setVisibility(View.VISIBLE);
            love02.setVisibility(View.VISIBLE);
            particle(love03);
            love03.setVisibility(View.INVISIBLE);
        } else if (love == 1) {
            love01.setVisibility(View.VISIBLE);
            particle(love02);
            love02.setVisibility(View.INVISIBLE);
            love03.setVisibility(View.INVISIBLE);

        } else {
            particle(love01);
            love01.setVisibility(View.INVISIBLE);
            love02.setVisibility(View.INVISIBLE);
            love03.setVisibility(View.INVISIBLE);
            Game_addlove();

        }


    }

    /**
     * Pauses and hides the board, then shows a revive dialog that cannot be cancelled. OK starts a
     * video with the "fuhuo" flag, and when the video completes VideoLookend dismisses this dialog
     * and resumes the board. NO closes the dialog and sends mode 2 to the board.
     */
    public void Game_addlove() {
        game_pause = true;
        gameView.setVisibility(View.INVISIBLE);
        gameView.setMode(3);

        addLove_dialog = new Dialog(this, R.style.dialog);
        addLove_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addLove_dialog.setContentView(R.layout.addlove_dialog);
        addLove_dialog.setCancelable(false);
        cp_adshow((ViewGroup) addLove_dialog.findViewById(R.id.fuhuo_adview));
        OKBT = (Button) addLove_dialog.findViewById(R.id.OKBT);
        addlove_count = pre.getInt("addlove_count", 0);
        OKBT.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAd("fuhuo");
            }
        });
        Button NOBT = (Button) addLove_dialog.findViewById(R.id.NOBT);
        NOBT.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLove_dialog.dismiss();
                addLove_dialog = null;
                gameView.setMode(2);

            }
        });
        hideNavigationBar2(addLove_dialog);
        addLove_dialog.show();
    }


    @Override
    public void onContinuousChanged(int continuous) {
        best_clear_count = pre.getInt("best_clear_count", 0);
        if (best_clear_count < gameView.getContinuousNum()) {
            best_clear_count = gameView.getContinuousNum();
            editor.putInt("best_clear_count", gameView.getContinuousNum()).commit();
        }
        bestNow_clear_count = pre.getInt("bestNow_clear_count", 0);
        if (bestNow_clear_count < gameView.getContinuousNum()) {
            bestNow_clear_count = gameView.getContinuousNum();
            editor.putInt("bestNow_clear_count", gameView.getContinuousNum()).commit();
        }
        if (gameView.getContinuousNum() > 1) {
            int link_clear_x = link_clear.getWidth();
            int link_clear_y = link_clear.getHeight();
            // Places the combo label relative to tapX/tapY, offset left by its own width and down
            // by twice its height.
            WidgetController.setLayout(link_clear, tapX - link_clear_x, tapY + link_clear_y * 2);
            link_clear.setText(gameView.getContinuousNum() + " 连击");
            link_clear.setVisibility(View.VISIBLE);
            hit_timer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.timeadd);
            anim.setInterpolator(AnimationUtils.loadInterpolator(this,
                    android.R.anim.bounce_interpolator));
            link_clear.startAnimation(anim);
            if (gameView.getContinuousNum() > 5) {
                Sounds2.getInstance(context).playlianji(isSounds, 5);
            } else {
                Sounds2.getInstance(context).playlianji(isSounds, gameView.getContinuousNum());
            }
        } else {
            link_clear.setVisibility(View.INVISIBLE);
            hit_timer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScoreChanged(int score) {
        if (gameView.getScoreNum() > 0) {
            score_textView.setText("" + gameView.getScoreNum());
        } else {
            score_textView.setText("0");
        }

    }

    @Override
    public void onHitTimer(int time) {
        Log.i("hitTime", time + "");
        if (time > hit_timer.getMax()) {
            hit_timer.setMax(time);
        }
        hit_timer.setProgress(time);
    }

    /**
     * Plays the good sound and a bouncing scale on good_image, then sets the image to GONE when
     * the animation ends.
     */
    public void goodAnimation() {
        Sounds2.getInstance(context).playGood(isSounds);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_anim2);
        anim.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.bounce_interpolator));
        good_image.setVisibility(View.VISIBLE);
        good_image.setBackgroundResource(R.drawable.good);
        good_image.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                good_image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Main-thread handler for board events. Message 0 is a win, 1 a loss, 3 the mode banner, 4
     * stops the combo timer, and 5 and 6 grant a refresh or a tip.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Each mode advances its own level counter and picks a result code. Goal mode
                    // also raises the target by the round score plus 50 and stores that score as
                    // winScore. gameover_flag is set before GameNext so later win or loss states
                    // are ignored.
                    gameView.setVisibility(View.INVISIBLE);
                    Sounds2.getInstance(context).playWIN(isSounds);
                    if (Welgame.Level_mode) {
                        level_count += 1;
                        editor.putInt("level_count", level_count).commit();
                        nextMsgTemp = "bcbc";
                        next_msg = nextMsgTemp;

                    } else if (Welgame.Goal_mode) {
                        Sounds2.getInstance(context).playGood(isSounds);
                        gamelevel.setText("挑战成功");
                        gamelevel.startAnimation(transIn);

                        goal_best_flag = true;

                        goal_level_count += 1;
                        editor.putInt("goal_level_count", goal_level_count).commit();
                        goalScore += gameView.getScoreNum()+50;
                        editor.putInt("goalScore", goalScore).commit();
                        editor.putInt("winScore", gameView.getScoreNum()).commit();
                        next_msg = "tzcg";
                    } else {
                        put_level_count += 1;
                        editor.putInt("put_level_count", put_level_count).commit();
                        nextMsgTemp = "bcbc";
                        next_msg = nextMsgTemp;

                    }
                    gameover_flag = true;
                    particle(music_btn);
                    particle(love_btn);
                    particle(pause_btn);
                    particle(btnRefresh);
                    particle(btnTip);
                    particle(score_textView);
                    GameNext();


                    break;
                }

                case 1:
                    gameView.setVisibility(View.INVISIBLE);
                    Sounds2.getInstance(context).playLOSE(isSounds);
                    // Only Goal mode gets "tzsb", which GameNext's buttons use to reset goal
                    // progress; the other modes share "jstsl".
                    if (Welgame.Goal_mode) {
                        next_msg = "tzsb";
                    } else if (Welgame.Level_mode) {
                        next_msg = "jstsl";
                    } else {
                        next_msg = "jstsl";
                    }
                    GameNext();
                    gameover_flag = true;
                    break;
                // In Level mode the board appears at once. Goal mode first slides a target banner
                // and the default mode a movement label, and the board appears when that banner
                // slides out. The game_play checks keep a round already in play from being
                // revealed and restarted again.
                case 3:
                    //进入下一关提示语
                    Animation transIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.push_left_in_text);
                    final Animation transOut = AnimationUtils.loadAnimation(GameActivity.this, R.anim.push_left_out_text);
                    if (Welgame.Level_mode) {
                        if (!game_play)
                            animation_change();
                    } else if (Welgame.Goal_mode) {
                        if (!game_play) {
                            level_tishi.setVisibility(View.VISIBLE);
                            level_tishi.setText("目标 "+goalScore);
                            level_tishi.startAnimation(transIn);
                        }
                    } else {
                        level_tishi.setVisibility(View.VISIBLE);
                        level_tishi.setText(level_state[BoardView.Move_mode]);
                        level_tishi.startAnimation(transIn);
                    }

                    transIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            level_tishi.startAnimation(transOut);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    transOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            level_tishi.setVisibility(View.GONE);
                            if (!game_play)
                                animation_change();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case 4:
                    gameView.stopHitTimer();
                    break;
                case 5:
                    //刷新
                    Sounds2.getInstance(context).playAlarm(isSounds);
                    btnRefresh.startAnimation(rotate);
                    add_show();
                    refresh_count = pre.getInt("refresh_count", 0);
                    refresh_count++;
                    textRefreshNum.setText("" + refresh_count);
                    editor.putInt("refresh_count", refresh_count).commit();
                    particle(btnRefresh);
                    break;
                case 6:
                    //提示
                    Sounds2.getInstance(context).playAlarm(isSounds);
                    btnTip.startAnimation(rotate);
                    // Grants one tip from the stored count, mirroring message 5.
                    add_show();
                    tip_count = pre.getInt("tip_count", 0);
                    tip_count++;
                    textTipNum.setText("" + tip_count);
                    editor.putInt("tip_count", tip_count).commit();
                    particle(btnTip);
                    break;

            }

        }
    };

    /**
     * Slides the hearts in from the left and the score, goal and tool bars from the right. Only
     * the left animation has a listener, and its end posts message 3, which starts the banner and
     * the board reveal.
     */
    public void animation() {
        Animation scoreL = AnimationUtils.loadAnimation(this, R.anim.push_left_in3);
        Animation scoreR = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        scoreL.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.anticipate_overshoot_interpolator));
        scoreR.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.anticipate_overshoot_interpolator));
        love_layout.startAnimation(scoreL);

        score_link_layout.startAnimation(scoreR);
        game_goal_layout.startAnimation(scoreR);
        bts.startAnimation(scoreR);
        scoreL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the board with one of five entrance animations chosen at random. When the entrance
     * ends, the countdown, the ready sound and the 60 s reward timer all start, so each round's
     * play begins from here.
     */
    public void animation_change(){
        gameView.setVisibility(View.VISIBLE);
        animation = new Animation[5];
        animation[0] = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        animation[1] = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        animation[2] = AnimationUtils.loadAnimation(this, R.anim.scale_translate_rotate);
        animation[3] = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        animation[4] = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Random random = new Random();
        int num = random.nextInt(5);
        gameView.startAnimation(animation[num]);
        animation[num].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyGo_show();
                Sounds2.getInstance(context).playreadygo(isSounds);
                suijidaoju();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs the same banner sequence as handler message 3 and is used by next() between rounds. It
     * hides the board first, so the entrance animation starts from a hidden board.
     */
    public void next_animation() {
        gameView.setVisibility(View.INVISIBLE);
        Animation transIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.push_left_in_text);
        final Animation transOut = AnimationUtils.loadAnimation(GameActivity.this, R.anim.push_left_out_text);
        if (Welgame.Level_mode) {
            if (!game_play)
                animation_change();
        } else if (Welgame.Goal_mode) {
            if (!game_play) {
                level_tishi.setVisibility(View.VISIBLE);
                level_tishi.setText("目标 "+goalScore);
                level_tishi.startAnimation(transIn);
            }
        } else {
            level_tishi.setVisibility(View.VISIBLE);
            level_tishi.setText(level_state[BoardView.Move_mode]);
            level_tishi.startAnimation(transIn);
        }

        transIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                level_tishi.startAnimation(transOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        transOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                level_tishi.setVisibility(View.GONE);
                if (!game_play)
                    animation_change();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * The order matters. music() must run while restart is still set so the player is rebuilt.
     * game_level_state must set BoardView.Move_mode before next_animation reads it for the banner
     * text. startNextPlay then sets up the new board.
     */
    public void next() {
        music();
        game_level_state();
        next_animation();
        gameView.startNextPlay();
    }

    /**
     * A paused game always pauses the player. Otherwise Welgame.musicState decides: when it is on,
     * the player starts, or is rebuilt if restart is set, and isSounds turns on; when it is off,
     * the player pauses and isSounds turns off.
     */
    public void music() {
        if (game_pause) {
            player.pause();
        } else {
            if (Welgame.musicState) {
                // When restarting, the old player is released, playing or paused by the result
                // screen, and a new one is created.
                if (restart) {
                    player.release();
                    initplayer();
                    restart = false;
                } else {
                    player.start();
                }
                music_btn.setBackgroundResource(R.drawable.btn_music);
                isSounds = true;
            } else {
                player.pause();
                music_btn.setBackgroundResource(R.drawable.btn_music_disabled);
                isSounds = false;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (game_play) {
            GamePause();
        }
        gameView.setMode(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameView.setMode(5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (game_play) {
                GamePause();
                return true;
            }
        }
        return false;
    }

    /**
     * Names the reward the pending video grants: "jinbi" from the shop or "fuhuo" from the revive
     * dialog. VideoLookend clears it after granting, so one video grants its reward once.
     */
    private String hongbaoflag = "";
    private TextView jinbi = null;
    private Button tv_btn = null;
    Button OKBT;

    /**
     * Adds a LinearLayout at the bottom centre over the existing content and hands it to
     * admgr.banner.
     */
    public void adbanner() {
        llkad = new LinearLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addContentView(llkad, lp);
        admgr.banner(llkad);
    }

    public void cp_adshow(ViewGroup banner_adv) {
        admgr.mubanysloadAd(banner_adv);
    }

    /**
     * Stores the reward flag and registers this activity as the listener before showing the video,
     * so VideoLookend knows what to grant.
     */
    public void videoAd(String str) {
        hongbaoflag = str;
        adMgr.setOnVideoLookendListener(this);
        admgr.showVideo();
    }


    @Override
    public void VideoLookend(boolean played, String code) {
        if (played) {//播放正常
            if (hongbaoflag.equals("jinbi")) {
                hongbaoflag = "";

                MobclickAgent.onEvent(this, "shiping");
                int temp = pre.getInt("jinbi_count", 0) + 100;
                editor.putInt("jinbi_count", temp).commit();
                jinbi.setText("金币：" + temp);
                Toast.makeText(this, "金币+100", Toast.LENGTH_LONG).show();

            } else if (hongbaoflag.equals("fuhuo")) {
                hongbaoflag = "";
                addLove_dialog.dismiss();
                gameView.addLoveChange(3);
                gameView.setVisibility(View.VISIBLE);
                gameView.setMode(6);

                // 友盟的事件统计
                MobclickAgent.onEvent(this, "fuhuo");
            }
        } else {//播放错误
            Toast.makeText(this, code, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pauses and hides the board and opens a shop dialog that cannot be cancelled and shows the
     * coin balance. An extra life costs 100 coins and a refresh or tip 50 each. Each purchase
     * reads the stored counts, commits both the coin total and the item total, and updates the
     * matching label. With too few coins the video button and balance shake instead. Back closes
     * the shop and resumes the board with mode 6.
     */
    public void GameShop() {
        game_pause = true;
        gameView.setVisibility(View.INVISIBLE);
        gameView.setMode(3);
        final Dialog shop_dialog = new Dialog(this, R.style.dialog);  // 声明一个Dialog对象
        shop_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title栏
        shop_dialog.setContentView(R.layout.shop);
        shop_dialog.setCancelable(false);
        jinbi = (TextView) shop_dialog.findViewById(R.id.jinbi);
        Button five_btn = (Button) shop_dialog.findViewById(R.id.five_btn);
        tv_btn = (Button) shop_dialog.findViewById(R.id.tv_btn);
        Button back = (Button) shop_dialog.findViewById(R.id.back);
        Button addlove_pay = (Button) shop_dialog.findViewById(R.id.addlove_pay);
        Button refresh_pay = (Button) shop_dialog.findViewById(R.id.refresh_pay);
        Button find_pay = (Button) shop_dialog.findViewById(R.id.find_pay);
        addlove_pay.startAnimation(shake);
        refresh_pay.startAnimation(shake);
        find_pay.startAnimation(shake);
        jinbi.setText("金币：" + pre.getInt("jinbi_count", 0));
        tv_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAd("jinbi");
            }
        });
        five_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addlove_pay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = pre.getInt("jinbi_count", 0);
                addlove_count = pre.getInt("addlove_count", 0);
                // Example: 120 coins buys a life and leaves 20, after which another attempt fails
                // the check and shakes the video button and balance.
                if (temp >= 100) {
                    temp -= 100;
                    editor.putInt("jinbi_count", temp).commit();
                    jinbi.setText("金币：" + temp);
                    editor.putInt("addlove_count", addlove_count + 1).commit();
                    textLoveNum.setText(pre.getInt("addlove_count", 0) + "");
                    Sounds2.getInstance(context).playDISAPEAR(isSounds);
                    particle(love_btn);
                } else {
                    Sounds2.getInstance(context).playERROR(isSounds);
                    tv_btn.startAnimation(shake);
                    jinbi.startAnimation(shake);
                }
            }
        });
        refresh_pay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = pre.getInt("jinbi_count", 0);
                // This local variable shadows the field, so the field keeps its earlier value
                // until the next read from preferences.
                int refresh_count = pre.getInt("refresh_count", 0);
                if (temp >= 50) {
                    temp -= 50;
                    editor.putInt("jinbi_count", temp).commit();
                    jinbi.setText("金币：" + temp);
                    editor.putInt("refresh_count", refresh_count + 1).commit();
                    textRefreshNum.setText(pre.getInt("refresh_count", 0) + "");
                    MobclickAgent.onEvent(GameActivity.this, "refresh_pay");
                    Sounds2.getInstance(context).playDISAPEAR(isSounds);

                    particle(btnRefresh);
                } else {
                    Sounds2.getInstance(context).playERROR(isSounds);
                    tv_btn.startAnimation(shake);
                    jinbi.startAnimation(shake);
                }
            }
        });
        find_pay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = pre.getInt("jinbi_count", 0);
                int tip_count = pre.getInt("tip_count", 0);
                if (temp >= 50) {
                    temp -= 50;
                    editor.putInt("jinbi_count", temp).commit();
                    jinbi.setText("金币：" + temp);
                    editor.putInt("tip_count", tip_count + 1).commit();
                    textTipNum.setText(pre.getInt("tip_count", 0) + "");
                    MobclickAgent.onEvent(GameActivity.this, "find_pay");
                    Sounds2.getInstance(context).playDISAPEAR(isSounds);
                    particle(btnTip);
                } else {
                    Sounds2.getInstance(context).playERROR(isSounds);
                    tv_btn.startAnimation(shake);
                    jinbi.startAnimation(shake);
                }
            }
        });
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shop_dialog.dismiss();
                gameView.setMode(6);
            }
        });

        hideNavigationBar2(shop_dialog);
        shop_dialog.show();

    }

    @Override
    public void onHitTimeChanged(int i) {

    }
}
