package com.sydevia.data.eventbusbean;

/** Posted when a coin task may have been finished, so the coin page checks the tasks again. */
public class CoinTaskCheckEvent {
}
