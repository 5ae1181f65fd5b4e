/*
 * Holds one command result (name, result code, reason and arguments), fixed at construction and
 * returned as given.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/** Stand-in for MiPush's command result (the MiPush SDK can't be had here). */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final String reason;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.commandArguments = commandArguments;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", reason=" + reason + ", commandArguments=" + commandArguments + "}";
    }
}
