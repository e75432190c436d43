/*
 * Issues a parameterless GET to ApiType.INIT_BINDING_BANK and builds a BankBinding from the whole
 * JSON body. It returns the BankBinding through OnInitBindingBankFinishedListener, with null in
 * its place on failure.
 */
package com.qualator.android.request;

import com.qualator.android.api.BankBinding;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BankBindingBuilder;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBindingBankRequest extends BaseRequest {

    private OnInitBindingBankFinishedListener mListener;

    public InitBindingBankRequest() {
        super(ApiType.INIT_BINDING_BANK, HttpManager.GET);
    }

    public void setListener(OnInitBindingBankFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // No parameters are sent for this endpoint.
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object raises JSONException before any callback.
        JSONObject jsonResponse = new JSONObject(response.getBody());
        BankBinding bankBinding = BuilderUnit.build(BankBindingBuilder.class, jsonResponse);

        mListener.onInitBindingBankFinished(response, bankBinding);
    }

    @Override
    public void onRequestFailed(Response response) {
        // Listeners must null-check bankBinding, since it is null on this path.
        mListener.onInitBindingBankFinished(response, null);
    }

    /** 接口 */
    public interface OnInitBindingBankFinishedListener {

        public abstract void onInitBindingBankFinished(Response response, BankBinding bankBinding);

    }
}
