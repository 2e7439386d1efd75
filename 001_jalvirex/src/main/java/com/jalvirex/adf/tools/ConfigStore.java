/*
 * Loads assets/configuration.properties at startup into one static Properties and answers lookups
 * by catalog and name joined with a dot, e.g. ("http", "timeout") reads key http.timeout.
 */
package com.jalvirex.adf.tools;

import android.content.Context;

import com.jalvirex.adf.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用配置：assets/configuration.properties 中的 目录.名称=值，应用启动时加载.
 */
public class ConfigStore {

    private static final String CONFIG_FILE_NAME = "configuration.properties";
    private static final Properties CONFIG = new Properties();

    public static void load(Context context) {
        // Reading through a UTF-8 reader keeps non-ASCII values; a failed read is only logged,
        // leaving keys unloaded so their lookups return null.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE_NAME), "UTF-8")) {
            CONFIG.load(reader);
        } catch (IOException e) {
            Logger.info(ConfigStore.class, "配置文件读取失败：" + e.getMessage());
        }
    }

    public static String getConfigValue(String catalog, String name) {
        return CONFIG.getProperty(catalog + "." + name);
    }

    public static int getIntConfigValue(String catalog, String name) {
        return Integer.parseInt(getConfigValue(catalog, name).trim());
    }
}
