/*
 * Maps one JSON object to a Category. A missing field does not throw: optInt yields 0 and
 * optString yields "".
 */
package com.qualator.android.builder;

import com.qualator.android.api.Category;

import org.json.JSONObject;

public class CategoryBuilder extends BaseBuilder<Category> {

    @Override
    protected Category onBuild(JSONObject json) {
        Category category = new Category();
        category.setId(json.optInt("id"));
        category.setName(json.optString("name"));
        category.setSorted(json.optInt("sorted"));
        return category;
    }

}
