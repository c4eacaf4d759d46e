/*
 * Lists key names for action data, each constant holding its lowercase string in rawValue.
 */
package com.tormevia.nmg.utils;

public enum ActionDataKey {
    URL("url"),
    PAGE("page"),
    ID("id"),
    NAME("name"),
    KEYWORD("keyword");

    public final String rawValue;

    private ActionDataKey(String rawValue) {
        this.rawValue = rawValue;
    }

    public final String getRawValue() {
        return this.rawValue;
    }
}
