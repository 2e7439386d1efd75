/*
 * Menu button definition from the menu configuration; AppEngine sorts buttons by position and
 * starts each button's module, and Menu turns each into a radio button.
 */
package com.jalvirex.android.app_engine.beans;

/**
 * 主菜单按钮定义.
 */
public class MenuButtonBean {

    private short position;
    private short buttonType;
    private String text;
    private String iconSelectorResName;
    private String module;
    private short visibility;

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public short getButtonType() {
        return buttonType;
    }

    public void setButtonType(short buttonType) {
        this.buttonType = buttonType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Name of a drawable resource; Menu resolves it with getResourceID, and an unknown name gives
     * 0, meaning no top icon.
     */
    public String getIconSelectorResName() {
        return iconSelectorResName;
    }

    public void setIconSelectorResName(String iconSelectorResName) {
        this.iconSelectorResName = iconSelectorResName;
    }

    /**
     * Key looked up in the module map from Configuration.getModules.
     */
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * View.VISIBLE、INVISIBLE 或 GONE
     */
    public short getVisibility() {
        return visibility;
    }

    public void setVisibility(short visibility) {
        this.visibility = visibility;
    }
}
