package com.sydevia.data;

/**
 * Posted (sticky) on the event bus when the servers' address changes, e.g. after another country
 * was picked; pages that asked the servers for something ask again.
 */
public class AddressChangeEvent {
}
