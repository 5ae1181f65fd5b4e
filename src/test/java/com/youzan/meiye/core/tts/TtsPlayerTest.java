/*
 * speak must return the engine's not-initialised code, record no spoken text and leave an auth
 * failed line in the log.
 */
package com.youzan.meiye.core.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A payment to read out: the speech engine's licence check (the Baidu TTS stand-in) refuses, so nothing is spoken. */
@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {

    @Test
    public void theRefusedLicenceSpeaksNothingAndTheLogSaysWhy() {
        // The spoken record is shared, so it is emptied first to count only this test's speech.
        SpeechSynthesizer.clearSpoken();
        assertEquals(SpeechSynthesizer.ERROR_NOT_INIT, TtsPlayer.INSTANCE.speak("微信收款128.00元"));

        assertEquals(0, SpeechSynthesizer.spoken().size());
        // ShadowLog holds every log line of the test, so any message containing auth failed
        // passes.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("auth failed")));
    }
}
