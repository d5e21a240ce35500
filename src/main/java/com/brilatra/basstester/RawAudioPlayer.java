/*
 * Loads one raw sound resource fully into memory, skips its 44-byte header, and writes the rest
 * into a static-mode AudioTrack that loops it without end. Speed is changed by setting the track's
 * playback rate from a progress value. play and pause pass through silence when starting and
 * stopping. playState is static, so every instance shares whether the last call was play (1) or
 * pause (2), and togglePlayback decides from it.
 */
package com.brilatra.basstester;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Plays a looping sound from RAW resource with adjustable playback speed
 */
public class RawAudioPlayer implements PlaybackController {

    private byte[] pcmData;
    private AudioTrack audioTrack;
    private static int playState = 2;

    public RawAudioPlayer(Context context){
        BufferedInputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(R.raw.bass));
        pcmData = readAll(inputStream);

        int size = pcmData.length - 44; // PCM audio starts at 44th offset
        // The buffer size equals the PCM byte count, because MODE_STATIC needs the whole clip to
        // fit before write is called.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100, // Sample rate
                AudioFormat.CHANNEL_OUT_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT,
                size,
                AudioTrack.MODE_STATIC);

        audioTrack.write(pcmData, 44, size);
        // Loop points are counted in frames: size / 2 counts 16-bit samples, and a loop count of
        // -1 repeats forever.
        audioTrack.setLoopPoints(0, size / 2, -1);
        playState = 2;

        new Handler();
    }

    private byte[] readAll(BufferedInputStream inputStream) {
        // Reads 4096 bytes at a time until the end of the stream. On IOException it prints the
        // trace and returns null, after both streams have been closed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(264644);
        try {
            byte[] buf = new byte[4096];

            int n;
            while ((n = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }

            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setSampleRate(int sampleRate) {
        // Rates above twice the native output rate or below 0 throw; 0 to 99 are raised to 100.
        if (sampleRate > AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) * 2 || sampleRate < 0) {
            throw new IllegalArgumentException("Sample Rate out of range");
        }else{
            if(sampleRate < 100) sampleRate = 100;
        }

        audioTrack.setPlaybackRate(sampleRate);
    }

    @Override
    public void togglePlayback() {
        if(playState == 2) play();
        else pause();
    }

    public void play() {
            // The track starts at zero volume and is raised to full after 100 ms, and the calling
            // thread is blocked for that time.
            audioTrack.setStereoVolume(0,0);
            audioTrack.play();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioTrack.setStereoVolume(1,1);

        playState = 1;
    }

    public void release(){
        // After release the track cannot be used again; playing again needs a new instance.
        audioTrack.pause();
        audioTrack.release();
    }

    public void setProgress(int progress) {
        // Progress 250 gives 22050 Hz. With a native rate of 48000, any progress above 1088 gives
        // more than 96000 Hz and throws.
        setSampleRate(progressToRate(progress));
    }

    /**
     * Maps progress 0..500 linearly onto 0..44100 Hz, e.g. 250 gives 22050; progress 0 gives 0,
     * which setSampleRate raises to 100.
     */
    private int progressToRate(int progress){
        final int sampleRate = 44100;
        final int maxRate = 500;
        return Math.round((float) progress / maxRate * sampleRate);
    }

    @Override
    public void pause() {
        // Volume drops to zero and the thread waits 50 ms before the track is paused.
        audioTrack.setStereoVolume(0,0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioTrack.pause();
        playState = 2;
    }
}
