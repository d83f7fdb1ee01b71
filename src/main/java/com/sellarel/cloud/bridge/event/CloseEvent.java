package com.sellarel.cloud.bridge.event;

/**
 * Posted on the default EventBus when a multi-screen flow (sign-up, password reset) is done: every
 * screen of the flow closes itself.
 */
public class CloseEvent {
}
