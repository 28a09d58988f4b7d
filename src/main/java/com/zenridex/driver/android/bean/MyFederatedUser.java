package com.zenridex.driver.android.bean;

/**
 * Holds a federated user ID and an Arn as strings. The capitalized field names are kept as they
 * stand, and each setter assigns its field directly.
 */
public class MyFederatedUser {

    private String FederatedUserId;
    private String Arn;

    public String getFederatedUserId() {
        return FederatedUserId;
    }

    public void setFederatedUserId(String federatedUserId) {
        FederatedUserId = federatedUserId;
    }

    public String getArn() {
        return Arn;
    }

    public void setArn(String arn) {
        Arn = arn;
    }
}
