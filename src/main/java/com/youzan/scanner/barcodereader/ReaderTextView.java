/*
 * Text view that fills itself from hardware scanner key events published by ScannerHandler.
 * Scanned characters are appended; an Enter passes the whole text to the KeyboardInputListener and
 * sets a flag so the next character replaces the text instead of extending it. Keyboard connection
 * changes are forwarded to a KeyboardConnectionListener. Both subscriptions are made once, at
 * construction, and ended when the view is detached from its window.
 */
package com.youzan.scanner.barcodereader;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReaderTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Holds both ScannerHandler subscriptions so that onDetachedFromWindow can end them together.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private EnterActionListener editorActionListener;
    private KeyboardInputListener inputListener;
    private KeyboardConnectionListener connectionListener;

    /**
     * When true, scans are handled only while the view has focus, and only then are connection
     * changes forwarded at all; the default is false.
     */
    private boolean onlyActionOnFocused = false;

    public ReaderTextView(Context context) {
        super(context);
        init(context);
    }

    public ReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rx.Subscription scanSubscription = ScannerHandler.observeKeyEvents().subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onScan ((ScanKeyEvent) o);
            }

            public void onScan(ScanKeyEvent scanEvent) {
                // Events arrive on the main thread, and a view that is not currently shown ignores
                // them.
                if (ReaderTextView.this.isShown()) {
                    handleScan(scanEvent);
                }
            }
        });
        rx.Subscription resultSubscription = ScannerHandler.results().subscribe(new SimpleSubscriber() {

            @Override
            public void onNext(Object scanResult) {
                onScanResult((KeyboardConnectionEvent)scanResult);
            }

            public void onScanResult(KeyboardConnectionEvent scanResult) {
                // Connection changes reach the listener only when one is set and
                // onlyActionOnFocused is true, whether or not the view has focus.
                if (connectionListener != null && onlyActionOnFocused) {
                    connectionListener.onConnectionChanged(scanResult.state);
                }
            }
        });

        subscriptions.add(scanSubscription);
        subscriptions.add(resultSubscription);

        // Created before the super call below, which installs it as the TextView's own listener;
        // this class's setOnEditorActionListener only hands the caller's listener to this wrapper.
        editorActionListener = new EnterActionListener();

        // Sets the same editor action listener to control the emulation of enter pressed from the last scan
        super.setOnEditorActionListener(editorActionListener);

        // Allows focus on click
        setFocusable(true);
        // Being focusable in touch mode lets the click handler's requestFocus succeed, which is
        // what allows scanning when onlyActionOnFocused is set.
        setFocusableInTouchMode(true);
        setOnClickListener(this);
    }

    /**
     * Returns true when the event's text went into the view; returns false for a null event or for
     * an unfocused view in focus-only mode; otherwise returns the result of the default key
     * handling.
     */
    public boolean handleScan(ScanKeyEvent scanEvent) {
        if (scanEvent != null) {
            //If onlyActionOnFocused is set true ,only when viewReaderTextView
            //gain focus ,can the scan event be handled .or nothing.
            if (onlyActionOnFocused && !hasFocus()) {
                return false;
            }
            String scannedText;
            // Events from handleKeyEvent already carry text, and any others are mapped from the
            // key here.
            if (scanEvent.text == null) {
                scannedText = KeyCharMapper.scanEventToText(scanEvent);
            } else {
                scannedText = scanEvent.text;
            }
            // Null text and a newline are not inserted; an Enter key reports the current text and
            // sets the replace flag, and the key itself goes through normal TextView key handling.
            if (scannedText == null || TextUtils.equals(scannedText, "\n")) {
                if (KeyCharMapper.isEnterKey(scanEvent.keyEvent)) {
                    if (inputListener != null) {
                        inputListener.onInput(getText().toString());
                    }
                    editorActionListener.setEnterPressed(true);
                }
                return super.onKeyDown(scanEvent.keyCode, scanEvent.keyEvent);
            }

            // For example, scanning 123, then Enter, then 4, 5, 6: the view shows 123, Enter sets
            // the flag, 4 replaces the text, and 5 and 6 are appended, leaving 456.
            if (editorActionListener.isEnterPressed()) {
                editorActionListener.setEnterPressed(false);
                setText(scannedText);
            } else {
                append(scannedText);
            }

            return true;
        }
        return false;
    }

    @Override
    public void setOnEditorActionListener(final TextView.OnEditorActionListener listener) {
        // Stores the caller's listener inside the wrapper instead of replacing it, so Enter
        // tracking keeps working.
        editorActionListener.setListener(listener);
    }

    public void setOnlyActionOnFocused(boolean onlyActionOnFocused) {
        this.onlyActionOnFocused = onlyActionOnFocused;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // init runs only from the constructors, so nothing is subscribed again if the view is
        // later attached to a window again.
        subscriptions.unsubscribe();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Taking focus here is what allows scanning into this view in focus-only mode; the click
        // is then reported to the tracking helper.
        requestFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setKeyboardInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setKeyboardConnectionListener(KeyboardConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }
}
