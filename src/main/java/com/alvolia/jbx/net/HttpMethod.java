/*
 * Names the request methods a connection can use: GET and POST.
 */
package com.alvolia.jbx.net;

/**
 * http相关操作
 */
public enum HttpMethod {
    GET,
    POST
}
