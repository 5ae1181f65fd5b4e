package com.vivo.push;

/** Stand-in for vivo push's action listener (the vivo push SDK can't be had here): 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
