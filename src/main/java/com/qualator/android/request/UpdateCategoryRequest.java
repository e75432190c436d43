/*
 * Sends a name, a fixed show flag and a sort value as a PUT to a path built from the category id,
 * and on success parses the response body into a Category for the listener. Failure reports a null
 * category instead.
 */
package com.qualator.android.request;

import com.qualator.android.api.Category;
import com.qualator.android.api.Response;
import com.qualator.android.builder.BuilderUnit;
import com.qualator.android.builder.CategoryBuilder;
import com.qualator.android.constant.ApiType;
import com.qualator.android.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCategoryRequest extends BaseRequest {

    public interface OnUpdateCategoryFinishedListener {
        void onUpdateCategoryFinished(Response response, Category category);
    }

    private String mName;
    /**
     * The sort value is kept as a String, so it goes out as a JSON string, for example
     * "sorted":"3", not a number.
     */
    private String mSorted;
    private OnUpdateCategoryFinishedListener mListener;

    public UpdateCategoryRequest(int categoryId) {
        super(String.format(ApiType.UPDATE_CATEGORY, categoryId), HttpManager.PUT);
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSorted(String sorted) {
        mSorted = sorted;
    }

    public void setListener(OnUpdateCategoryFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", mName);
        // Sent as the constant string "1" on every request; no setter changes it.
        jsonObject.put("is_show", "1");
        jsonObject.put("sorted", mSorted);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // Malformed JSON throws JSONException before the listener is reached.
        Category category = BuilderUnit.build(CategoryBuilder.class, jsonObject);
        mListener.onUpdateCategoryFinished(response, category);
    }

    @Override
    public void onRequestFailed(Response response) {
        // The listener must null-check the category, since failure passes null here.
        mListener.onUpdateCategoryFinished(response, null);
    }

}
