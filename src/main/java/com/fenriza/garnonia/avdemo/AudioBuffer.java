package com.fenriza.garnonia.avdemo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queue of PCM chunks (16 bit mono, 44100 Hz) from the native AudioDataCallback, drained by
 * AudioPlayer's thread.
 */
public class AudioBuffer {
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

    public void addAudioData(byte[] data) {
        queue.offer(data);
    }

    /**
     * The oldest chunk, or null when none arrives within timeoutMs.
     */
    public byte[] getAudioData(long timeoutMs) throws InterruptedException {
        return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void ClearAudioAll() {
        queue.clear();
    }
}
