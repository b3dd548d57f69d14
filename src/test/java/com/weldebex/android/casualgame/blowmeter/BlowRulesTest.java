/*
 * Checks the microphone side of the game. BlowMeter turns 160-sample frames into a smoothed level,
 * releases its AudioRecord when reading fails and can be started again. BlowPatternAnalyzer turns
 * a stream of levels into blow events for a threshold of 40. Frames alternate +amplitude and
 * -amplitude, so their RMS is exactly the amplitude, which makes the expected levels easy to
 * derive.
 */
package com.weldebex.android.casualgame.blowmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class BlowRulesTest {

    private static short[] frame(int amplitude) {
        short[] samples = new short[160];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
        }
        return samples;
    }

    @Test
    public void levelIsTheSmoothedRmsOverTwoHundredCappedAt100() {
        BlowMeter meter = new BlowMeter(decibel -> { });
        assertEquals(0, meter.getNoiseDecibel(frame(0)));
        // With every sample at ±10000 the RMS is 10000, and 10000 / 200 = 50; the smoothed level
        // starts at 4 and climbs toward 50 from below, reaching 49 after 100 more frames.
        assertEquals(4, meter.getNoiseDecibel(frame(10000))); // a hair under a tenth of 10000 the first time
        int level = 0;
        for (int i = 0; i < 100; i++) {
            level = meter.getNoiseDecibel(frame(10000));
        }
        assertEquals(49, level); // approaches 10000 / 200 from below

        // A fresh meter, so no earlier level feeds the smoothing; 32767 / 200 is about 163, so the
        // level must stop at 100.
        BlowMeter loud = new BlowMeter(decibel -> { });
        for (int i = 0; i < 200; i++) {
            level = loud.getNoiseDecibel(frame(Short.MAX_VALUE));
        }
        assertEquals(100, level);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart (about 3 s), and returns the condition's final value
        // rather than failing itself.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void theMeterReleasesTheMicrophoneAndStartsAgainAfterItFailed() throws Exception {
        List<AudioRecord> records = Collections.synchronizedList(new ArrayList<>());
        boolean[] broken = {true};
        // Every AudioRecord the meter creates is recorded; its reads throw while broken[0] is
        // true, and otherwise return the full requested size after 20 ms.
        ShadowAudioRecord.setSourceProvider(record -> {
            records.add(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] audio, int offset, int size, boolean isBlocking) {
                    if (broken[0]) {
                        throw new IllegalStateException("the microphone failed");
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the meter's thread can still see that it
                        // was interrupted.
                        Thread.currentThread().interrupt();
                    }
                    return size;
                }
            };
        });
        List<Integer> levels = Collections.synchronizedList(new ArrayList<>());
        BlowMeter meter = new BlowMeter(levels::add);

        meter.start();
        // The first start's read fails, and the test waits until the one AudioRecord it created
        // has been released, that is, uninitialized.
        assertTrue(waitFor(() -> records.size() == 1 && records.get(0).getState() == AudioRecord.STATE_UNINITIALIZED));
        broken[0] = false;
        // Starting again after the failure must create a second record and deliver levels.
        meter.start();
        assertTrue("a failed meter starts again", waitFor(() -> !levels.isEmpty()));
        meter.stop();

        // records.get(1) is the record from the second start, and stop must release it.
        assertTrue("the microphone is released", waitFor(() -> records.get(1).getState() == AudioRecord.STATE_UNINITIALIZED));
    }

    /**
     * Runs a fresh analyzer in the given mode with threshold 40 over the levels in order, and
     * returns the decibel of each reported pattern.
     */
    private List<Integer> feed(int mode, int... levels) {
        List<Integer> blows = new ArrayList<>();
        BlowPatternAnalyzer analyzer = new BlowPatternAnalyzer(RuntimeEnvironment.getApplication());
        analyzer.initialize(mode);
        analyzer.setDetectThresholds(40);
        analyzer.setBlowPatternListener(pattern -> blows.add(pattern.getDecibel()));
        for (int level : levels) {
            analyzer.setBlowToAnalyzer(level);
        }
        return blows;
    }

    @Test
    public void aBlowIsARiseThroughTheThresholdThenAFall() {
        // 60 passes 40 and 55 is the first fall, so one blow at 55 is reported; 35 never crosses
        // 40, so nothing is reported; in the third stream the falls 60 to 50 and 70 to 45 each
        // give one blow.
        assertEquals(Arrays.asList(55), feed(BlowPatternAnalyzer.DETECT_BLOW, 10, 20, 30, 50, 60, 55, 40, 20));
        assertEquals(Arrays.asList(), feed(BlowPatternAnalyzer.DETECT_BLOW, 10, 20, 30, 35, 20));
        assertEquals(Arrays.asList(50, 45), feed(BlowPatternAnalyzer.DETECT_BLOW, 10, 30, 60, 50, 10, 30, 70, 45));
    }

    @Test
    public void aLongBlowIsReportedOncePerIntervalWhileAboveTheThreshold() throws Exception {
        List<Integer> blows = new ArrayList<>();
        BlowPatternAnalyzer analyzer = new BlowPatternAnalyzer(RuntimeEnvironment.getApplication());
        analyzer.initialize(BlowPatternAnalyzer.DETECT_LONGER);
        analyzer.setDetectThresholds(40);
        // With a 100 ms interval, 60 is reported at once and 70 is not, because it arrives within
        // the interval; 30 is below the threshold, and 80 comes more than 100 ms after the last
        // report, which gives 60 and 80.
        analyzer.setDetectInterval(100);
        analyzer.setBlowPatternListener(pattern -> {
            assertEquals(BlowPattern.LONGER, pattern.getType());
            blows.add(pattern.getDecibel());
        });
        analyzer.setBlowToAnalyzer(60);
        analyzer.setBlowToAnalyzer(70);
        Thread.sleep(150);
        analyzer.setBlowToAnalyzer(30);
        Thread.sleep(150);
        analyzer.setBlowToAnalyzer(80);
        assertEquals(Arrays.asList(60, 80), blows);
    }
}
