/*
 * Groups the result of one credential request: a request id, a MyFederatedUser and a MyCredentials
 * object, each set and read through plain accessors.
 */
package com.zenridex.driver.android.bean;

/**
 * STS凭证信息
 * */
public class STS {

    private String RequestId;
    private MyFederatedUser FederatedUser;
    private MyCredentials Credentials;

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        this.RequestId = requestId;
    }

    public MyFederatedUser getFederatedUser() {
        return FederatedUser;
    }

    public void setFederatedUser(MyFederatedUser federatedUser) {
        this.FederatedUser = federatedUser;
    }

    public MyCredentials getCredentials() {
        return Credentials;
    }

    public void setCredentials(MyCredentials credentials) {
        this.Credentials = credentials;
    }

    /**
     * Builds the text by concatenating the nested objects, so what it prints comes from their own
     * toString, and any null member prints as "null".
     */
    @Override
    public String toString() {
        return "STS [RequestId=" + RequestId + ", FederatedUser=" + FederatedUser + ", Credentials=" + Credentials + "]";
    }

}
