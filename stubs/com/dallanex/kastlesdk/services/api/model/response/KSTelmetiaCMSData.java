// Stand-in for the Dallanex SDK's Room entity KSTelmetiaCMSData (table telmetia_cms): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.response;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_cms")
public class KSTelmetiaCMSData {
    @PrimaryKey @NonNull public String cardholderID = "";
    public String credentialId;
    public String integrationId;
    public String subscriptionKey;
    public String telmetiaAccessToken;
    public String telmetiaIdToken;
    public boolean isTelmetiaCMSRegisterd;
    public String failureMessage;
    public boolean isTelmetiaEnrollmentCompleted;
    public boolean isTelmetiaPayloadFetched;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public String getTelmetiaAccessToken() {
        return telmetiaAccessToken;
    }

    public void setTelmetiaAccessToken(String telmetiaAccessToken) {
        this.telmetiaAccessToken = telmetiaAccessToken;
    }

    public String getTelmetiaIdToken() {
        return telmetiaIdToken;
    }

    public void setTelmetiaIdToken(String telmetiaIdToken) {
        this.telmetiaIdToken = telmetiaIdToken;
    }

    public boolean isTelmetiaCMSRegisterd() {
        return isTelmetiaCMSRegisterd;
    }

    public void setTelmetiaCMSRegisterd(boolean isTelmetiaCMSRegisterd) {
        this.isTelmetiaCMSRegisterd = isTelmetiaCMSRegisterd;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public boolean isTelmetiaEnrollmentCompleted() {
        return isTelmetiaEnrollmentCompleted;
    }

    public void setTelmetiaEnrollmentCompleted(boolean isTelmetiaEnrollmentCompleted) {
        this.isTelmetiaEnrollmentCompleted = isTelmetiaEnrollmentCompleted;
    }

    public boolean isTelmetiaPayloadFetched() {
        return isTelmetiaPayloadFetched;
    }

    public void setTelmetiaPayloadFetched(boolean isTelmetiaPayloadFetched) {
        this.isTelmetiaPayloadFetched = isTelmetiaPayloadFetched;
    }
}
