/*
 * Pairs a token string with the Facebook SDK's LoginResult; LoginActivity sends only the token, as
 * the password of a type "3" login.
 */
package com.belvilio.sdk.facebook.entity;

import com.facebook.login.LoginResult;

public class FbLoginResult {

    private String token;
    private LoginResult loginResult;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
