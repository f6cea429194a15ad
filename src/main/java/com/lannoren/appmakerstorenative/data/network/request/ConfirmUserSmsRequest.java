/*
 * Runs on an AppSpiceManager thread. It puts the code into a JSON object under the key code and
 * returns what confirmUserSms returns, a Void that carries no data.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.network.ApiRequest;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;

/**
 * Sends the SMS code that confirms the user's phone.
 */
public class ConfirmUserSmsRequest implements ApiRequest<Void> {
    private final String code;

    public ConfirmUserSmsRequest(String code) {
        this.code = code;
    }

    @Override
    public Void loadDataFromNetwork(LannorenApi api) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return api.confirmUserSms(body);
    }
}
