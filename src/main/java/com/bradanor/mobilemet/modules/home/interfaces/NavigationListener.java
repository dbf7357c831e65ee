/*
 * Callback that receives the index of the newly selected page.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

public interface NavigationListener {
    void onPageSelected(int page);
}
