package com.lee.wheel.widget;

/**
 * One choice of the bottom wheel dialogs: a name and an image resource id.
 */
public class BaseDataBean {
    private String name;
    private int rid;

    public BaseDataBean(String name, int rid) {
        this.name = name;
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public int getRid() {
        return rid;
    }
}
