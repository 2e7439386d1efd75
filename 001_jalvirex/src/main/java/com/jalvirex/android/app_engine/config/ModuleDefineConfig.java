/*
 * Reads the XML resource named engine_module_define into ModuleBean objects keyed by their id, and
 * builds a second map from each module's class string back to its id. The constructor resolves the
 * resource ID and creates the reverse map. parseModuleDefine fills both maps: it opens a bean at
 * each module start tag, sets fields from recognised child elements, and stores the bean at the
 * matching end tag. The reverse map is a field, so getModuleNameClassMap holds entries only after
 * parseModuleDefine has run, while the id map is a fresh return value on each call.
 */
package com.jalvirex.android.app_engine.config;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.android.app_engine.beans.ModuleBean;
import com.jalvirex.android.app_engine.utils.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 模块相关定义配置，包括定义文件解析功能.
 */
public class ModuleDefineConfig {

    public static final String MODULE_LEFT_MENU = "left-menu";
    public static final String MODULE_RIGHT_MENU = "right-menu";
    public static final String MODULE_MAIN = "main-activity";
    public static final String TAG_MODULE = "module";
    public static final String TAG_ID = "id";
    public static final String TAG_TYPE = "type";
    public static final String TAG_CLASS = "class";
    public static final String TAG_CATEGORY = "category";
    private static final String RES_NAME_MODULE_CONFIG = "engine_module_define";
    private Context mContext;
    private int mModuleConfigResId;
    /**
     * Maps class string to module id, the reverse of the map parseModuleDefine returns. It is
     * never cleared, so repeated parses add to it, and a later module with the same class string
     * overwrites the earlier id.
     */
    private HashMap<String, String> mModuleNameClassMap;

    protected ModuleDefineConfig(Context context) {
        mContext = context;
        mModuleNameClassMap = new HashMap<String, String>();
        mModuleConfigResId = Utilities.getResourceID(context, "xml",
                RES_NAME_MODULE_CONFIG);
    }

    /**
     * Never returns null: the map is empty when the resource is missing, and partial when a parse
     * error ends the loop. A new map is built on each call, unlike the shared reverse map.
     */
    public HashMap<String, ModuleBean> parseModuleDefine() {
        XmlResourceParser xmlParser = null;
        HashMap<String, ModuleBean> modules = null;
        ModuleBean bean = null;
        modules = new HashMap<String, ModuleBean>();
        try {
            // Resources.NotFoundException from an ID with no resource is caught and logged, and
            // the empty map is then returned.
            xmlParser = mContext.getResources().getXml(mModuleConfigResId);
        } catch (Resources.NotFoundException e) {
            Logger.info(Configuration.class, "菜单按钮配置文件不存在");
        }
        if (null == xmlParser) {
            return modules;
        }
        try {
            // Moves past START_DOCUMENT before the loop starts reading events.
            xmlParser.next();
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTagName = xmlParser.getName();
                        // A second module start before the open one's end tag replaces the open
                        // bean, dropping the unfinished one.
                        if (startTagName.equalsIgnoreCase(TAG_MODULE)) {
                            bean = new ModuleBean();
                        } else if (null != bean) {
                            if (startTagName.equalsIgnoreCase(TAG_ID)) {
                                try {
                                    // nextText consumes the text and stops on the child's end tag,
                                    // which the END_TAG case then ignores because its name is not
                                    // module.
                                    bean.setId(clearString(xmlParser.nextText()));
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
                            } else if (startTagName.equalsIgnoreCase(TAG_TYPE)) {
                                try {
                                    // A type of "2" becomes 2. A blank, non-numeric or
                                    // out-of-range value (beyond -32768 to 32767) is logged, and
                                    // setType is skipped while the rest of the module is kept.
                                    bean.setType(Short.valueOf(clearString(xmlParser.nextText())));
                                } catch (NumberFormatException e) {
                                    Logger.info(MenuDefineConfig.class, "位置格式错误，应该为short类型");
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
                            } else if (startTagName.equalsIgnoreCase(TAG_CLASS)) {
                                try {
                                    bean.setCls(clearString(xmlParser.nextText()));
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
                            } else if (startTagName.equalsIgnoreCase(TAG_CATEGORY)) {
                                try {
                                    // Parsed the same way as type: a failed conversion only skips
                                    // setCategory.
                                    bean.setCategory(Short.valueOf(clearString(xmlParser.nextText())));
                                } catch (NumberFormatException e) {
                                    Logger.info(MenuDefineConfig.class, "位置格式错误，应该为short类型");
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
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = xmlParser.getName();
                        // At the module end tag the bean is stored under its id and its class is
                        // registered in the reverse map. If two modules share an id, the later one
                        // replaces the earlier one in the returned map.
                        if (endTagName.equalsIgnoreCase(TAG_MODULE)){
                            if (null != bean) {
                                modules.put(bean.getId(), bean);
                                mModuleNameClassMap.put(bean.getCls(), bean.getId());
                                // Clearing the bean keeps later child tags from changing a module
                                // already stored in both maps.
                                bean = null;
                            }
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.info(Configuration.class, "解析模块定义配置异常：" + e.getMessage());
        } catch (IOException e) {
            Logger.info(Configuration.class, "解析模块定义配置异常：" + e.getMessage());
        } finally {
            // xmlParser is non-null by this point because the null case returned before the try.
            xmlParser.close();
        }
        return modules;
    }

    /**
     * Returns the field itself, not a copy, so callers see entries added by later parses, and any
     * change they make alters this instance's map.
     */
    public HashMap<String, String> getModuleNameClassMap() {
        return mModuleNameClassMap;
    }

    /**
     * All text passes through CommonUtil.clearString before it is stored or converted to a short.
     */
    private String clearString(String string){
        return CommonUtil.clearString(string);
    }
}
