package com.igexin.sdk.message;

/**
 * Stand-in for Getui's GTTransmitMessage (the SDK is not served): a pass-through message and its
 * payload.
 */
public class GTTransmitMessage extends GTPushMessage {
    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String clientId, String pkgName, String taskId, String messageId, byte[] payload) {
        this.clientId = clientId;
        this.pkgName = pkgName;
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
