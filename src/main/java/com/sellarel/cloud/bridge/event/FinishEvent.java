package com.sellarel.cloud.bridge.event;

/**
 * Posted on the EventBus to close the main screen, and with it the app.
 */
public class FinishEvent {
}
