/*
 * Carries one installed payment app's details as plain fields. UpiIntent fills one per resolved
 * activity, setting text and appName to the same label. Gson serializes the public fields by name,
 * so the packageName key is what openApp later reads.
 */
package com.belbevel.upiintentlib;

import java.io.Serializable;

public class UPIDTO implements Serializable {

    public String text;
    public String base64Image;
    public String packageName;
    public String appName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
