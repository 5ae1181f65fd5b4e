/*
 * The gateway's reply to a merchant lookup. YouzanPOSImpl.init counts it as a hit only when both
 * the reply and its data are non-null, and then saves terminal, mch_id and mch_name into
 * ChannelConfig.
 */
package com.youzan.pay.channel_sdk.bean;

/** The gateway's answer to a merchant lookup by device serial number: {"data": {mch_id, mch_name, terminal}}. */
public class MerchantQueryResult {
    /**
     * When this is null, init reports that no merchant was found.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nests the data's own toString, or "null" when there is no data.
        return "MerchantQueryResult{data=" + data + "}";
    }

    /** The merchant found. */
    public static class DataBean {
        private String mch_id;
        private String mch_name;
        private String terminal;

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getMch_name() {
            return mch_name;
        }

        public void setMch_name(String mch_name) {
            this.mch_name = mch_name;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        @Override
        public String toString() {
            // Lists every field, with missing ones shown as "null".
            return "{mch_id=" + mch_id + ", mch_name=" + mch_name + ", terminal=" + terminal + "}";
        }
    }
}
