/*
 * Holds a list of tab name entries beside the shared response header.
 */
package com.dorvabex.app.dao.model;

import java.util.ArrayList;

public class TabList extends BaseRequestData{

    public ArrayList<ItemTab> content;

    public class ItemTab {
        public String tab;
    }
}
