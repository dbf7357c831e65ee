// Stand-in for the Dorrotro consent SDK (not served): the privacy policy link.
package com.dorrotro.mobile_sdk.ui.common;

public interface OnPolicyClickListener {
    void onClick();
}
