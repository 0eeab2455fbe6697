package com.valrenia.core.utils.ServiceApp;

import com.valrenia.core.models.UserMain;

/**
 * Decides who may use premium service-provider content. Only a service admin whose account the
 * server marks as premium (a paid account) is authorized; everyone else is not.
 */
public class BasePremiumContentAuthorizer {

    public boolean isAuthorized() {
        UserMain user = UserMain.getInstance();
        return user.isServiceAdmin() && user.isPremiumServiceAdmin;
    }
}
