package com.sydevia.data;

/** Asks the page with the given name (its class's simple name) to load its list again. */
public class EventReload {
    private final String target;

    public EventReload(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
