// Stand-in for the AWS Android SDK's fixed-credentials provider: holds an access key pair.
package com.amazonaws.internal;

public class StaticCredentialsProvider {

    private final String accessKey;
    private final String secretKey;

    public StaticCredentialsProvider(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public boolean isComplete() {
        return accessKey != null && !accessKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
    }
}
