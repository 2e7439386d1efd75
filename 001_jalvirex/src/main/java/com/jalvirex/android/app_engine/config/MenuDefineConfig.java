/*
 * Reads the XML resource named engine_menu_define into an ordered list of MenuButtonBean objects,
 * one per button element. The constructor resolves the resource ID once, and parseMenuDefine then
 * walks the pull parser. It opens a bean at each button start tag, fills it from the child
 * elements it recognises, and adds it to the list at the matching end tag. Each field is parsed in
 * its own try block, so a malformed value is logged and leaves only that field unset while the
 * button is still kept.
 */
package com.jalvirex.android.app_engine.config;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.android.app_engine.beans.MenuButtonBean;
import com.jalvirex.android.app_engine.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主菜单按钮定义配置--解析定义文件，并接口上层通过.
 */
public class MenuDefineConfig {

	/**
	 * Element names are compared with equalsIgnoreCase, so "Button" or "BUTTON" in the resource
	 * also match these names.
	 */
	public static final String TAG_BUTTON = "button";
	public static final String TAG_POSITION = "position";
	public static final String TAG_BUTTON_TYPE = "button-type";
	public static final String TAG_TEXT = "text";
	public static final String TAG_ICON_RES_NAME = "icon-res-name";
	public static final String TAG_MODULE = "module";
	public static final String TAG_VISIBILITY = "visibility";
	private static final String RES_NAME_MENU_DEFINE = "engine_menu_define";
	private Context mContext;
	/**
	 * Resolved once in the constructor and reused by every parseMenuDefine call, so each call
	 * re-reads the same resource from the start.
	 */
	private int mMenuDefineResId;

	protected MenuDefineConfig(Context context) {
		mContext = context;
		mMenuDefineResId = Utilities.getResourceID(context, "xml",
				RES_NAME_MENU_DEFINE);
	}

	/**
	 * Returns a new list on every call and never null. The list is empty when the resource cannot
	 * be opened, and holds only the buttons finished so far when a parse error stops the loop
	 * early. Buttons keep their document order.
	 */
	public List<MenuButtonBean> parseMenuDefine() {
		XmlResourceParser xmlParser = null;
		List<MenuButtonBean> menuBeans = null;
		MenuButtonBean bean = null;
		menuBeans = new ArrayList<MenuButtonBean>();
		try {
			// getXml throws Resources.NotFoundException for an ID with no resource; catching it
			// makes a missing file yield an empty menu instead of a crash.
			xmlParser = mContext.getResources().getXml(mMenuDefineResId);
		} catch (Resources.NotFoundException e) {
			Logger.info(MenuDefineConfig.class, "菜单按钮配置文件不存在");
		}
		if (null == xmlParser) {
			return menuBeans;
		}
		try {
			// Advances past START_DOCUMENT so the loop begins at the first real event.
			xmlParser.next();
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String strNode = xmlParser.getName();
					// A second button start before the first one's end tag replaces the open bean,
					// so the unfinished one is never added.
					if (strNode.equalsIgnoreCase(TAG_BUTTON)) {
						bean = new MenuButtonBean();
					} else if (null != bean) {
						if (strNode.equalsIgnoreCase(TAG_POSITION)) {
							try {
								// nextText reads the element's text and leaves the parser on that
								// child's end tag, so the END_TAG case below sees the child's
								// name, not button.
								String positionStr = clearString(xmlParser
										.nextText());
								// Short.valueOf accepts -32768 to 32767: "3" becomes 3, while
								// "abc" or "40000" throws NumberFormatException and setPosition is
								// not called.
								bean.setPosition(Short.valueOf(positionStr));
							} catch (NumberFormatException e) {
								Logger.info(MenuDefineConfig.class,
										"位置格式错误，应该为short类型");
							} catch (XmlPullParserException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							}
						} else if (strNode.equalsIgnoreCase(TAG_BUTTON_TYPE)) {
							try {
								String buttonTypeStr = clearString(xmlParser
										.nextText());
								bean.setButtonType(Short.valueOf(buttonTypeStr));
							} catch (NumberFormatException e) {
								Logger.info(MenuDefineConfig.class,
										"位置格式错误，应该为short类型");
							} catch (XmlPullParserException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							}
						} else if (strNode.equalsIgnoreCase(TAG_ICON_RES_NAME)) {
							try {
								bean.setIconSelectorResName(clearString(xmlParser.nextText()));
							} catch (XmlPullParserException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} 
						} else if (strNode.equalsIgnoreCase(TAG_MODULE)) {
							try {
								bean.setModule(clearString(xmlParser.nextText()));
							} catch (XmlPullParserException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} 
						} else if (strNode.equalsIgnoreCase(TAG_TEXT)) {
							try {
								bean.setText(clearString(xmlParser.nextText()));
							} catch (XmlPullParserException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} 
						} else if (strNode.equalsIgnoreCase(TAG_VISIBILITY)) {
							try {
								String visibilityStr = clearString(xmlParser
										.nextText());
								bean.setVisibility(Short.valueOf(visibilityStr));
							} catch (NumberFormatException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} catch (IOException e) {
								if (null != e) {
									Logger.info(MenuDefineConfig.class,
											e.getMessage());
								}
							} 
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endTagName = xmlParser.getName();
					// Only the closing button tag commits the bean; resetting it to null stops
					// later child tags from writing into a bean already in the list.
					if (endTagName.equalsIgnoreCase(TAG_BUTTON)){
						if (null != bean) {
							menuBeans.add(bean);
							bean = null;
						}
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.info(Configuration.class, "解析菜单按钮配置异常：" + e.getMessage());
		} catch (IOException e) {
			Logger.info(Configuration.class, "解析菜单按钮配置异常：" + e.getMessage());
		} finally {
			// Runs on both normal and error exits; xmlParser is non-null here because the null
			// case returned before the try.
			xmlParser.close();
		}
		return menuBeans;
	}
	
	/**
	 * Every text value passes through CommonUtil.clearString before it is stored or converted to a
	 * short.
	 */
	private String clearString(String string){
		return CommonUtil.clearString(string);
	}
}
