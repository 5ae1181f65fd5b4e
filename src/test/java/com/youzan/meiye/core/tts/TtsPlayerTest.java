package com.youzan.meiye.core.tts;

import static org.junit.Assert.assertEquals;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A payment read out through the speech engine (the Baidu TTS stand-in keeps what it spoke). */
@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {

    @Test
    public void paymentIsSpokenWithTheAppsVoiceAndNothingForAnEmptyText() {
        SpeechSynthesizer.clearSpoken();
        assertEquals(0, TtsPlayer.INSTANCE.speak2("微信收款128.00元"));
        assertEquals(-99999, TtsPlayer.INSTANCE.speak2(""));

        assertEquals(1, SpeechSynthesizer.spoken().size());
        SpeechSynthesizer.Utterance spoken = SpeechSynthesizer.spoken().get(0);
        assertEquals("微信收款128.00元", spoken.text);
        assertEquals("6", spoken.params.get(SpeechSynthesizer.PARAM_SPEED));
        assertEquals("5", spoken.params.get(SpeechSynthesizer.PARAM_VOLUME));
        assertEquals(0, TtsPlayer.INSTANCE.stop2());
    }
}
