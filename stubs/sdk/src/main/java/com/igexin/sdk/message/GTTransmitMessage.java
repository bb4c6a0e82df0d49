package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK (com.igexin.sdk), which can't be had.
 * A pass-through (transmission) message handed to GTIntentService.onReceiveMessageData: it carries
 * the payload bytes exactly as they were handed to PushManager.
 */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
