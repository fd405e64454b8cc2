/*
 * Keeps one lazily built SoundPool on the ring stream for playing short sounds looked up by
 * number. The ring volume is read once, when the pool is made, and every later play call uses that
 * value. The lookup map is created empty at setup.
 */
package common.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolUtils {

    public final static int SOUND_BUTTON_CLICK = 1;

    private static SoundPoolUtils poolUtils = null;

    private SoundPool soundPool;

    private HashMap<Integer, Integer> soundPoolMap;
    private AudioManager audioManager = null;
    private Context context = null;
    private int streamVolume = 0;

    /**
     * The context passed on the first call is kept; the one passed on later calls is ignored.
     */
    public static SoundPoolUtils getInstance(Context context) {
        if (null == poolUtils) {
            poolUtils = new SoundPoolUtils();
            poolUtils.initSounds(context);
        }
        return poolUtils;
    }

    private void initSounds(Context context) {
        this.context = context;
        // 参数一：最多支持同一个音频播放的数量，参数二：音频流类型，参数三：时间质量（对于这个参数使用内定的就行，因为目前版本并没有用到）
        soundPool = new SoundPool(4, AudioManager.STREAM_RING, 0);
        addSound();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // This snapshot is never refreshed, so later changes to the ring volume are not seen.
        streamVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 播放指定声音文件
     *
     * @param soundNum 声音编号
     */
    public void playSound(int soundNum) {
        // The saved volume is divided by the current maximum, giving a ratio from 0 to 1.
        float volume = (float) streamVolume
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // The number is mapped to a pool id, then played at priority 1 with no loop (0) at normal
        // speed (1).
        soundPool.play(soundPoolMap.get(soundNum), volume, volume,
                1, 0, 1);
    }

    /**
     * 初始化声音编号映射表
     */
    private void addSound() {

        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.clear();
    }

}
