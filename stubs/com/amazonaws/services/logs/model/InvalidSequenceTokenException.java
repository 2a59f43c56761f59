// Stand-in for the AWS CloudWatch Logs error for a stale sequence token; carries the expected one.
package com.amazonaws.services.logs.model;

import com.amazonaws.AmazonServiceException;

public class InvalidSequenceTokenException extends AmazonServiceException {

    private final String expectedSequenceToken;

    public InvalidSequenceTokenException(String expectedSequenceToken) {
        super("The given sequence token is invalid. The next expected sequence token is: " + expectedSequenceToken);
        this.expectedSequenceToken = expectedSequenceToken;
    }

    public String getExpectedSequenceToken() {
        return expectedSequenceToken;
    }
}
