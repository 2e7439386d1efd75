/*
 * Module definition: id names the module's embedded activity and its entry in the module instance
 * map, and cls is the activity class name that AppEngine loads with Class.forName.
 */
package com.jalvirex.android.app_engine.beans;

/**
 * 模块定义.
 */
public class ModuleBean {

    private String id;
    private short type;
    private String cls;
    private short category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public short getCategory() {
        return category;
    }

    public void setCategory(short category) {
        this.category = category;
    }
}
