/*
 * Plays the bundled qdmusic clip as soon as the service is created and stops the service when the
 * clip ends. onStartCommand attaches the completion listener that releases the player and calls
 * stopSelf, and onDestroy releases the player.
 */
package cn.com.zaldano.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import cn.com.zaldano.R;

public class PlayerService extends Service {
    private MediaPlayer mediaPlayer;
    private String path;
    private boolean isPause;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("","启动servi");
        mediaPlayer = MediaPlayer.create(this, R.raw.qdmusic);
        mediaPlayer.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start command, replacing any earlier listener on the same player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                PlayerService.this.stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("","销毁音乐");
        mediaPlayer.release();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * For a player prepared asynchronously, this starts the mediaPlayer field and then seeks it to
     * positon milliseconds when that value is positive.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int positon;

        public PreparedListener(int positon) {
            this.positon = positon;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            if (positon > 0) {
                mediaPlayer.seekTo(positon);
            }
        }
    }
}
