/*
 * Holds one page of stream items beside the shared status and error fields.
 */
package com.dorvabex.app.dao.model;

import java.util.ArrayList;

public class StreamListRequestData extends BaseRequestData {

    private ArrayList<StreamItem> content;

    public ArrayList<StreamItem> getStreamList() {
        return content;
    }
}
