/*
 * Builds a JSON body with password, code and phone keys and sends it through resetPassword. The
 * Void result carries nothing, so success simply means no exception was thrown, which
 * AppSpiceManager turns into onRequestSuccess.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.network.ApiRequest;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;

/**
 * Sets a new password for the phone, proved by the code sent to it.
 */
public class ResetPasswordRequest implements ApiRequest<Void> {
    private final String password;
    private final String code;
    private final String phone;

    public ResetPasswordRequest(String password, String code, String phone) {
        this.password = password;
        this.code = code;
        this.phone = phone;
    }

    @Override
    public Void loadDataFromNetwork(LannorenApi api) {
        // A null field is still added to the body, as a JSON null.
        JsonObject body = new JsonObject();
        body.addProperty("password", password);
        body.addProperty("code", code);
        body.addProperty("phone", phone);
        return api.resetPassword(body);
    }
}
