// Stand-in for the AWS Android SDK's client-side error (the AWS SDK is not served here).
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }
}
