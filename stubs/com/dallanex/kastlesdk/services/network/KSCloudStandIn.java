// Stand-in for the Dallanex cloud that the SDK's REST calls reach (no such server can be had here): it
// holds, in memory, the cardholders with their security tokens, each cardholder's authorized readers,
// preferences, touchless-elevator buildings and beacons, and the PKOC keys and virtual cards it issues.
// Data is put in with the put* methods (the app's setup or a test); every call checks the caller's token.
// It starts with the Harbor View resident's cardholder and its lobby reader. A user registers a phone by
// email: the cloud emails a six-digit temporary PIN, and the PIN sent gives the phone the cardholder.
package com.dallanex.kastlesdk.services.network;

import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBeaconNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public final class KSCloudStandIn {

    /** The PKOC card format. */
    public static final int PKOC_CARD_FORMAT = 53;

    private static final Map<String, KSCardholderDetailsNetworkData> cardholders = new LinkedHashMap<>();
    private static final Map<String, KSAuthorizedReadersNetworkData> readers = new HashMap<>();
    private static final Map<String, KSUserPreferenceDataModel> preferences = new HashMap<>();
    private static final Map<String, List<KSElevatorBuilding>> elevatorBuildings = new HashMap<>();
    private static final Map<String, String> elevatorTerminals = new HashMap<>();
    private static final Map<String, List<KSBeaconNetworkData>> beacons = new HashMap<>();
    private static final Map<String, String> publicKeys = new HashMap<>();
    /** The email of each cardholder that has one, and the temporary PIN last emailed to each. */
    private static final Map<String, String> emails = new HashMap<>();
    private static final Map<String, String> sentPins = new HashMap<>();
    private static final Random random = new Random();

    static {
        putCardholder(new KSCardholderDetailsNetworkData("HV-1A-2041", "hv-5c1e9a0d7b", true, true), "harbor.resident@example.com");
        putReader("HV-1A-2041", 2101, 21, "Harbor lobby");
    }

    private KSCloudStandIn() {
    }

    public static synchronized void putCardholder(KSCardholderDetailsNetworkData cardholder, String email) {
        putCardholder(cardholder);
        emails.put(cardholder.getCardholderId(), email);
    }

    /** Emails a fresh temporary PIN to a cardholder's email; false for an email of no cardholder. */
    public static synchronized boolean sendTemporaryPin(String email) {
        if (!emails.containsValue(email)) return false;
        sentPins.put(email, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    /** The temporary PIN last emailed to this address and not used yet; null when none. */
    public static synchronized String sentPin(String email) {
        return sentPins.get(email);
    }

    /** The email's cardholder when the PIN is the one emailed there (then used up); else null. */
    public static synchronized KSCardholderDetailsNetworkData registerWithPin(String email, String pin) {
        if (pin == null || !pin.equals(sentPins.get(email))) return null;
        sentPins.remove(email);
        return cardholders(email).get(0);
    }

    public static synchronized void putCardholder(KSCardholderDetailsNetworkData cardholder) {
        cardholders.put(cardholder.getCardholderId(), cardholder);
    }

    public static synchronized void putReaders(String cardholderID, KSAuthorizedReadersNetworkData data) {
        readers.put(cardholderID, data);
    }

    /** Authorizes the cardholder for one reader and its door. */
    public static synchronized void putReader(String cardholderID, int readerId, int moduleId, String door) {
        KSReaderNetworkData reader = new KSReaderNetworkData();
        reader.setReaderId(readerId);
        KSReaderInstSubscriptionNetworkData subscription = new KSReaderInstSubscriptionNetworkData();
        subscription.setModuleId(moduleId);
        subscription.setDisplayText(door);
        KSAuthorizedReadersNetworkData data = new KSAuthorizedReadersNetworkData();
        data.setReaders(Collections.singletonList(reader));
        data.setReaderInstSubscriptions(Collections.singletonList(subscription));
        putReaders(cardholderID, data);
    }

    public static synchronized void putPreferences(KSUserPreferenceDataModel preference) {
        preferences.put(preference.getCardholderID(), preference);
    }

    public static synchronized void putElevatorBuildings(String cardholderID, List<KSElevatorBuilding> buildings, String terminalAddress) {
        elevatorBuildings.put(cardholderID, buildings);
        elevatorTerminals.put(cardholderID, terminalAddress);
    }

    public static synchronized void putBeacons(String cardholderID, List<KSBeaconNetworkData> list) {
        beacons.put(cardholderID, list);
    }

    /** Null when the token is the one issued to the cardholder, else error 9003. */
    public static synchronized KSError authenticate(String cardholderID, String securityToken) {
        KSCardholderDetailsNetworkData cardholder = cardholderID == null ? null : cardholders.get(cardholderID);
        if (cardholder != null && securityToken != null && securityToken.equals(cardholder.getSecurityToken())) {
            return null;
        }
        KSError error = new KSError();
        error.setCode(9003);
        error.setDescription("Authentication failed.");
        return error;
    }

    /** The cardholders held for the user of this cardholder: those of its email (those of none share none). */
    public static synchronized List<KSCardholderDetailsNetworkData> cardholdersOf(String cardholderID) {
        return cardholders(emails.get(cardholderID));
    }

    private static List<KSCardholderDetailsNetworkData> cardholders(String email) {
        List<KSCardholderDetailsNetworkData> list = new ArrayList<>();
        for (KSCardholderDetailsNetworkData cardholder : cardholders.values()) {
            if (Objects.equals(email, emails.get(cardholder.getCardholderId()))) list.add(cardholder);
        }
        return list;
    }

    public static synchronized KSAuthorizedReadersNetworkData readers(String cardholderID) {
        KSAuthorizedReadersNetworkData data = readers.get(cardholderID);
        return data != null ? data : new KSAuthorizedReadersNetworkData();
    }

    public static synchronized KSUserPreferenceDataModel preferences(String cardholderID) {
        return preferences.get(cardholderID);
    }

    public static synchronized List<KSElevatorBuilding> elevatorBuildings(String cardholderID) {
        List<KSElevatorBuilding> list = elevatorBuildings.get(cardholderID);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public static synchronized String elevatorTerminal(String cardholderID) {
        return elevatorTerminals.get(cardholderID);
    }

    public static synchronized List<KSBeaconNetworkData> beacons(String cardholderID) {
        List<KSBeaconNetworkData> list = beacons.get(cardholderID);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public static synchronized void registerPublicKey(String cardholderID, String publicKeyHex) {
        publicKeys.put(cardholderID, publicKeyHex);
    }

    /** Issues a PKOC virtual card over the cardholder's registered public key; none without a key. */
    public static synchronized List<KSCardDetailsNetworkData> issueVirtualCards(String cardholderID) {
        List<KSCardDetailsNetworkData> cards = new ArrayList<>();
        String publicKey = publicKeys.get(cardholderID);
        if (publicKey != null) {
            KSCardDetailsNetworkData card = new KSCardDetailsNetworkData();
            card.setCardId(UUID.randomUUID().toString());
            card.setCardholderID(cardholderID);
            card.setCardFormatId(PKOC_CARD_FORMAT);
            card.setHexCredential(publicKey);
            cards.add(card);
        }
        return cards;
    }
}
