/*
 * Keeps a single, lazily created SoundPool with four effects that are loaded when the instance is
 * built. Screens call getInstance(this) and then one of the play methods, passing a flag such as
 * FirstActivity.isMusic that silences playback when false.
 */
package lqs.kaisi.ddp;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import lqs.kaisi.kdlianliankan.vivo.R;

public class Sounds {
	private int btn;
	private int game_win;
	private SoundPool sounds;
	private int error, choose;
	private static Sounds instance;

	//单例模式
	private Sounds(Context context) {
		loadSound(context);
	}

	/**
	 * Only the first caller's context is used to load the sounds; later contexts are ignored.
	 */
	public static Sounds getInstance(Context context) {
		if (instance == null) {
			instance = new Sounds(context);
		}
		return instance;
	}   

	public void loadSound(Context context) {
		// Up to 25 streams may play at once.
		sounds = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		choose = sounds.load(context, R.raw.cancel, 1);
		game_win = sounds.load(context, R.raw.coin, 1);
		error = sounds.load(context, R.raw.error, 1);
		btn = sounds.load(context, R.raw.btnm, 1);
	}

	public void playGame_win(boolean isSound) {
		if (isSound) {
			// Plays at full left and right volume, priority 1, with no loop, at normal rate.
			sounds.play(game_win, 1, 1, 1, 0, 1);
		}
	}

	public void playBtn(boolean isSound){
		if (isSound) {
			sounds.play(btn, 1, 1, 1, 0, 1);
		}
	}
	public void playError(boolean isSound) {
		if (isSound) {
			sounds.play(error, 1, 1, 1, 0, 1);
		}
	}

	public void playChoose(boolean isSound) {
		if (isSound) {
			sounds.play(choose, 1, 1, 1, 0, 1);
		}
	}
	public void releaseSounds(){
		if (sounds!=null) {
			sounds.release();
		}
	}

}
