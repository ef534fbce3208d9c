package com.tellerel.style.activity.sub;

/**
 * Opens the link of the start-up popup (InitDialogFragment) that SchemeHelper does not handle:
 * the "url" extra in a web page.
 */
public class PopupActivity extends WebViewActivity {
}
