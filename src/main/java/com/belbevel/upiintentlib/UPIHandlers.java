/*
 * Serializable bean holding a handler's icon, display text, id and an array of psp strings through
 * plain getters and setters; nothing here validates values, and setPsp stores the given array
 * reference as is.
 */
package com.belbevel.upiintentlib;

import java.io.Serializable;
import java.util.Arrays;

/***
 * The class UPIHandlers is Bean Class holding UPI handler data.
 */
public class UPIHandlers implements Serializable {

    public String icon;
    public String text;
    public String id;
    public String psp[];

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getPsp() {
        return psp;
    }

    public void setPsp(String[] psp) {
        this.psp = psp;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the psp elements, e.g. [a, b], instead of the array's identity
        // hash, and prints null when psp is unset.
        return "UPIHandlers{" +
                "icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", id='" + id + '\'' +
                ", psp=" + Arrays.toString(psp) +
                '}';
    }
}
