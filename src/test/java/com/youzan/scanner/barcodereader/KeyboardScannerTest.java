/*
 * Feeds simulated scanner keystrokes through ScannerHandler and checks two consumers.
 * ReaderTextView shows and reports each code ended by Enter, replacing the previous one. The timed
 * text stream ends a code on Enter or once keys stop for the timeout. Delivery crosses threads, so
 * each test first waits until a lone Enter is heard, then polls for results while idling the main
 * looper.
 */
package com.youzan.scanner.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.youzan.meiye.core.AppBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class KeyboardScannerTest {

    /** A scanner types the code and Enter; the screen hands key events to ScannerHandler (PayActivity does). */
    private static void scan(String keys) {
        for (char c : keys.toCharArray()) {
            // Maps '\n' to Enter and a digit to its keycode, e.g. '6' gives KEYCODE_0 + 6; only
            // digits and '\n' are expected here.
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            long now = SystemClock.uptimeMillis();
            // Only ACTION_DOWN events are sent; no key-up follows any key.
            ScannerHandler.handleKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 30 + code));
        }
    }

    private static void waitFor(List<?> results, int count) throws InterruptedException {
        // Polls for at most 300 rounds of 10 ms, about three seconds, idling the main looper each
        // round so posted results are delivered. It returns without failing, leaving the asserts
        // to catch a shortfall.
        for (int i = 0; i < 300 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Scans an Enter alone until the listener hears it (the scanner events are subscribed to on an io thread), then forgets it. */
    private static void awaitListening(List<?> heard) throws Exception {
        // A lone Enter is scanned again only while nothing has been heard yet. Whatever that Enter
        // delivers is cleared afterwards, so it does not count in the asserts.
        assertTrue(AppBackEnd.await(() -> {
            if (heard.isEmpty()) scan("\n");
            return !heard.isEmpty();
        }));
        heard.clear();
    }

    @Test
    public void readerTextViewShowsTheScannedCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderTextView reader = new ReaderTextView(activity);
        activity.setContentView(reader);
        final List<String> inputs = new ArrayList<>();
        reader.setKeyboardInputListener(new KeyboardInputListener() {
            @Override
            public void onInput(String text) {
                inputs.add(text);
            }
        });

        awaitListening(inputs);
        scan("6923450657713\n");
        waitFor(inputs, 1);
        assertEquals("6923450657713", reader.getText().toString());
        assertEquals("[6923450657713]", inputs.toString());

        // the next scan replaces the last code instead of appending to it
        scan("42\n");
        waitFor(inputs, 2);
        assertEquals("42", reader.getText().toString());
    }

    @Test
    public void textAfterTimeoutEndsAScanOnEnterOrWhenTheKeysStop() throws Exception {
        final List<String> codes = new ArrayList<>();
        Subscription subscription = ScannerHandler.textAfterTimeout(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String code) {
                        codes.add(code);
                    }
                });
        awaitListening(codes);
        Thread.sleep(250); // a scan within the timeout of the last is dropped
        scan("123\n");
        waitFor(codes, 1);
        Thread.sleep(250);
        // No Enter here: "456" can only be ended by the 200 ms pause, which waitFor's polling
        // outlasts.
        scan("456");
        waitFor(codes, 2);
        // Unsubscribing before the assert stops further codes from reaching the list while it is
        // checked.
        subscription.unsubscribe();
        assertEquals("[123, 456]", codes.toString());
    }
}
