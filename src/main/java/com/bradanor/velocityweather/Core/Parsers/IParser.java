/*
 * Contract for the parsers: one JSON object gives one model or null, and one JSON array always
 * gives a non-null list, per its annotations.
 */
package com.bradanor.velocityweather.Core.Parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.APIModel;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IParser {

    @Nullable
    APIModel parse(@NonNull JSONObject jsonObject);

    @NonNull
    APIList parse(@NonNull JSONArray jsonArray);
}
