// Stand-in for the AWS S3 SDK's ObjectMetadata (com.amazonaws.services.s3.model; aws-android-sdk-s3
// is not served here): the content type sent with an upload.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
