// Stand-in for the backend's resident payment endpoints (part of the REST backend stand-in): the property's payment
// sources and settings, the resident's balance due, the saved bank accounts and cards with the default source,
// deleting an account or a card, confirming an account with its two micro-deposit amounts, and the resident's
// transactions and ledger with its balance, whether a payment repeats one made today, and lease renewal offers
// (accepted with the chosen rentable items). No payment gateway can be reached here, so everything that would
// need one (Paymentus and Bilt pages, adding an account or a card, Plaid) fails plainly: nothing is paid,
// and a one-time payment is declined and kept in the payer's history as failed. A Stripe property's key is a
// made-up one from its payment settings, which the Stripe stand-in takes and then refuses to make tokens with.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

final class PaymentRoutes {
    private static final String ACCOUNTS = "api/properties/{propertyId}/users/{userId}/";
    private static final int PAGE_SIZE = 20;

    private PaymentRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/lease-renewal-offers", (req, st) -> {
            List<JsonObject> open = new java.util.ArrayList<>();
            for (JsonObject offer : st.list("lease_renewal_offers")) {
                if (req.user != null && text(req.user, "_id").equals(text(offer, "user_id"))
                    && "open".equals(text(offer, "status"))) open.add(offer);
            }
            return BackendStandIn.ok("Success", BackendStandIn.page(open, req.query));
        });
        backend.route("POST", "api/lease-renewal-offers/{termId}/accept", (req, st) -> {
            String termId = req.pathParams.get("termId");
            for (JsonObject offer : st.list("lease_renewal_offers")) {
                if (req.user != null && text(req.user, "_id").equals(text(offer, "user_id"))
                    && termId != null && termId.equals(text(offer, "term_id")) && "open".equals(text(offer, "status"))) {
                    offer.addProperty("status", "accepted");
                    // The chosen items, as a JSON array of ids: only the offer's own items are taken.
                    JsonArray chosen = new JsonArray();
                    String picked = text(req.body, "rentable_items");
                    JsonElement items = offer.get("rentable_items");
                    if (picked != null && items != null && items.isJsonArray()) {
                        for (JsonElement id : JsonParser.parseString(picked).getAsJsonArray()) {
                            for (JsonElement item : items.getAsJsonArray()) {
                                if (id.getAsString().equals(text(item.getAsJsonObject(), "_id"))) chosen.add(id);
                            }
                        }
                    }
                    offer.add("rentable_item_ids", chosen);
                    st.put("lease_renewal_offers", offer);
                    return BackendStandIn.ok("The renewal offer was accepted.", offer);
                }
            }
            throw new BackendStandIn.Failure(404, "The renewal offer was not found.", "not_found");
        });
        backend.route("GET", "api/payments/public-key", (req, st) -> {
            JsonElement key = settings(st, text(req.user, "property_id")).get("stripe_publishable_key");
            if (key == null) throw unavailable("Card and bank payments through Stripe are not available for this property.");
            return BackendStandIn.ok("Success", key);
        });
        backend.route("GET", "api/payments/paymentus-url", (req, st) -> {
            throw unavailable("Paymentus payments are not set up for this property.");
        });
        backend.route("GET", "api/payments/bilt-url", (req, st) -> {
            throw unavailable("Bilt payments are not set up for this property.");
        });
        backend.route("POST", "api/plaid/link-token", (req, st) -> {
            throw unavailable("Instant bank verification is not available.");
        });
        backend.route("POST", "api/plaid/verify-bank-account", (req, st) -> {
            throw unavailable("Instant bank verification is not available.");
        });
        backend.route("GET", "api/payments/duplicate-check", (req, st) -> {
            // A payment repeats one when the payer already paid the same amount today.
            double amount = parseAmount(req.param("amount"));
            JsonObject body = new JsonObject();
            body.addProperty("is_duplicate_payment", false);
            for (JsonObject paid : st.list("transactions")) {
                JsonElement status = paid.get("transactionStatusData");
                String created = text(paid, "created");
                if (text(req.user, "_id").equals(text(paid, "user_id")) && created != null && created.startsWith(Store.now().substring(0, 10))
                    && status != null && !"Failed".equals(text(status.getAsJsonObject(), "status"))
                    && parseAmount(text(paid, "charge_amount")) == amount) {
                    body.addProperty("is_duplicate_payment", true);
                    body.addProperty("title", "Duplicate payment");
                    body.addProperty("description", String.format(java.util.Locale.US,
                        "You already paid $%.2f today (%s). Pay again?", amount, text(paid, "transaction_no")));
                }
            }
            return body;
        });
        backend.route("POST", "api/payments", (req, st) -> {
            String declined = "Payments are not available: nothing was charged.";
            JsonObject attempt = new JsonObject();
            attempt.addProperty("user_id", text(req.user, "_id"));
            attempt.addProperty("property_id", text(req.body, "propertyId"));
            attempt.addProperty("transaction_no", "TXN-" + (1001 + st.list("transactions").size()));
            attempt.addProperty("source_type", "credit_debit_card".equals(text(req.body, "paymentType")) ? "card" : "bank_account");
            attempt.addProperty("notes", "One-time payment");
            attempt.addProperty("charge_amount", parseAmount(text(req.body, "chargeAmount")));
            attempt.addProperty("total_paid_amount", parseAmount(text(req.body, "amountToPay")));
            attempt.addProperty("currency", "usd");
            attempt.addProperty("gateway_error", declined);
            attempt.addProperty("created", Store.now());
            JsonObject status = new JsonObject();
            status.addProperty("status", "Failed");
            status.addProperty("colour_code", "#C62828");
            attempt.add("transactionStatusData", status);
            st.put("transactions", attempt);
            JsonObject body = answer(402, null);
            body.addProperty("err", declined);
            return body;
        });
        backend.route("POST", "api/cards", (req, st) -> {
            throw unavailable("Cards can't be saved: card payments are not available.");
        });
        backend.route("POST", "api/concierge-vendors/{id}/reservation-payments", (req, st) -> {
            throw unavailable("Payments are not available: nothing was charged.");
        });
        backend.route("GET", "api/payments/payment-sources", (req, st) -> {
            JsonObject settings = settings(st, text(req.user, "property_id"));
            JsonObject data = new JsonObject();
            data.addProperty("ach_payment_source", number(settings, "ach_payment_source"));
            data.addProperty("card_payment_source", number(settings, "card_payment_source"));
            data.add("adyen_client_key", settings.get("adyen_client_key"));
            data.add("adyen_environment", settings.get("adyen_environment"));
            return BackendStandIn.ok("Success", data);
        });
        backend.route("GET", "api/properties/{propertyId}/payment-settings", (req, st) -> {
            JsonObject settings = settings(st, req.pathParams.get("propertyId"));
            JsonObject data = new JsonObject();
            data.add("instant_bank_verification_fee", settings.get("instant_bank_verification_fee"));
            return BackendStandIn.ok("Success", data);
        });
        backend.route("GET", "api/payments/due-amount", (req, st) -> {
            String userId = text(req.user, "_id");
            for (JsonObject due : st.list("payment_dues")) {
                if (userId != null && userId.equals(text(due, "user_id"))) {
                    due.remove("user_id");
                    return BackendStandIn.ok("Success", due);
                }
            }
            throw new BackendStandIn.Failure(404, "No balance was found for this resident.", "not_found");
        });
        backend.route("GET", "api/countries", (req, st) -> {
            JsonArray countries = new JsonArray();
            st.list("countries").forEach(countries::add);
            JsonObject body = BackendStandIn.ok("Success", countries);
            body.addProperty("code", 200);
            return body;
        });
        backend.route("GET", ACCOUNTS + "payment-accounts", (req, st) -> {
            String userId = owner(req);
            String type = req.param("type");
            JsonObject settings = settings(st, req.pathParams.get("propertyId"));
            JsonObject data = new JsonObject();
            data.add("bank_accounts", ofUser(st.list("bank_accounts"), userId, type));
            data.add("saved_cards", ofUser(st.list("saved_cards"), userId, null));
            data.add("ach_terms_and_conditions", settings.get("ach_terms_and_conditions"));
            data.add("card_terms_and_conditions", settings.get("card_terms_and_conditions"));
            return BackendStandIn.ok("Success", data);
        });
        backend.route("POST", ACCOUNTS + "default-payment-source", (req, st) -> {
            String userId = owner(req);
            String sourceId = text(req.body, "source_id");
            String collection = "bank_account".equals(text(req.body, "source_type")) ? "bank_accounts" : "saved_cards";
            JsonObject source = sourceId == null ? null : st.get(collection, sourceId);
            if (source == null || !userId.equals(text(source, "user_id"))) {
                throw new BackendStandIn.Failure(404, "The payment method was not found.", "not_found");
            }
            // Only one card or account is the default: the chosen one.
            for (String name : new String[] {"bank_accounts", "saved_cards"}) {
                for (JsonObject item : st.list(name)) {
                    if (!userId.equals(text(item, "user_id"))) continue;
                    item.addProperty("is_default_source", sourceId.equals(text(item, "_id")));
                    st.put(name, item);
                }
            }
            return answer(200, "The default payment method was updated.");
        });
        backend.route("POST", ACCOUNTS + "bank-accounts", (req, st) -> {
            owner(req);
            throw new BackendStandIn.Failure(422, "The bank account can't be added: the payment gateway is not available.",
                "gateway_unavailable");
        });
        backend.route("DELETE", ACCOUNTS + "bank-accounts/{id}", (req, st) -> {
            JsonObject account = account(req, st);
            account.addProperty("is_deleted", true);
            account.addProperty("is_default_source", false);
            st.put("bank_accounts", account);
            return answer(200, "The bank account was deleted.");
        });
        backend.route("GET", "api/processing-fees", (req, st) -> {
            // The property's fee for the way of paying: a share of the amount for cards, a flat fee for bank accounts.
            JsonObject settings = settings(st, req.param("property_id"));
            double amount = parseAmount(req.param("amount"));
            boolean card = "credit_debit_card".equals(req.param("payment_type"));
            double fee = card ? amount * settings.get("card_processing_fee_percent").getAsDouble() / 100
                : settings.get("ach_processing_fee").getAsDouble();
            JsonObject body = answer(200, "Success");
            body.addProperty("processing_fee", Math.round(fee * 100) / 100.0);
            return body;
        });
        backend.route("GET", "api/recurring-payments", (req, st) -> {
            JsonObject saved = recurringPayment(st, text(req.user, "_id"), req.param("units_id"));
            JsonObject body = answer(200, null);
            body.add("data", saved != null ? saved : new JsonObject());
            return body;
        });
        backend.route("POST", "api/recurring-payments", (req, st) -> {
            String userId = text(req.user, "_id");
            if (userId == null || !userId.equals(text(req.body, "user_id"))) {
                throw new BackendStandIn.Failure(403, "You can only set your own auto payment.", "forbidden");
            }
            boolean active = "1".equals(text(req.body, "is_active")) && text(req.body, "payment_date") != null
                && !text(req.body, "payment_date").isEmpty();
            String sourceId = text(req.body, "source_id");
            if (active && (sourceId == null || sourceId.isEmpty())) {
                JsonObject body = answer(400, null);
                body.addProperty("err", "Choose a card or a bank account for the auto payment.");
                return body;
            }
            JsonObject saved = recurringPayment(st, userId, text(req.body, "units_id"));
            if (saved == null) saved = new JsonObject();
            saved.addProperty("user_id", userId);
            saved.addProperty("units_id", text(req.body, "units_id"));
            saved.addProperty("property_id", text(req.body, "property_id"));
            saved.addProperty("amount", parseAmount(text(req.body, "amount")));
            saved.addProperty("payment_date", text(req.body, "payment_date"));
            saved.addProperty("payment_type", text(req.body, "payment_type"));
            boolean card = "credit_debit_card".equals(text(req.body, "payment_type"));
            saved.addProperty("card_id", card ? sourceId : null);
            saved.addProperty("bank_id", card ? null : sourceId);
            saved.addProperty("is_active", active);
            st.put("recurring_payments", saved);
            return answer(200, "Auto payment info saved successfully.");
        });
        backend.route("GET", ACCOUNTS + "transactions", (req, st) -> {
            JsonObject body = answer(200, null);
            body.add("data", toArray(pageOf(inRange(st.list("transactions"), owner(req), "created", req), req)));
            return body;
        });
        backend.route("GET", ACCOUNTS + "ledgers", (req, st) -> {
            List<JsonObject> entries = pageOf(inRange(st.list("ledgers"), owner(req), "date", req), req);
            // The running balance goes on from the one the previous page ended on.
            double balance = req.param("ledger_balance") != null ? Double.parseDouble(req.param("ledger_balance")) : 0.0;
            for (JsonObject entry : entries) balance += signedAmount(entry);
            JsonObject body = answer(200, null);
            body.addProperty("ledger_balance", balance);
            body.add("data", toArray(entries));
            return body;
        });
        backend.route("GET", ACCOUNTS + "ledger-balance", (req, st) -> {
            String userId = owner(req);
            double balance = 0.0;
            for (JsonObject entry : st.list("ledgers")) {
                if (userId.equals(text(entry, "user_id"))) balance += signedAmount(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ledger_balance", balance);
            data.addProperty("ledger_balance_on_date", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
            JsonObject body = BackendStandIn.ok("Success", data);
            body.addProperty("code", 200);
            return body;
        });
        backend.route("DELETE", ACCOUNTS + "cards/{id}", (req, st) -> {
            String userId = owner(req);
            JsonObject card = st.get("saved_cards", req.pathParams.get("id"));
            if (card == null || !userId.equals(text(card, "user_id")) || bool(card, "is_deleted")) {
                throw new BackendStandIn.Failure(404, "The card was not found.", "not_found");
            }
            card.addProperty("is_deleted", true);
            card.addProperty("is_default_source", false);
            st.put("saved_cards", card);
            return answer(200, "The card was deleted.");
        });
        backend.route("POST", ACCOUNTS + "bank-accounts/{id}/verify", (req, st) -> {
            JsonObject account = account(req, st);
            JsonElement amounts = account.get("verification_amounts");
            String amount1 = req.param("amount1");
            String amount2 = req.param("amount2");
            boolean matches = amounts != null && amounts.isJsonArray() && amounts.getAsJsonArray().size() == 2
                && same(amounts.getAsJsonArray().get(0).getAsString(), amount1)
                && same(amounts.getAsJsonArray().get(1).getAsString(), amount2);
            if (!"unverified".equals(text(account, "status")) || !matches) {
                JsonObject body = answer(400, null);
                body.addProperty("err", "The amounts don't match the deposits made to this account.");
                return body;
            }
            account.addProperty("status", "verified");
            account.remove("verification_amounts");
            st.put("bank_accounts", account);
            return answer(200, "The bank account was verified.");
        });
    }

    private static BackendStandIn.Failure unavailable(String message) {
        return new BackendStandIn.Failure(404, message, "payments_unavailable");
    }

    /** The signed-in user's id, when the path names that user; other users' payment data is not served. */
    private static String owner(BackendStandIn.Request req) {
        String userId = text(req.user, "_id");
        if (userId == null || !userId.equals(req.pathParams.get("userId"))) {
            throw new BackendStandIn.Failure(403, "You can only manage your own payment methods.", "forbidden");
        }
        return userId;
    }

    private static JsonObject account(BackendStandIn.Request req, Store st) {
        String userId = owner(req);
        JsonObject account = st.get("bank_accounts", req.pathParams.get("id"));
        if (account == null || !userId.equals(text(account, "user_id")) || bool(account, "is_deleted")) {
            throw new BackendStandIn.Failure(404, "The bank account was not found.", "not_found");
        }
        return account;
    }

    private static JsonObject settings(Store st, String propertyId) {
        for (JsonObject settings : st.list("payment_settings")) {
            if (propertyId != null && propertyId.equals(text(settings, "property_id"))) return settings;
        }
        return new JsonObject();
    }

    /** The user's items without the stored-only fields; bank accounts of one gateway type when it is given. */
    private static JsonArray ofUser(List<JsonObject> items, String userId, String gatewayType) {
        JsonArray kept = new JsonArray();
        for (JsonObject item : items) {
            if (!userId.equals(text(item, "user_id"))) continue;
            if (gatewayType != null && !gatewayType.isEmpty() && !"0".equals(gatewayType)
                && !gatewayType.equals(text(item, "gateway_type"))) continue;
            item.remove("verification_amounts");
            kept.add(item);
        }
        return kept;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (message != null) body.addProperty("message", message);
        return body;
    }

    private static boolean same(String stored, String typed) {
        try {
            return typed != null && Double.parseDouble(stored) == Double.parseDouble(typed.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
    }

    /** The user's saved auto payment for the unit, or null. */
    private static JsonObject recurringPayment(Store st, String userId, String unitsId) {
        for (JsonObject saved : st.list("recurring_payments")) {
            if (userId != null && userId.equals(text(saved, "user_id"))
                && (unitsId == null || unitsId.equals(text(saved, "units_id")))) return saved;
        }
        return null;
    }

    private static double parseAmount(String amount) {
        try {
            return amount == null ? 0.0 : Double.parseDouble(amount.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            throw new BackendStandIn.Failure(422, "The amount is not a number.", "invalid_amount");
        }
    }

    /** The user's items whose date field lies within from_date and to_date (each bound when given), newest first. */
    private static List<JsonObject> inRange(List<JsonObject> items, String userId, String dateField, BackendStandIn.Request req) {
        String from = req.param("from_date");
        String to = req.param("to_date");
        List<JsonObject> kept = new java.util.ArrayList<>();
        for (JsonObject item : items) {
            String date = text(item, dateField);
            if (!userId.equals(text(item, "user_id")) || date == null) continue;
            if (from != null && !from.isEmpty() && date.compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && date.compareTo(to) > 0) continue;
            kept.add(item);
        }
        kept.sort((a, b) -> text(b, dateField).compareTo(text(a, dateField)));
        return kept;
    }

    /** The page the app asks for: page counts from 0, PAGE_SIZE items a page. */
    private static List<JsonObject> pageOf(List<JsonObject> items, BackendStandIn.Request req) {
        int page = req.param("page") != null ? Math.max(0, Integer.parseInt(req.param("page"))) : 0;
        int from = Math.min(items.size(), page * PAGE_SIZE);
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** A charge raises what the resident owes, a payment lowers it. */
    private static double signedAmount(JsonObject entry) {
        JsonElement amount = entry.get("amount");
        double value = amount != null && amount.isJsonPrimitive() ? amount.getAsDouble() : 0.0;
        return "payment".equals(text(entry, "type")) ? -value : value;
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
