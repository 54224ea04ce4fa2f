// Stand-in for the AWS S3 SDK's AmazonS3Client (com.amazonaws.services.s3; aws-android-sdk-s3 is
// not served here, and the storage server can't be reached). It only keeps the credentials
// provider; the stand-in TransferUtility uploads to the API stand-in server instead.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonS3Client {
    private final AWSCredentialsProvider credentialsProvider;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
