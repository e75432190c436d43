/*
 * Reads the pagination fields current_page, last_page and per_page into a Page; any missing field
 * becomes 0.
 */
package com.qualator.android.builder;

import com.qualator.android.api.Page;

import org.json.JSONObject;

public class PageBuilder extends BaseBuilder<Page> {

    @Override
    protected Page onBuild(JSONObject json) {
        Page page = new Page();
        page.setCurrentPage(json.optInt("current_page"));
        page.setLastPage(json.optInt("last_page"));
        page.setPerPage(json.optInt("per_page"));
        return page;
    }

}
