package com.lannoren.appmakerstorenative.data.network.request;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.network.ApiRequest;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;

/**
 * Asks for a password reset code, sent by the given way (type) to the phone.
 */
public class ForgotPasswordRequest implements ApiRequest<Void> {
    private final int type;
    private final String phone;

    public ForgotPasswordRequest(int type, String phone) {
        this.type = type;
        this.phone = phone;
    }

    @Override
    public Void loadDataFromNetwork(LannorenApi api) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("phone", phone);
        return api.restorePassword(body);
    }
}
