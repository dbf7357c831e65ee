// Stand-in for the Dorrotro consent SDK (not served): the "data privacy by Dorrotro" link.
package com.dorrotro.mobile_sdk.ui.common;

public interface OnDataPrivacyByDorrotroClickListener {
    void onClick();
}
