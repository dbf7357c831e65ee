/*
 * Holds one shared observable integer that starts unset, so observers are not called until a value
 * is posted.
 */
package com.bradanor.mobilemet.modules.home.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The height in pixels the Braze content cards need; the Braze tile's row follows it.
 */
public class BrazeViewModel extends ViewModel {
    public final MutableLiveData<Integer> brazeRatio = new MutableLiveData<>();
}
