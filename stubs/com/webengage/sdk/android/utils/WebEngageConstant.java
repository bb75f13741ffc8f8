// Stand-in for the WebEngage SDK's constants (not served here).
package com.webengage.sdk.android.utils;

public class WebEngageConstant {
    public enum STYLE { BIG_PICTURE, BIG_TEXT }
}
