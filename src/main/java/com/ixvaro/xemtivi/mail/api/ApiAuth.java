package com.ixvaro.xemtivi.mail.api;

/**
 * Carries the user name placed in the auth object of a mail request's JSON.
 */
public class ApiAuth {

    public final String user;

    public ApiAuth(String user) {
        this.user = user;
    }
}
