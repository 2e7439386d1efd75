/*
 * Wraps one PopupWindow: each constructor hands its arguments to the matching PopupWindow
 * constructor, the two surfacedBy methods show it at a position or below an anchor, and close
 * dismisses it.
 */
package com.jalvirex.adf.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public class FloatMenu {
    private View parentView = null;
    private PopupWindow menuPanel = null;
    
    public FloatMenu(View contentView){
        menuPanel = new PopupWindow(contentView);
    }
    
    public FloatMenu(int width, int height){
        menuPanel = new PopupWindow(width, height);
    }
    
    public FloatMenu(View contentView, int width, int height){
        menuPanel = new PopupWindow(contentView, width, height);
    }
    
    public FloatMenu(View contentView, int width, int height, boolean focusable){
        menuPanel = new PopupWindow(contentView, width, height, focusable);
    }
    
    public void setBackgroundDrawable(Drawable background){
        menuPanel.setBackgroundDrawable(background);
    }
    
    public void surfacedByLocation(View view, int gravity, int x, int y){
        // 显示窗口  
        menuPanel.showAtLocation(view, gravity, x, y);
        menuPanel.setFocusable(true); // 设置PopupWindow可获得焦点  
        menuPanel.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域  
        // Focus and outside touch are set after the window is already showing, so update() is
        // needed for the shown popup to pick them up.
        menuPanel.update();
    }
    
    public void surfacedByDropDown(View view){
        // Shown 10 pixels below the anchor with no horizontal offset.
        menuPanel.showAsDropDown(view, 0, 10);
        menuPanel.setFocusable(true); // 设置PopupWindow可获得焦点  
        menuPanel.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域 
        menuPanel.update();
    }
    
    public void close(){
        menuPanel.dismiss();
    }
}
