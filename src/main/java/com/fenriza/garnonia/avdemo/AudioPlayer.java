package com.fenriza.garnonia.avdemo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM that an AudioBuffer holds through an AudioTrack, on its own thread, from
 * AudioPlayStart until AudioPlayStop.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 44100;

    private final AudioBuffer buffer;
    private AudioTrack track;
    private Thread thread;
    private volatile boolean playing;

    public AudioPlayer(AudioBuffer buffer) {
        this.buffer = buffer;
    }

    public void AudioPlayStart() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track.play();
        playing = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (playing) {
                        byte[] data = buffer.getAudioData(100);
                        if (data != null) {
                            track.write(data, 0, data.length);
                        }
                    }
                } catch (InterruptedException e) {
                    // AudioPlayStop interrupts a wait for data.
                }
            }
        }, "AudioPlayer");
        thread.start();
    }

    /**
     * Ends the thread, waits for it, then stops and releases the track.
     */
    public void AudioPlayStop() {
        playing = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        track.stop();
        track.release();
    }
}
