package com.bradanor.mobilemet.services;

import com.google.gson.reflect.TypeToken;

/**
 * The type of a push's "locations": a JSON array of location UUIDs.
 */
final class StyleLoadCallback extends TypeToken<String[]> {
}
