// Stand-in for Stripe Android's BankAccountTokenParams (the SDK is not served here): the bank
// account details that a token request would carry.
package com.stripe.android.model;

public class BankAccountTokenParams {

    public enum Type {
        Individual("individual"),
        Company("company");

        public final String code;

        Type(String code) {
            this.code = code;
        }
    }

    public final String country;
    public final String currency;
    public final String accountNumber;
    public final Type accountHolderType;
    public final String accountHolderName;
    public final String routingNumber;

    public BankAccountTokenParams(String country, String currency, String accountNumber, Type accountHolderType,
                                  String accountHolderName, String routingNumber) {
        this.country = country;
        this.currency = currency;
        this.accountNumber = accountNumber;
        this.accountHolderType = accountHolderType;
        this.accountHolderName = accountHolderName;
        this.routingNumber = routingNumber;
    }
}
