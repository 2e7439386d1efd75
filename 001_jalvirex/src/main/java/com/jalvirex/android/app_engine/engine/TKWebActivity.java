package com.jalvirex.android.app_engine.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.android.app_engine.basic.BasicJSInterface;
import com.jalvirex.android.app_engine.basic.TKWebView;
import com.jalvirex.android.app_engine.beans.AppMsg;
import com.jalvirex.android.app_engine.utils.FileUtils;
import com.jalvirex.android.app_engine.utils.PreferencesUtils;
import com.jalvirex.android.app_engine.utils.ScreenUtils;
import com.jalvirex.android.app_engine.utils.StringUtils;
import com.jalvirex.android.base.views.IMELinearLayoutForWeb;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TKWebActivity extends TKActivity {

    // H5版本号
    public static final String KEY_H5_VERSION = "h5_version";
    /**
     * Directory under the app's files dir that holds both the copied zip and the unpacked pages.
     */
    public static final String DIR_H5_FILES = "www";

    // H5、java交互使用
    private static final String JS_INTERFACE_NAME = "external";

    // 压缩包扩展名
    private static final String H5_UPDATE_FILE_EXTENSION = ".zip";
    private static final String RELEASE_ZIP_NAME = "m.zip";

    // Webview组件
    protected TKWebView appView;

    // 模拟键盘用
    /**
     * 根部局
     */
    private IMELinearLayoutForWeb mRootLayout;
    /**
     * 外部局
     */
    private LinearLayout mWebLayout;
    /**
     * 标题栏
     */
    private FrameLayout mTitleBar;
    /**
     * 假键盘
     */
    private View mFakeKeyboard;
    /**
     * 软键盘是否显示
     */
    private boolean mIsSoftKeyboardShown = false;
    /**
     * Holds the latest url requested while pages were not ready; H5FilesReadyCallback loads it
     * once the unzip finishes.
     */
    private String mCacheUrl;

    // H5离线文件是否已就绪
    private boolean mIsH5FilesReady = false;
    // WebView是否已就绪
    private boolean mIsWebViewReady = true;

    /**
     * This flag is read once in onCreate, after the view is built. setUseLocalFiles must be called
     * before that point, for example in a subclass before it calls super.onCreate.
     */
    private boolean mIsUseLocalFiles = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置布局
        setContentView(createView());

        if (mIsUseLocalFiles) {
            // 初始化离线文件系统
            // h5版本号
            int h5Version = PreferencesUtils.getInt(this, KEY_H5_VERSION, -1);
            final int configVersion = ConfigStore.getIntConfigValue("system", "H5_VERSION");
            // -1 means no version is stored yet, so only the first run writes it. Copy, unzip and
            // delete all use the configured version, the one whose package the assets hold.
            if (-1 == h5Version) {
                // 记录应用版本号
                PreferencesUtils.putInt(this, KEY_H5_VERSION, configVersion);
            }

            // 离线文件不存在时，copy并解压
            if (!checkIfH5FilesExist()) {
                // Copy and unzip run as a scheduler task. The ready flag is set, and the zip
                // deleted, only after unzip returns without throwing.
                startTask(new CallBack.SchedulerCallBack() {
                    @Override
                    public void handler(MessageAction msgAction) {
                        copyH5FromAssetToFiles();
                        try {
                            unzipFiles(TKWebActivity.this, configVersion);
                            // 解压完成
                            mIsH5FilesReady = true;
                            // 删除压缩包
                            deleteZipFiles(TKWebActivity.this, configVersion);
                            // 回调回去，开始加载H5文件夹内离线文件
                            msgAction.transferAction(0, null, new H5FilesReadyCallback());
                        } catch (Exception e) {
                            // Failure is logged and mIsH5FilesReady stays false, so later urls
                            // keep being cached; www is removed so that the next start copies and
                            // unzips again.
                            Logger.info("解压失败：" + e.getMessage());
                            FileUtils.deleteFile(getH5DirPath(TKWebActivity.this));
                        }
                    }
                });
            } else {
                mIsH5FilesReady = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 判断离线文件解压文件是否存在
     *
     * @return
     */
    private boolean checkIfH5FilesExist() {
        // Creates www if it is missing. Any entry in it, file or directory, counts as files being
        // present.
        File storeFolder = new File(getH5DirPath(this));
        if (!storeFolder.exists()) {
            storeFolder.mkdirs();
        }
        String[] h5Files = storeFolder.list();

        if (null != h5Files && h5Files.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 创建view
     *
     * @return
     */
    private View createView() {
        // 新建带键盘监听的根布局
        mRootLayout = new IMELinearLayoutForWeb(this);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mRootLayout.setBackgroundColor(Color.WHITE);
        // 窗口不随键盘缩放：可见区域底部比屏幕高度少四分之一以上时键盘弹出，恢复时键盘消失
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                mRootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = ScreenUtils.getScreenHeight(TKWebActivity.this);
                // Example: a 1920 px screen with its visible bottom at 1000 gives 920 > 480, so
                // the keyboard counts as shown; a bottom at 1900 gives 20, so hidden. The
                // callbacks fire only when this state flips, not on every layout pass.
                boolean isShown = screenHeight - visibleFrame.bottom > screenHeight / 4;
                if (isShown != mIsSoftKeyboardShown) {
                    mIsSoftKeyboardShown = isShown;
                    if (isShown) {
                        onSoftKeyboardOpen();
                    } else {
                        onSoftKeyboardClose();
                    }
                }
            }
        });

        // 包含webview和伪键盘区（用以键盘显示时缩减webview的高度）
        mWebLayout = new LinearLayout(this);
        mWebLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mWebLayout.setOrientation(LinearLayout.VERTICAL);
        mWebLayout.setBackgroundColor(Color.WHITE);
        // 初始化标题栏
        mTitleBar = new FrameLayout(this);
        // 初始化web组件
        appView = new TKWebView(this);
        // 初始化伪键盘
        mFakeKeyboard = new View(this);

        mTitleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        appView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        appView.getSettings().setJavaScriptEnabled(true);// 启用js
        appView.getSettings().setDomStorageEnabled(true); // 启用DOM缓存
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();// 设置缓存的路径
        appView.getSettings().setAppCachePath(appCachePath);
        appView.getSettings().setAllowFileAccess(true); // 允许访问文件
        appView.getSettings().setAppCacheEnabled(true);// 启用h5缓存
        appView.getSettings().setDatabaseEnabled(true);// 启用数据库
        appView.setVerticalScrollBarEnabled(false);

        mFakeKeyboard.setId(3145730);
        mFakeKeyboard.setBackgroundColor(Color.WHITE);

        // The spacer is 250dp tall, the same keyboard height that onSoftKeyboardOpen subtracts
        // from the screen.
        mFakeKeyboard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dp2Px(250)));

        mWebLayout.addView(mTitleBar);
        mWebLayout.addView(appView);
        // The spacer is not added here. onSoftKeyboardOpen appends it below the web view and
        // onSoftKeyboardClose removes it.
        mRootLayout.addView(mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return mRootLayout;
    }

    /**
     * 软键盘弹出回调
     */
    protected void onSoftKeyboardOpen() {
        Point touchPoint = new Point(((int) mRootLayout.touchPoint.x), ((int) mRootLayout.touchPoint.y));
        int yFromBottom = ScreenUtils.getScreenHeight(this) - touchPoint.y;
        if (yFromBottom < dp2Px(300)) {// 触摸点靠近屏幕底部
            // Example at density 3 on a 1920 px screen: a touch at y 1700 is 220 px from the
            // bottom, which is under 900. scrollHeight = 1700 + 150 - (1920 - 750) = 680, so the
            // web view loses 680 px and the 750 px spacer follows it. Touches 300dp or more above
            // the bottom change nothing.
            int scrollHeight = touchPoint.y + dp2Px(50) - (ScreenUtils.getScreenHeight(this) - dp2Px(250));

            appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mWebLayout.getHeight() - scrollHeight));
            mWebLayout.addView(mFakeKeyboard);
        }
    }

    /**
     * 键盘消失
     */
    protected void onSoftKeyboardClose() {
        // Restores full height and drops the spacer. removeView does nothing if the spacer was
        // never added.
        appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // 删除假键盘
        mWebLayout.removeView(mFakeKeyboard);
    }

    /**
     * 调用js接口发消息
     *
     * @param msg
     */
    public void callMessage(AppMsg msg) {
        if (null == msg) {
            return;
        }
        // The routing keys go onto the message's JSON, or onto a new object when the message has
        // none. If any put fails, the whole message is dropped.
        JSONObject param = msg.getMessage();
        if (null == param) {
            param = new JSONObject();
        }
        try {
            param.put("moduleName", msg.getModuleName());
            param.put("childModuleName", msg.getChildModuleName());
            param.put("funcNo", msg.getMsgId());
        } catch (JSONException e) {
            Logger.info(this.getClass(), "callMessage 消息转换异常，此消息将被抛弃");
            return;
        }
        Log.i("", "------------callMessage: " + param.toString());
        // The JSON text is inlined as the argument of the page's global callMessage function, e.g.
        // javascript:callMessage({"moduleName":...,"funcNo":...}).
        appView.loadUrl("javascript:callMessage(" + param.toString() + ")");
    }

    /**
     * 添加js、java桥接
     *
     * @param jsInterface
     */
    protected void addJavascriptInterface(BasicJSInterface jsInterface) {
        if (null != appView && null != jsInterface) {
            // Page scripts reach this object under the global name external.
            appView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        }
    }

    /**
     * 添加js、java桥接
     *
     * @param jsInterface
     */
    protected void addJavascriptInterface(Object jsInterface, String name) {
        if (null != appView && null != jsInterface) {
            appView.addJavascriptInterface(jsInterface, name);
        }
    }

    protected void loadUrl(String url) {
        if (!StringUtils.isBlank(url)) {
            if (mIsWebViewReady) {
                if (mIsUseLocalFiles && mIsH5FilesReady) {
                    appView.loadUrl("file://" + getH5DirPath(this) + File.separator + url);
                } else if (!mIsUseLocalFiles) {
                    appView.loadUrl(url);
                } else {
                    // 离线文件未就绪，先缓存url
                    mCacheUrl = url;
                }
            } else {
                mCacheUrl = url;
            }
        }
    }

    /**
     * 设置标题栏样式
     *
     * @param view
     */
    protected void setTitleBar(View view) {
        if (null != view) {
            mTitleBar.addView(view);
        }
    }

    /**
     * 获取文件存储的位置：包下的files目录
     */
    private static String getFileStoragePlace(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * assets下的 m-版本号.zip 复制到 files/www/版本号.zip
     */
    private void copyH5FromAssetToFiles() {
        // Example: version 5 copies asset m-5.zip to <filesDir>/www/5.zip. Failure is only logged,
        // and unzip then finds no zip and throws.
        int configVersion = ConfigStore.getIntConfigValue("system", "H5_VERSION");
        StringBuffer sbDestFilePath = new StringBuffer();
        sbDestFilePath.append(TKWebActivity.getFileStoragePlace(this)).append(File.separator);
        sbDestFilePath.append(DIR_H5_FILES).append(File.separator);
        sbDestFilePath.append(configVersion).append(H5_UPDATE_FILE_EXTENSION);

        // 在assets目录下的离线文件
        StringBuffer assetFileName = new StringBuffer();
        // The asset name and the destination use the same configured version that onCreate passes
        // to unzipFiles and deleteZipFiles.
        assetFileName.append("m-").append(configVersion).append(H5_UPDATE_FILE_EXTENSION);

        try {
            FileUtils.copyAssetFile(this, assetFileName.toString(), sbDestFilePath.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(this.getClass(), "H5文件包不存在：" + assetFileName.toString());
        }
    }

    /**
     * 解压文件
     *
     * @param versionCode
     */
    public static void unzipFiles(Context context, int versionCode) {
        // Throws RuntimeException for a missing zip or an IOException during unzip; the task in
        // onCreate catches both.
        String destFilePath = getH5ZipFilePath(context, versionCode);
        File destFile = new File(destFilePath);
        if (!destFile.exists()) {
            throw new RuntimeException(versionCode + "版本的压缩包文件不存在");
        }

        try {
            FileUtils.unzipFile(destFile, getH5DirPath(context));
        } catch (IOException e) {
            throw new RuntimeException("解压" + versionCode + "版本的压缩包文件失败");
        }
    }

    /**
     * 删除zip压缩包
     *
     * @param context
     * @param versionCode
     */
    public static void deleteZipFiles(Context context, int versionCode) {
        String destFilePath = getH5ZipFilePath(context, versionCode);
        File file = new File(destFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除解压过的文件
     *
     * @param context
     */
    public static void deleteUnzippedFiles(Context context) {
        // Only subdirectories of www are removed. Plain files, such as a zip not yet unpacked,
        // stay.
        File file = new File(getH5DirPath(context));
        String[] files = file.list();
        if (null != files && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File f = new File(file, files[i]);
                if (f.isDirectory()) {
                    FileUtils.deleteFile(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 获取解压包文件路径
     *
     * @param context
     */
    public static String getH5ZipFilePath(Context context, int versionCode) {
        StringBuffer sbPath = new StringBuffer();
        sbPath.append(TKWebActivity.getFileStoragePlace(context)).append(File.separator);
        sbPath.append(DIR_H5_FILES).append(File.separator);
        sbPath.append(versionCode).append(H5_UPDATE_FILE_EXTENSION);

        return sbPath.toString();
    }

    /**
     * 获取解压后存放文件路径
     *
     * @param context
     */
    public static String getH5DirPath(Context context) {
        // Uses the same root as getH5ZipFilePath, so the zip sits inside the directory it unpacks
        // into.
        StringBuffer sbPath = new StringBuffer();
        sbPath.append(TKWebActivity.getFileStoragePlace(context)).append(File.separator);
        sbPath.append(DIR_H5_FILES);

        return sbPath.toString();
    }

    class H5FilesReadyCallback implements CallBack.MessageCallBack {

        @Override
        public void handler(Context context, int what, Bundle data) {
            // Loads only when a url was cached while the files were missing and the web view is
            // marked ready.
            if (!StringUtils.isBlank(mCacheUrl) && mIsWebViewReady) {
                loadUrl(mCacheUrl);
            }
        }
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    protected int dp2Px(int dp) {
        // The int cast truncates toward zero, e.g. 1.5 px becomes 1.
        return (int) ScreenUtils.dpToPx(this, dp);
    }

    public void setUseLocalFiles(boolean isUseLocalFiles) {
        mIsUseLocalFiles = isUseLocalFiles;
    }
}
