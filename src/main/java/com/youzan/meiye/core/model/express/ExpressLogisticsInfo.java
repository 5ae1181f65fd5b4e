/*
 * Courier tracking data for an order, with a list of tracking messages. getExpressHtmlMessage
 * turns that list into one HTML string.
 */
package com.youzan.meiye.core.model.express;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ExpressLogisticsInfo {
    public String expressCompanyNo;
    public int expressId;
    public String orderId;
    public int kdtId;
    public List<ExpressMessage> expressMessage;
    public int expressStatus;
    public int trackTIme;

    @Keep
    public static class ExpressMessage {
        public String context;
        public String status;
        public String time;
    }

    /**
     * Each message becomes context, then a line break, then time, followed by two breaks. Only the
     * first message is wrapped in a #333333 font tag. A null list gives an empty string, and a
     * null context or time shows as "null" through string concatenation.
     */
    public String getExpressHtmlMessage() {
        StringBuilder builder = new StringBuilder();
        if (expressMessage != null) {
            for (int i = 0; i < expressMessage.size(); i++) {
                ExpressMessage e = expressMessage.get(i);
                if (i == 0) {
                    builder.append("<font color='#333333'>" + e.context + "<br/>" + e.time + "</font>");
                } else {
                    builder.append(e.context + "<br/>" + e.time);
                }
                builder.append("<br/>");
                builder.append("<br/>");
            }
        }
        return builder.toString();
    }
}
