/*
 * Checks that Configuration reads menu buttons and modules from the define XML. The first test
 * parses the shipped file: two buttons, for web and trade, and three modules with their class
 * names. The second feeds hand-written XML through a Resources override to fix the parser's rules.
 * Tag names match in any letter case. A value out of short range or not numeric reads as 0. A
 * later module with a repeated id replaces the earlier one.
 */
package com.jalvirex.android.trade_bz;

import static org.junit.Assert.*;
import android.content.*;
import android.content.res.*;
import android.util.Xml;
import com.jalvirex.android.app_engine.beans.*;
import com.jalvirex.android.app_engine.config.Configuration;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DefineConfigTest {
    /**
     * Returns a Configuration whose getXml, for any resource id, yields a proxy over a pull parser
     * reading the given string. The proxy turns close into a no-op and forwards every other call
     * to that parser.
     */
    private static Configuration config(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        Context base = RuntimeEnvironment.getApplication();
        Resources r = base.getResources();
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            public XmlResourceParser getXml(int id) {
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {XmlResourceParser.class}, (o, m, a) -> "close".equals(m.getName()) ? null : m.invoke(p, a));
            }
        };
        // Only getResources is replaced; every other context call reaches the real application.
        return new Configuration(new ContextWrapper(base) {
            public Resources getResources() { return res; }
        });
    }

    @Test
    public void shippedDefinesParse() {
        // Built on the real application context, so the shipped resources are the ones parsed.
        Configuration c = new Configuration(RuntimeEnvironment.getApplication());
        List<MenuButtonBean> menu = c.getMenuButtons();
        assertEquals(2, menu.size());
        assertEquals("web", menu.get(0).getModule());
        assertEquals("trade", menu.get(1).getModule());
        Map<String, ModuleBean> mods = c.getModules();
        assertEquals(3, mods.size());
        String p = "com.jalvirex.android.";
        assertEquals(p + "app_engine.engine.MainActivity", mods.get("main-activity").getCls());
        assertEquals(p + "trade_bz.a_web.activity.WebActivity", mods.get("web").getCls());
        assertEquals(p + "trade_bz.a_stock.activity.MultiCreditTradeActivity", mods.get("trade").getCls());
    }

    @Test
    public void mixedCaseBadShortsDuplicateIds() throws Exception {
        List<MenuButtonBean> menu = config("<r><BUTTON><Position>40000</Position><MODULE>web</MODULE>"
                + "</BUTTON><button><position>2</position></button></r>").getMenuButtons();
        assertEquals(2, menu.size());
        // 40000 exceeds a short's maximum of 32767, so the position becomes 0 instead of wrapping
        // to -25536.
        assertEquals(0, menu.get(0).getPosition());
        assertEquals("web", menu.get(0).getModule());
        assertEquals(2, menu.get(1).getPosition());
        Map<String, ModuleBean> mods = config("<r><MODULE><ID>web</ID><Class>a.A</Class></MODULE>"
                + "<module><id>web</id><CLASS>b.B</CLASS><Type>40000</Type><category>abc</category></module>"
                + "<Module><Id>x</Id><Type>2</Type></Module></r>").getModules();
        // Three module elements yield two entries, because the repeated id web collapses into one.
        assertEquals(2, mods.size());
        ModuleBean web = mods.get("web");
        // The later web definition wins.
        assertEquals("b.B", web.getCls());
        // Type 40000 is out of range and category abc is not a number; both read 0, so their sum
        // is 0.
        assertEquals(0, web.getType() + web.getCategory());
        assertEquals(2, mods.get("x").getType());
    }
}
