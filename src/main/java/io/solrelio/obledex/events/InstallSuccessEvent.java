/*
 * Carries one InstallResponse, set in the constructor and only read back through getModel
 * afterwards.
 */
package io.solrelio.obledex.events;

import io.solrelio.obledex.models.InstallResponse;

public class InstallSuccessEvent {

    private InstallResponse model;

    public InstallSuccessEvent(InstallResponse model) {
        this.model = model;
    }

    public InstallResponse getModel() {
        return model;
    }

}
