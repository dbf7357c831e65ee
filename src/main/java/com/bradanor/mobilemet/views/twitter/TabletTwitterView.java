package com.bradanor.mobilemet.views.twitter;

import com.bradanor.mobilemet.views.web.TabletWebView;

/**
 * The Twitter page: the timeline page of its "url" argument in a web view.
 */
public class TabletTwitterView extends TabletWebView {
}
