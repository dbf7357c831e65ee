/*
 * A generic request for text products: it fetches a response with a TextProductOperation and turns
 * its data element into models with a Parser. The parser is given directly or created from its
 * class through a no-argument constructor. parseJsonResponse accepts either a data array or a
 * single data object, and gives null when there is neither or the list comes out empty.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.support.v4.media.CallbackDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.TextProductOperation;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextProductRequest<T extends APIModel> extends APIProductRequest {

    public final Parser parser;

    /**
     * Protected so that subclasses such as METARRequest can run their own dispatch on the same
     * operation.
     */
    @NonNull
    protected TextProductOperation mOperation;

    public TextProductRequest(
            @NonNull final String path,
            @Nullable final APIParameters params,
            @NonNull final Class<? extends Parser> parserClass) throws IllegalAccessException, InstantiationException {
        super(path, params);

        Preconditions.checkNotNull(parserClass, "parserClass cannot be null");

        // Class.newInstance needs an accessible no-argument constructor; otherwise it throws one
        // of the declared exceptions.
        this.parser = parserClass.newInstance();
        this.mOperation = new TextProductOperation();
    }

    public TextProductRequest(
            @NonNull final String path,
            @Nullable final APIParameters params,
            @NonNull final Parser parser) {
        super(path, params);

        Preconditions.checkNotNull(parser, "parser cannot be null");
        this.parser = parser;
        this.mOperation = new TextProductOperation();
    }

    //region Execute Async
    public void executeAsync(@NonNull final APICallback<T> callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // Kind 24 is the default dispatch; METARRequest overrides this method to use kind 20.
        mOperation.executeAsync(getUrl(), new CallbackDispatcher(this, callback, 24, 0));
    }

    @Nullable
    public APIModel parseJsonResponse(@NonNull final JSONObject response) {
        //handle data array list
        JSONArray tmpArray = JsonHelper.recursiveArrayForKey(response, "data");
        // An array takes priority: the object lookup runs only when no data array is found.
        if (tmpArray != null) {
            APIList newList = parser.parse(tmpArray);

            // An empty list, for example when every entry fails to parse, is reported as null, the
            // same as having no data.
            return newList.isEmpty() ? null : newList;
        } else {
            final JSONObject tmpObject = JsonHelper.recursiveObjectForKey(response, "data");

            //handle single model
            return tmpObject != null ? parser.parse(tmpObject) : null;
        }
    }
    //endregion

    @Override
    public void onCancel() {
        // Cancels the text operation after ProductRequest.cancel has set the canceled flag.
        mOperation.cancel();
    }
}
