package com.sydevia.data.eventbusbean;

/**
 * Posted on the EventBus each time the app comes back to the foreground, so that push state can
 * be checked again.
 */
public class EventPush {
}
