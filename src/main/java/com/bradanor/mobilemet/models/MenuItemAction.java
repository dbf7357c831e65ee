/*
 * Turns one string-array row into a menu entry. Missing trailing columns become empty strings, so
 * a one-element row is a title with no value or action; an empty array throws.
 */
package com.bradanor.mobilemet.models;

/**
 * An entry of the about menu, from a string array: title, value (a URL or address) and action.
 */
public class MenuItemAction {
    public final String title;
    public final String value;
    public final String action;

    public MenuItemAction(String[] line) {
        title = line[0];
        value = line.length > 1 ? line[1] : "";
        action = line.length > 2 ? line[2] : "";
    }
}
