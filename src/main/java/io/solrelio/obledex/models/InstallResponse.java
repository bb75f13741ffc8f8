/*
 * Receives the installId value from JSON through Gson; if that key is absent, installId stays
 * null.
 */
package io.solrelio.obledex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallResponse {
    @SerializedName("installId")
    @Expose
    private String installId = null;

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }
}
