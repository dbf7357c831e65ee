/*
 * Shared base for the API method groups. It holds a per-thread UTC date formatter and two helpers
 * that hand results to an APICallback, posting them to the main thread when the callback is a
 * UIThreadAPICallback and calling it directly otherwise.
 */
package com.bradanor.velocityweather.Core.Methods;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.MainThreadDelivery;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class APIBase
{

	// One formatter per thread, since SimpleDateFormat is not thread-safe
	public static final ThreadLocal<SimpleDateFormat> baronDateFormat =
			new ThreadLocal<SimpleDateFormat>()
			{

	    		@Override
	    		protected SimpleDateFormat initialValue()
	    		{
	        		// The time zone is set to UTC, so the literal 'Z' suffix matches the
	        		// formatted time.
	        		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US);
	        		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	        		return format;
	    		}
			};




	/**
	 * Uses the calling thread's formatter, so concurrent calls never share an instance; the output
	 * is at minute precision in UTC.
	 */
	public String getBaronDateFormat(Date date)
	{
		SimpleDateFormat format = baronDateFormat.get();

		return format.format(date);
	}

    public static void onError(APICallback callback, Error error)
	{
		// Only a UIThreadAPICallback is redirected; any other callback runs on whichever thread
		// called onError.
		if (callback instanceof UIThreadAPICallback)
		{
			// Posting defers delivery until the main looper runs it, even when this method is
			// already running on the main thread.
			Handler mainThread = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new MainThreadDelivery(callback, error, 19, 0);

            mainThread.post(myRunnable);
		}
		else
		{
            callback.onError(error);
		}
	}

	public static <T> void onResponse(APICallback<T> callback, T response)
	{
		// Makes the same choice as onError: a UIThreadAPICallback is posted to the main looper,
		// and any other callback runs on the calling thread.
		if (callback instanceof UIThreadAPICallback)
		{
			Handler mainThread = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new MainThreadDelivery(callback, response, 18, 0);

            mainThread.post(myRunnable);
		}
		else
		{
            callback.onResponse(response);
		}
	}
}
