package com.garlero.riseliving.models.common.mobilekey.salto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the user's Salto key data for this device: the device's endpoint and the public key of
 * its Clay SDK installation, which the key data is encrypted for.
 */
public class SaltoLoginRequest {
    @Expose
    @SerializedName("endpoint_id")
    private String endpointId;

    @Expose
    @SerializedName("salto_sdk_public_key")
    private String saltoSDKPublicKey;

    public String getEndpointId() { return endpointId; }
    public void setEndpointId(String endpointId) { this.endpointId = endpointId; }
    public String getSaltoSDKPublicKey() { return saltoSDKPublicKey; }
    public void setSaltoSDKPublicKey(String saltoSDKPublicKey) { this.saltoSDKPublicKey = saltoSDKPublicKey; }
}
