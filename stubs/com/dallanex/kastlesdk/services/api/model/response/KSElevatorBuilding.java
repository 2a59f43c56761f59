// Stand-in for the Dallanex SDK's touchless-elevator building, named by its elevator system id.
package com.dallanex.kastlesdk.services.api.model.response;

public class KSElevatorBuilding {

    private final String systemId;

    public KSElevatorBuilding(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemId() {
        return systemId;
    }
}
