/*
 * Lazily created singleton that loads sixteen sound effects into one SoundPool and exposes play
 * methods. Each play method is gated by an allow flag, so callers pass their sound-enabled setting
 * rather than checking it themselves.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds2 {
    private static Sounds2 instance = null;
    private SoundPool sounds;
    private int ID_SOUND_CHOOSE;
    private int ID_SOUND_DISAPEAR;
    private int ID_SOUND_WIN;
    private int ID_SOUND_LOSE;
    private int ID_SOUND_REFRESH;
    private int ID_SOUND_TIP;
    private int ID_SOUND_ERROR;
    private int	ID_SOUND_readygo;
    private int ID_SOUND_hongbao;
    private int alarm;
    private int good ;
    private int one ;
    private int two ;
    private int four ;
    private int five ;
    private int three ;

    private Sounds2(Context context) {
        this.loadSound(context);
    }

    /**
     * Not synchronized. Only the first call's context is used for loading; later contexts are
     * ignored once the instance exists.
     */
    public static Sounds2 getInstance(Context context) {
        if (instance == null)
            instance = new Sounds2(context);
        return instance;
    }

    public void loadSound(Context context) {
        // A pool of up to 25 simultaneous streams on the music stream. Each load returns the sound
        // ID that play needs later. SoundPool loads asynchronously, so a play issued before a load
        // completes can stay silent.
        sounds = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
        ID_SOUND_CHOOSE = sounds.load(context, R.raw.choose, 1);
        ID_SOUND_DISAPEAR = sounds.load(context, R.raw.disappear1, 1);
        ID_SOUND_WIN = sounds.load(context, R.raw.win, 1);
        ID_SOUND_LOSE = sounds.load(context, R.raw.lose, 1);
        ID_SOUND_REFRESH = sounds.load(context, R.raw.item1, 1);
        ID_SOUND_TIP = sounds.load(context, R.raw.item2, 1);
        ID_SOUND_ERROR = sounds.load(context, R.raw.error, 1);
        ID_SOUND_readygo = sounds.load(context, R.raw.readygoo, 1);
        ID_SOUND_hongbao = sounds.load(context, R.raw.hongbao, 1);
        alarm= sounds.load(context, R.raw.alarm, 1);
        good= sounds.load(context, R.raw.sound_good, 1);
        one= sounds.load(context, R.raw.one, 1);
        two= sounds.load(context, R.raw.two, 1);
        // The "three" ID comes from the resource named there.
        three= sounds.load(context, R.raw.there, 1);
        four= sounds.load(context, R.raw.four, 1);
        five= sounds.load(context, R.raw.five, 1);
    }
    /**
     * Plays the spoken count for a streak of 1 to 5. Any other value, such as 0 or 6, plays
     * nothing. For example, 3 plays the sound stored in three.
     */
    public void playlianji(boolean allow ,int sound_success_num){
        if(allow) {
            switch (sound_success_num) {
                case 1:sounds.play(one, 1, 1, 1, 0, 1); break;
                case 2:sounds.play(two, 1, 1, 1, 0, 1); break;
                case 3:sounds.play(three, 1, 1, 1, 0, 1); break;
                case 4:sounds.play(four, 1, 1, 1, 0, 1); break;
                case 5:sounds.play(five, 1, 1, 1, 0, 1); break;
            }
        }
    }


    /**
     * The play arguments are left and right volume 1, priority 1, loop 0 (play once) and rate 1
     * (normal speed). Every play method below uses the same values.
     */
    public void playCHOOSE(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_CHOOSE, 1, 1, 1, 0, 1);
    }
    public void playAlarm(boolean allow)
    {if(allow)
        sounds.play(alarm, 1, 1, 1, 0, 1);
    }
    public void playGood(boolean allow)
    {if(allow)
        sounds.play(good, 1, 1, 1, 0, 1);
    }
    public void playDISAPEAR(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_DISAPEAR, 1, 1, 1, 0, 1);
    }
    public void playWIN(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_WIN, 1, 1, 1, 0, 1);
    }
    public void playLOSE(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_LOSE, 1, 1, 1, 0, 1);
    }
    public void playREFRESH(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_REFRESH, 1, 1, 1, 0, 1);
    }
    public void playTIP(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_TIP, 1, 1, 1, 0, 1);
    }
    public void playERROR(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_ERROR, 1, 1, 1, 0, 1);
    }
    public void playreadygo(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_readygo, 1, 1, 1, 0, 1);
    }
    public void playhongbao(boolean allow)
    {if(allow)
        sounds.play(ID_SOUND_hongbao, 1, 1, 1, 0, 1);
    }
    /**
     * Frees the pool; the static instance still points at this object afterwards.
     */
    public void releaseSounds() {
        if(sounds != null)
            sounds.release();
    }
}
