/*
 * Mutable holder for one decode outcome, filled in by the decoders and by ParallelDecoder; its
 * fields are public, and ParallelDecoder reads text directly.
 */
package com.youzan.scan;

public class ScanResult {

    /**
     * 扫描结果
     */
    public String text;
    /**
     * 扫描结果类型
     */
    public String type;
    /**
     * 扫描耗时
     */
    public long time;
    /**
     * 总计耗时.
     */
    public long sumTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * sumTime has a setter but no getter; ParallelDecoder sets it to the time around the whole
     * engine call, while time holds whatever the engine itself reported.
     */
    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    @Override
    public String toString() {
        return "ScanResult{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", time=" + time +
                ", sumTime=" + sumTime +
                '}';
    }
}
