package cn.zenvavan.pos.sdk;

/** Stand-in for the WeiPOS SDK print interface (WeiPOS / WangPOS terminals), which can't be had here. */
public interface IPrint {

    enum Gravity {
        LEFT, CENTER, RIGHT
    }

    interface OnEventListener {
        void onEvent(int eventId, String params);
    }

    void setOnEventListener(OnEventListener listener);

    void submitPrint();
}
