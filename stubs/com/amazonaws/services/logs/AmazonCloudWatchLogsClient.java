// Stand-in for the AWS CloudWatch Logs client (the AWS service can't be reached here): keeps the put
// events in memory per log group and stream and checks sequence tokens as the service does.
package com.amazonaws.services.logs;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.logs.model.InputLogEvent;
import com.amazonaws.services.logs.model.InvalidSequenceTokenException;
import com.amazonaws.services.logs.model.PutLogEventsRequest;
import com.amazonaws.services.logs.model.PutLogEventsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonCloudWatchLogsClient {

    private static final Map<String, List<InputLogEvent>> streams = new HashMap<>();

    private final StaticCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonCloudWatchLogsClient(StaticCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** The events stored so far in one stream. */
    public static synchronized List<InputLogEvent> getStoredEvents(String logGroupName, String logStreamName) {
        List<InputLogEvent> events = streams.get(logGroupName + "|" + logStreamName);
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }

    public PutLogEventsResult putLogEvents(PutLogEventsRequest request) {
        if (region == null) {
            throw new AmazonClientException("No region set");
        }
        if (credentialsProvider == null || !credentialsProvider.isComplete()) {
            throw new AmazonServiceException("The security token included in the request is invalid.");
        }
        synchronized (AmazonCloudWatchLogsClient.class) {
            String key = request.getLogGroupName() + "|" + request.getLogStreamName();
            List<InputLogEvent> events = streams.get(key);
            // The token of a stream is the number of events it holds; a new stream takes none.
            String expected = events == null ? null : String.valueOf(events.size());
            String given = request.getSequenceToken();
            if (expected == null ? given != null : !expected.equals(given)) {
                throw new InvalidSequenceTokenException(expected);
            }
            if (events == null) {
                events = new ArrayList<>();
                streams.put(key, events);
            }
            events.addAll(request.getLogEvents());
            return new PutLogEventsResult(String.valueOf(events.size()));
        }
    }
}
