// Stand-in for the AWS CloudWatch Logs event model: a message and its time.
package com.amazonaws.services.logs.model;

public class InputLogEvent {

    private String message;
    private Long timestamp;

    public InputLogEvent withMessage(String message) {
        this.message = message;
        return this;
    }

    public InputLogEvent withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
