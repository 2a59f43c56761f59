// Stand-in for the AWS CloudWatch Logs PutLogEvents result: the token the next call must carry.
package com.amazonaws.services.logs.model;

public class PutLogEventsResult {

    private final String nextSequenceToken;

    public PutLogEventsResult(String nextSequenceToken) {
        this.nextSequenceToken = nextSequenceToken;
    }

    public String getNextSequenceToken() {
        return nextSequenceToken;
    }
}
