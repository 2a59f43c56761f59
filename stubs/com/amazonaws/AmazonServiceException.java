// Stand-in for the AWS Android SDK's error answered by a service.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    public AmazonServiceException(String message) {
        super(message);
    }
}
