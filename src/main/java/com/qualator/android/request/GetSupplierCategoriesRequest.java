/*
 * Fetches supplier categories with a parameterless GET to ApiType.GET_SUPPLIER_CATEGORIES. The
 * response body is a bare JSON array rather than an object. It is built into a Category list and
 * passed to the listener, and failure passes null instead.
 */
package com.qualator.android.request;

import com.qualator.android.api.Category;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.CategoryBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSupplierCategoriesRequest extends BaseRequest {

    private OnGetSupplierCategoriesFinishedListener mListener;

    public GetSupplierCategoriesRequest() {
        super(ApiType.GET_SUPPLIER_CATEGORIES, HttpManager.GET);
    }

    public void setListener(OnGetSupplierCategoriesFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // This is a JSONArray, not a JSONObject: a body that is an object or invalid JSON throws
        // JSONException before the listener runs.
        JSONArray jsonResponse = new JSONArray(response.getBody());
        List<Category> categoryList = BuilderUnit.build(CategoryBuilder.class, jsonResponse);

        mListener.onGetSupplierCategoriesFinished(response, categoryList);
    }

    @Override
    public void onRequestFailed(Response response) {
        // categoryList is null on failure, so listeners must check it before iterating.
        mListener.onGetSupplierCategoriesFinished(response, null);
    }

    /** 接口 */
    public interface OnGetSupplierCategoriesFinishedListener {

        public abstract void onGetSupplierCategoriesFinished(Response response, List<Category> categoryList);

    }
}
