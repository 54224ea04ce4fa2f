package com.lanvaren.app.util.showoff.list;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a paged list, as SmartListManager asks for it. getPage() gives the query map that the
 * API's paged calls take (@QueryMap), e.g. {"page": "2"}.
 */
public class PageRequest {

    public static final int FIRST_PAGE = 1;

    private final int page;

    public PageRequest(int page) {
        this.page = page;
    }

    /**
     * A new, modifiable map each call, so callers may add their own keys to it.
     */
    public Map<String, String> getPage() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        return params;
    }

    public boolean isFirstPage() {
        return page == FIRST_PAGE;
    }
}
