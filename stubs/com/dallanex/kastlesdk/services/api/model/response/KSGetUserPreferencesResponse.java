// Stand-in for the Dallanex SDK's user preference fetch result: the cardholder's touchless-elevator
// buildings and the Bluetooth address of the elevator terminal.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

import java.util.List;

public class KSGetUserPreferencesResponse extends KSServiceResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private final List<KSElevatorBuilding> elevatorBuildings;
        private final String bluetoothDetails;

        public Data(List<KSElevatorBuilding> elevatorBuildings, String bluetoothDetails) {
            this.elevatorBuildings = elevatorBuildings;
            this.bluetoothDetails = bluetoothDetails;
        }

        public List<KSElevatorBuilding> getElevatorBuildings() {
            return elevatorBuildings;
        }

        public String getBluetoothDetails() {
            return bluetoothDetails;
        }
    }
}
