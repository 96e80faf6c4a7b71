/*
 * Wraps a list of OrderNews items, each with id, user name, status and content.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderNewsBean implements Serializable {
    /**
     * Begins empty, so getData stays non-null unless setData passes null.
     */
    List<OrderNews> data = new ArrayList<OrderNews>();

    public void setData(List<OrderNews> data) {
        this.data = data;
    }

    public List<OrderNews> getData() {
        return data;
    }

    public class OrderNews implements Serializable {

        public String id;
        public String user_name;
        public String status;
        public String content;

    }

}
