/*
 * An ArrayList that is also an APIModel, so a parser can return a whole list where a single model
 * is expected.
 */
package com.bradanor.velocityweather.Core.Models;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What a parser makes of the API's data array.
 */
public class APIList<T> extends ArrayList<T> implements APIModel {

    public APIList() {
    }

    public APIList(Collection<? extends T> items) {
        super(items);
    }
}
