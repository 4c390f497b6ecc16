/*
 * Stand-in for Xiaomi's push SDK (MiPush) command result (the SDK is not served): the command, its result code
 * (0 = done) and its arguments (for register: the registration id).
 */
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage {

    private final String command;
    private final List<String> arguments;

    MiPushCommandMessage(String command, String argument) {
        this.command = command;
        this.arguments = Collections.singletonList(argument);
    }

    public String getCommand() {
        return command;
    }

    /**
     * Always 0 (done) here; the MiPush SDK reports each command's real result code.
     */
    public long getResultCode() {
        return 0;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }
}
