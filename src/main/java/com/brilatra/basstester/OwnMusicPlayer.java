package com.brilatra.basstester;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;

/**
 * Plays the audio file the user picked, looping, through MediaPlayer with a BassBoost or an
 * Equalizer on its audio session as EqualizerUtil.queryEqualizer() decides, as BassEffectPlayer
 * does for the test tracks.
 */
public class OwnMusicPlayer implements PlaybackController {

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private MediaPlayer player;
    private Uri musicUri;
    /**
     * Static like BassEffectPlayer's: 1 after play(), 2 after pause(), 3 while no file is loaded.
     */
    private static int playState = 3;
    private Context appContext;

    public OwnMusicPlayer(Context context) {
        appContext = context.getApplicationContext();
        playState = 3;
    }

    public static int getPlayState() {
        return playState;
    }

    /**
     * Loading the Uri already loaded does nothing; another one rebuilds player and effect and
     * resumes only if the last call was play(). A null Uri or one that can't be opened sets 3.
     */
    public void loadMusic(Uri uri) {
        if (uri != null && uri.equals(musicUri)) return;

        boolean resume = playState == 1;
        release();
        musicUri = null;
        player = uri == null ? null : MediaPlayer.create(appContext, uri);
        if (player == null) {
            playState = 3;
            return;
        }

        int type = EqualizerUtil.queryEqualizer();
        if (type == 0) {
            bassBoost = new BassBoost(Integer.MAX_VALUE, player.getAudioSessionId());
        } else if (type == 1) {
            equalizer = new Equalizer(Integer.MAX_VALUE, player.getAudioSessionId());
        }

        player.setLooping(true);
        musicUri = uri;

        if (resume) player.start();
        else playState = 2;
    }

    @Override
    public void togglePlayback() {
        if (playState == 3) return;
        if (player.isPlaying()) pause();
        else play();
    }

    public void play() {
        playState = 1;
        player.start();
    }

    @Override
    public void pause() {
        if (playState == 3) return;
        playState = 2;
        player.pause();
    }

    public void release() {
        if (player != null) player.release();
        if (bassBoost != null) bassBoost.release();
        if (equalizer != null) equalizer.release();
        player = null;
        bassBoost = null;
        equalizer = null;
    }

    public void setBassStrength(int value) {
        BassEffectPlayer.setBassStrength(bassBoost, equalizer, value);
    }

    public void setBassEnabled(boolean enabled) {
        BassEffectPlayer.setBassEnabled(bassBoost, equalizer, enabled);
    }
}
