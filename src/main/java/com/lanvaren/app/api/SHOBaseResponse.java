/*
 * Generic envelope holding a status code, a message and typed data.
 */
package com.lanvaren.app.api;

public class SHOBaseResponse<T> {
    public int code;
    public String message;
    public T data;
}
