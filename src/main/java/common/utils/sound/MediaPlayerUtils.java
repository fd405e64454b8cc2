/*
 * Plays short sounds through MediaPlayer, either from a raw resource id or from a raw file name.
 * The volume is taken from the ring stream and raised to a floor. A new player is built on each
 * call and released once it finishes. The volume is read fresh on every call.
 */
package common.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerUtils {

    private static MediaPlayer mediaPlayer = null;
    private static int maxVolume = 0;
    private static int currentVolume = 0;
    private static AudioManager audioManager = null;

    /**
     * MediaPlayer播放声音
     *
     * @param context
     * @param resId
     */
    public static void playSound(Context context, int resId) {
        // Each call replaces the shared field with a new player. A player that is still playing
        // keeps going and frees itself through its own completion listener.
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        // This call must come first, because it also sets the static maxVolume used as the divisor
        // on the next line.
        int volume = getMaxVolume(context);
        // Gain is the share of the ring stream's range; with a ring volume of 3 out of 10 the gain
        // is 0.3 on both channels.
        float gain = (float) volume / maxVolume;
        mediaPlayer.setVolume(gain, gain);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing here frees the player once playback ends; clearing the field lets the
                // next call start clean.
                mp.release();
                mediaPlayer = null;
            }
        });
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public static void playSound(Context context, String resId) {
        String id = resId;
        // Only text after a dot at index 1 or later is cut, so "beep.mp3" becomes "beep" while
        // ".beep" stays as it is.
        if (resId.indexOf(".") > 0) {
            id = resId.substring(0, resId.indexOf("."));
        }
        // The name is looked up among the app's raw resources, and the id found is handed to the
        // int overload.
        playSound(context, context.getResources().getIdentifier(id,
                "raw", context.getPackageName()));
    }

    /**
     * 音量控制
     *
     * @param context
     * @return
     */
    private static int getMaxVolume(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING);

        /** 用完一次就释放一次 **/
        audioManager = null;
        // The volume is raised when it sits below 30% of the range: with max 10, ceil(3.0) is 3,
        // so a volume of 1 becomes (int) 3.0 = 3.
        if (currentVolume < Math.ceil(maxVolume * 0.3)) {
            currentVolume = (int) (maxVolume * 0.3);
        }

        return currentVolume;
    }
}
