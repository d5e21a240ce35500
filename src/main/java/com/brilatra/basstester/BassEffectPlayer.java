/*
 * Plays one of four bundled tracks on a looping MediaPlayer and puts a bass effect on that
 * player's audio session: a BassBoost when EqualizerUtil.queryEqualizer gives 0, an Equalizer when
 * it gives 1, otherwise none. Choosing another track releases the player and its effects, loads
 * new ones, and starts playback again when the recorded state is playing. Calls that set bass
 * strength or turn bass on and off go through static helpers that act on whichever effect was
 * created.
 */
package com.brilatra.basstester;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

public class BassEffectPlayer implements PlaybackController{

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private MediaPlayer player;
    private int musicNo;
    /**
     * Static, so every instance shares it. play sets 1 and pause sets 2, and selectMusic reads it
     * to restore playback after a reload.
     */
    private static int playState = 2;
    private Context appContext;

    private AudioEffect.OnControlStatusChangeListener statusListener = new AudioEffect.OnControlStatusChangeListener() {
        @Override
        public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
        }
    };

    public BassEffectPlayer(Context context){

        appContext = context.getApplicationContext();
        loadMusic(1);
        playState = 2;
    }

    private void loadMusic(int musicNo){

        /* Loads the music of the given button */
        int d = 0;
        switch(musicNo){
            case 1: d = R.raw.music1; break;
            case 2: d = R.raw.music2; break;
            case 3: d = R.raw.music3; break;
            case 4: d = R.raw.music4; break;
        }

        player =  MediaPlayer.create(appContext, d);

        // The effect is built on the new player's session id, so it has to come after
        // MediaPlayer.create.
        int type = EqualizerUtil.queryEqualizer();
        if(type == 0) {
            // Integer.MAX_VALUE asks for the highest priority when several apps compete for
            // control of the effect.
            bassBoost = new BassBoost(Integer.MAX_VALUE, player.getAudioSessionId());
            bassBoost.setControlStatusListener(statusListener);
        }else if(type == 1) {
            equalizer = new Equalizer(Integer.MAX_VALUE, player.getAudioSessionId());
            equalizer.setControlStatusListener(statusListener);
        }

        player.setLooping(true);

        this.musicNo = musicNo;
    }

    @Override
    public void togglePlayback() {
        // The choice comes from the player's own state, not from playState.
        if(player.isPlaying()) pause();
        else play();
    }

    public void selectMusic(final int buttonNo){
        // Selecting the track that is already loaded does nothing. Otherwise the old player and
        // effects are released before loadMusic replaces them.
        if(this.musicNo != buttonNo){
            release();
            loadMusic(buttonNo);

            /* Reloads play state */
            if(playState == 1)
                 player.start();
        }
    }

    public void play() {
        playState = 1;
        player.start();
    }

    @Override
    public void pause() {
        playState = 2;
        player.pause();
    }

    public void release(){
        if(player != null) player.release();
        if(bassBoost != null) bassBoost.release();
        if(equalizer != null) equalizer.release();
    }

    public void setBassStrength(int value){
        setBassStrength(bassBoost, equalizer, value);
    }

    /**
     * Shared with OwnMusicPlayer, which holds the same pair of effects.
     */
    static void setBassStrength(BassBoost bassBoost, Equalizer equalizer, int value){
        // Any exception from the effect is caught and dropped, so a setting that fails returns
        // without notice.
        try{
            if(bassBoost != null) bassBoost.setStrength((short) value);
            else if(equalizer != null){
                // getBand takes millihertz, so 50000 picks the band that holds 50 Hz. value is
                // scaled from a 0 to 1000 range: for example, 500 with a top band level of 1500
                // millibels gives 750.
                short band = equalizer.getBand(50000);
                short level = (short) (value / 1000D * equalizer.getBandLevelRange()[1]);
                equalizer.setBandLevel(band, level);
            }
        }catch(Exception ignored){
        }
    }

    public void setBassEnabled(boolean enabled){
        setBassEnabled(bassBoost, equalizer, enabled);
    }

    static void setBassEnabled(BassBoost bassBoost, Equalizer equalizer, boolean enabled){
        // BassBoost takes precedence when both effects exist; with neither, the call does nothing.
        if(bassBoost != null) bassBoost.setEnabled(enabled);
        else if(equalizer != null) equalizer.setEnabled(enabled);
    }

}
