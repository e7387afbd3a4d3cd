// Stand-in for the Facebook SDK 3 class com.facebook.Response (the reply to a Graph request).
package com.facebook;

public class Response {
    Response() {
    }
}
