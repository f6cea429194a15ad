package com.lannoren.appmakerstorenative.data.network.request;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.network.ApiRequest;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;

/**
 * Asks the server to send a new confirmation code to the user's phone.
 */
public class GetNewSmsCodeRequest implements ApiRequest<Void> {
    @Override
    public Void loadDataFromNetwork(LannorenApi api) {
        return api.requestNewSmsCode(new JsonObject());
    }
}
