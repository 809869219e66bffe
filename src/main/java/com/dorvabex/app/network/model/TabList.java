/*
 * Response whose content is a list of items, each holding one tab string.
 */
package com.dorvabex.app.network.model;

import java.util.ArrayList;

public class TabList extends BaseRequestData {

    public class ItemTab{
        public String tab;
    }

    public ArrayList<ItemTab> content;
}
