// Stand-in for the Dallanex SDK's touchless-elevator preference fetch result (error only).
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSGetElevatorPreferencesResponse extends KSServiceResponse {
}
