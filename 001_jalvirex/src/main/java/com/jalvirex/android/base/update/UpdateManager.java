/*
 * Checks a configured server endpoint for newer H5 resource or Android package versions, then
 * downloads and applies whichever update wins. startQueryUpdateTask runs queryUpdate on the
 * application scheduler, and queryUpdate posts its outcome to mHandler, which shows an
 * UpdateDialog or reports failure. A download is queued through DownloadManager;
 * DownloadChangeObserver and CompleteReceiver both funnel into sendDownloadChangeMsg, so the
 * dialog's progress is refreshed from one place. On success onDownloadFinish either unzips the H5
 * package and relaunches the app, or installs the APK. The fields mUpdateType, mDownloadUrl,
 * mVersionCode and mDownloadId are written during the query or enqueue and read by the later
 * download steps. The constructor registers a receiver that onDestroy must unregister, and
 * onResume and onPause form a pair.
 */
package com.jalvirex.android.base.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.android.app_engine.engine.TKWebActivity;
import com.jalvirex.android.app_engine.utils.AppUtils;
import com.jalvirex.android.app_engine.utils.DownloadManagerPro;
import com.jalvirex.android.app_engine.utils.FileUtils;
import com.jalvirex.android.app_engine.utils.PackageUtils;
import com.jalvirex.android.app_engine.utils.PreferencesUtils;
import com.jalvirex.android.app_engine.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * 更新类型，0为不更新，1为H5更新，2为整包更新
	 */
	protected static final short UPDATE_TYPE_NO = 0;
	protected static final short UPDATE_TYPE_H5 = 1;
	protected static final short UPDATE_TYPE_NATIVE = 2;

	private static final String DOWNLOAD_FOLDER_NAME = "jalvirex";
	private static final String DOWNLOAD_APK_FILE_NAME = "update.apk";
	private static final String DOWNLOAD_H5_FILE_NAME = "m.zip";
	private static final String H5_UPDATE_FILE_EXTENSION = ".zip";

	/**
	 * Message codes handled by the switch in mHandler; they are sent from scheduler threads, the
	 * content observer and the broadcast receiver.
	 */
	private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 1;
	private static final int MSG_QUERY_VERSION_SUCCESS = 2;
	private static final int MSG_QUERY_VERSION_FAILED = 3;
	private static final int MSG_UPDATE_H5_FILES_COMPLETE = 4;
	private static final int MSG_UPDATE_H5_FILES_FAILED = 5;

	/**
	 * Keeps at most two decimals and drops trailing zeros, e.g. 1.5 becomes "1.5" and 2.0 becomes
	 * "2".
	 */
	private static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	/**
	 * Preference keys under which saveVersionInfo stores the server's latest versions; the public
	 * getters read them back under the same keys, so the literals must match.
	 */
	private static final String LATEST_ANDROID_VERSION_CODE = "latest__android_version_code";
	private static final String LATEST_ANDROID_VERSION_NAME = "latest_android_version_name";
	private static final String LATEST_H5_VERSION_CODE = "latest_h5_version_code";
	private static final String LATEST_H5_VERSION_NAME = "latest_h5_version_name";

	/**
	 * Id returned by enqueue, 0 until a download is started; CompleteReceiver ignores broadcasts
	 * whose id differs from it.
	 */
	private long mDownloadId = 0L;
	/**
	 * Written to KEY_H5_VERSION only after the H5 package has been unzipped.
	 */
	private int mLatestH5Version;
	/**
	 * Version of the chosen update; for H5 it also selects the zip path used by copy, unzip and
	 * delete.
	 */
	private int mVersionCode;
	private Context mContext;
	private CoreApplication mApplication;
	private String mAppName; // 需要更新的应用名称

	private DownloadManager mDownloadManager;
	private DownloadManagerPro mDownloadManagerPro;
	private DownloadChangeObserver mDownloadObserver;
	private CompleteReceiver mCompleteReceiver;

	private UpdateDialog mUpdateDialog;
	private QueryVersionCompleteListener mQueryVersionCompleteListener;

	/**
	 * Raised by queryUpdate, then read by startDownloadTask and onDownloadFinish to pick the
	 * destination file and the finishing step.
	 */
	private short mUpdateType = UPDATE_TYPE_NO;
	/**
	 * True when the chosen section's update_flag is nonzero; exposed through isForceUpdate.
	 */
	private boolean mIsForceUpdate;

	// 版本检测失败时是否提示用户，默认为false，不提示
	private boolean mIsToastWhenQueryFailed = false;

	private String mUpdateDescription;

	private String mDownloadUrl;

	/**
	 * 构造方法
	 * 
	 * @param application
	 *            应用程序对象
	 * @param context
	 *            应用程序上下文，查询更新时使用
	 * @param appName
	 *            需要更新版本的应用名称，通常用于显示提示信息
	 */
	public UpdateManager(CoreApplication application, Context context,
			String appName) {
		// The receiver registered here stays registered until onDestroy, so each instance must be
		// destroyed to avoid leaking it.
		mContext = context;
		mApplication = application;
		mAppName = appName;

		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// The wrapper is used for status and byte queries by id, both in the receiver and in
		// sendDownloadChangeMsg.
		mDownloadManagerPro = new DownloadManagerPro(mDownloadManager);

		// 初始化监听相关变量
		mDownloadObserver = new DownloadChangeObserver();
		mCompleteReceiver = new CompleteReceiver();

		// 在广播接收器中接收下载完成消息
		mContext.registerReceiver(mCompleteReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void onResume() {
		// Watches all download rows so progress can reach the dialog; startDownloadTask also
		// registers this observer.
		mContext.getContentResolver().registerContentObserver(
				DownloadManagerPro.CONTENT_URI, true, mDownloadObserver);
	}

	public void onPause() {
		mContext.getContentResolver().unregisterContentObserver(
				mDownloadObserver);
	}

	public void onDestroy() {
		mContext.unregisterReceiver(mCompleteReceiver);
	}

	/**
	 * 启动版本更新检测任务（包括H5、整包两种更新方式）
	 */
	public void startQueryUpdateTask() {
		// The query does blocking network I/O, so it is handed to the scheduler rather than run on
		// the calling thread.
		mApplication.getScheduler().start(new CallBack.SchedulerCallBack() {

			@Override
			public void handler(MessageAction msgAction) {
				// 判断是否有SD卡
				if (!Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					Logger.info(getClass(), "未检测到SD卡，取消更新检测");
					return;
				}

				// 创建检查更新工作目录
				File downloadFolder = new File(getDownloadFolder());
				if (!downloadFolder.exists()) {
					// mkdir creates only the last path level, relying on the external files
					// directory already existing.
					downloadFolder.mkdir();
				}

				// 执行查询版本操作
				queryUpdate();
			}

		});
	}

	/**
	 * 查询是否需要更新，需要在子线程中调用
	 */
	private void queryUpdate() {
		String url = ConfigStore.getConfigValue("system",
				"URL_QUERY_UPDATE");

		// A missing endpoint is reported through the handler and the method returns at once.
		if (StringUtils.isBlank(url)) {
			sendQueryVersionFailedMsg("未配置版本信息查询接口【system->URL_QUERY_UPDATE】");
			return;
		}

		// 获取当前H5版本，这个版本是H5程序代码实际存在的版本
		int currentH5Version = PreferencesUtils.getInt(mContext,
				TKWebActivity.KEY_H5_VERSION, -1);

		// 从配置文件中获取H5版本号
		int configVersion = ConfigStore.getIntConfigValue(
				"system", "H5_VERSION");

		if (-1 == currentH5Version) {
			PreferencesUtils.putInt(mContext, TKWebActivity.KEY_H5_VERSION, configVersion);
			currentH5Version = configVersion;
		}

		Parameter param = new Parameter();
		param.addParameter("channel", "1");
		param.addParameter("versionsnH5", String.valueOf(currentH5Version));
		param.addParameter("versionsnNative",
				String.valueOf(AppUtils.getVersion(mContext)));

		try {
			// 发送http请求获取要更新数据
			HttpRequest request = new HttpRequest();
			byte[] buffer = request.post(url, param);

			if (null != buffer) {
				// The response bytes are decoded with the configured charset before JSON parsing.
				String strResult = new String(buffer,
						ConfigStore.getConfigValue("system",
								"CHARSET"));

				JSONObject jsonResult = new JSONObject(strResult);

				// 返回数据错误码，错误码为0表示返回数据正确
				int errorCode = jsonResult.optInt("error_no", -1);

				// 返回的错误信息
				String errorMessage = jsonResult.optString("error_info", "");

				if (0 == errorCode) {
					JSONObject h5 = null;
					// Only the first element of the H5 array is considered.
					JSONArray h5Array = jsonResult.optJSONArray("H5");
					JSONObject nativeObj = null;

					// 取json数组中的第一个h5版本信息
					if (null != h5Array && h5Array.length() > 0) {
						h5 = h5Array.getJSONObject(0);
					}

					nativeObj = jsonResult.optJSONObject("Native");

					// The -1 defaults mean an absent section can never compare as newer.
					int h5VersionCode = -1;
					int androidVersionCode = -1;

					String h5VersionName = "";
					String androidVersionName = "";

					if (null != h5) {
						h5VersionCode = h5.getInt("version_code");
						h5VersionName = h5.getString("version_name");
					}

					if (null != nativeObj) {
						androidVersionCode = nativeObj.getInt("version_code");
						androidVersionName = nativeObj
								.getString("version_name");
					}

					// 判断是否需要更新H5资源文件
					if (h5VersionCode > currentH5Version) {
						mUpdateType = UPDATE_TYPE_H5;
					}

					// 判断是否需要更新Android整包，整包更新会覆盖H5更新
					if (androidVersionCode > AppUtils.getVersion(mContext)) {
						mUpdateType = UPDATE_TYPE_NATIVE;
					}

					// 根据更新类型读取对应的更新信息
					if (UPDATE_TYPE_H5 == mUpdateType && null != h5) {

						// 保存H5最新的版本号，在H5文件解压缩完成后保存此版本号，此版本号与当前代码版本号不是一个概念
						mLatestH5Version = h5VersionCode;

						mIsForceUpdate = h5.optInt("update_flag") != 0;

						mUpdateDescription = h5.optString("description", "");

						mVersionCode = h5VersionCode;
						mDownloadUrl = h5.optString("download_url", "");

					} else if (UPDATE_TYPE_NATIVE == mUpdateType && null != nativeObj) {
						mIsForceUpdate = nativeObj.optInt("update_flag") != 0;

						mUpdateDescription = nativeObj.optString("description",
								"");

						mVersionCode = androidVersionCode;

						mDownloadUrl = nativeObj.optString("download_url", "");
					}

					// Success only posts the dialog request; the listener is notified later
					// through updateLater, while the no-update case notifies it right away.
					if (UPDATE_TYPE_NO != mUpdateType) {
						mHandler.sendEmptyMessage(MSG_QUERY_VERSION_SUCCESS);

					} else {
						notifyQueryVersionComplete();
					}

					// Saved whether or not an update was found, so an absent section stores -1 and
					// an empty name.
					saveVersionInfo(androidVersionCode, androidVersionName,
							h5VersionCode, h5VersionName);

				} else {
					sendQueryVersionFailedMsg(errorMessage);

					// 通知版本查询结果
					notifyQueryVersionComplete();
				}

			} else {
				notifyQueryVersionComplete();
				sendQueryVersionFailedMsg("网络连接失败，请检查您的网络设置");
			}
		} catch (Exception e) {
			String cause = "";
			e.printStackTrace();

			if (null != e) {
				cause = "检查版本信息异常，信息: " + e.getMessage();
			} else {
				cause = "检查版本信息异常 ";
			}

			sendQueryVersionFailedMsg(cause);

			// 通知版本查询结果
			notifyQueryVersionComplete();
		}
	}

	private void saveVersionInfo(int androidVersionCode,
			String androidVersionName, int h5VersionCode, String h5VersionName) {
		// Persists the four latest-version values read by the public getters.
		PreferencesUtils.putInt(mContext, LATEST_ANDROID_VERSION_CODE,
				androidVersionCode);
		PreferencesUtils.putString(mContext, LATEST_ANDROID_VERSION_NAME,
				androidVersionName);
		PreferencesUtils
				.putInt(mContext, LATEST_H5_VERSION_CODE, h5VersionCode);
		PreferencesUtils
				.putString(mContext, LATEST_H5_VERSION_NAME, h5VersionName);
	}

	/**
	 * 获取经过更新版本检测后的最新的H5版本号
	 * 
	 * @return
	 */
	public int getLatestH5VersionCode() {
		// Reads the value written by saveVersionInfo during the last query.
		return PreferencesUtils.getInt(mContext, LATEST_H5_VERSION_CODE);
	}

	/**
	 * 获取经过更新版本检测后的最新的Android安装包版本号
	 * 
	 * @return
	 */
	public int getLatestAndroidVersionCode() {
		return PreferencesUtils.getInt(mContext, LATEST_ANDROID_VERSION_CODE);
	}

	/**
	 * 获取经过更新版本检测后的最新的H5版本名称
	 * 
	 * @return
	 */
	public String getLatestH5VersionName() {
		return PreferencesUtils.getString(mContext, LATEST_H5_VERSION_NAME);
	}

	/**
	 * 获取经过更新版本检测后的最新的Android安装包版本名称
	 * 
	 * @return
	 */
	public String getLatestAndroidVersionName() {
		return PreferencesUtils
				.getString(mContext, LATEST_ANDROID_VERSION_NAME);
	}

	private void sendQueryVersionFailedMsg(String cause) {
		// The cause travels as the message object; the handler logs the failure and toasts only
		// when mIsToastWhenQueryFailed is set.
		Message msg = new Message();
		msg.what = MSG_QUERY_VERSION_FAILED;
		msg.obj = cause;
		mHandler.sendMessage(msg);
	}

	/**
	 * 启动下载任务
	 */
	protected void startDownloadTask() {

		// Needs a prior successful query to have filled mDownloadUrl.
		if (StringUtils.isBlank(mDownloadUrl)) {
			Logger.info(getClass(), "启动下载任务失败，原因为下载地址为空");
			return;
		}

		// 创建下载请求
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(mDownloadUrl));

		// NATIVE downloads to the APK path and H5 to the zip name inside the download folder; with
		// no update type nothing is queued.
		if (UPDATE_TYPE_NATIVE == mUpdateType) {
			request.setDestinationUri(Uri.fromFile(new File(getDownloadApkFilePath())));
		} else if (UPDATE_TYPE_H5 == mUpdateType) {
			request.setDestinationUri(Uri.fromFile(new File(getDownloadFolder(), DOWNLOAD_H5_FILE_NAME)));
		} else {
			return;
		}

		// 不在系统下载管理界面中显示此下载任务
		request.setVisibleInDownloadsUi(false);

		try {
			// 开始下载
			mDownloadId = mDownloadManager.enqueue(request);

			mContext.getContentResolver().registerContentObserver(
					DownloadManagerPro.CONTENT_URI, true, mDownloadObserver);

			// 手动发送下载状态改变消息
			sendDownloadChangeMsg();

			Logger.info(getClass(), "启动下载任务成功");
		} catch (Exception e) {
			Logger.info(getClass(), "启动下载任务失败，错误：");
			if (null != e) {
				Logger.info(getClass(), e.getMessage());
			}
		}
	}

	/**
	 * 稍后更新，取消当前下载任务
	 */
	protected void updateLater() {
		// Cancels the queued download, stops progress tracking, and ends the query flow for the
		// listener.
		mDownloadManager.remove(mDownloadId);

		// 取消下载进度观察者
		mContext.getContentResolver().unregisterContentObserver(
				mDownloadObserver);

		// 通知版本检测结果
		notifyQueryVersionComplete();
	}

	/**
	 * H5 文件下载完成，复制更新包到目的路径
	 * 
	 * @return
	 */
	public boolean copyDownloadFileToFiles() {
		// The source path must match the H5 destination used in startDownloadTask; the destination
		// comes from TKWebActivity keyed by mVersionCode.
		StringBuffer sbSourceFilePath = new StringBuffer();
		StringBuffer sbDestFilePath = new StringBuffer();

		sbSourceFilePath.append(mContext.getExternalFilesDir(null))
				.append(File.separator);
		sbSourceFilePath.append(DOWNLOAD_FOLDER_NAME).append(File.separator);
		sbSourceFilePath.append(DOWNLOAD_H5_FILE_NAME);

		sbDestFilePath.append(TKWebActivity.getH5ZipFilePath(mContext,
				mVersionCode));

		try {
			File sourceFile = new File(sbSourceFilePath.toString());
			// A missing download and a failed copy both return false, which onDownloadFinish turns
			// into the failure message.
			if (!sourceFile.exists()) {
				return false;
			}

			// 复制文件
			FileUtils.copyFile(sbSourceFilePath.toString(),
					sbDestFilePath.toString());

			return true;
		} catch (Exception e) {
			if (null != e) {
				Logger.info("复制更新包到目的路径失败，错误：" + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * 获取APK下载完成后的文件路径
	 * 
	 * @return
	 */
	private String getDownloadApkFilePath() {
		// Same folder as getDownloadFolder with the APK name appended; startDownloadTask and the
		// installer both use it.
		StringBuffer sbPath = new StringBuffer();
		sbPath.append(mContext.getExternalFilesDir(null)).append(
				File.separator);
		sbPath.append(DOWNLOAD_FOLDER_NAME).append(File.separator);
		sbPath.append(DOWNLOAD_APK_FILE_NAME);

		return sbPath.toString();
	}

	/**
	 * 获取下载工作中的文件夹路径，下载文件即存在此路径
	 * 
	 * @return
	 */
	private String getDownloadFolder() {
		// Parent of both downloaded files; created by startQueryUpdateTask when absent.
		StringBuffer sbPath = new StringBuffer();
		sbPath.append(mContext.getExternalFilesDir(null)).append(
				File.separator);
		sbPath.append(DOWNLOAD_FOLDER_NAME);

		return sbPath.toString();
	}

	/**
	 * 下载监听类，实时更新界面上下载进度
	 */
	class DownloadChangeObserver extends ContentObserver {

		/**
		 * Passing mHandler makes onChange run on that handler's thread.
		 */
		public DownloadChangeObserver() {
			super(mHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			sendDownloadChangeMsg();
		}
	}

	/**
	 * 下载完成广播接收器
	 * 
	 */
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast fires for every download, so it is filtered by id with -1 as the
			// default.
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == mDownloadId) {
				// 手动发送下载状态改变消息
				sendDownloadChangeMsg();

				// Only a successful status finishes the update; other final states are shown by
				// the progress message branch.
				if (mDownloadManagerPro.getStatusById(mDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					onDownloadFinish();
				}
			}
		}
	}

	/**
	 * 更新文件下载完成
	 */
	private void onDownloadFinish() {
		// H5 path runs on the scheduler: copy, remove old unzipped files, unzip, remove the zip,
		// and only then store the new version, so a failure before that leaves the stored version
		// unchanged.
		if (UPDATE_TYPE_H5 == mUpdateType) {
			mApplication.getScheduler().start(new CallBack.SchedulerCallBack() {
				@Override
				public void handler(MessageAction msgAction) {
					if (!copyDownloadFileToFiles()) {
						Logger.info("从SD卡复制更新包到目的路径失败");
						mHandler.sendEmptyMessage(MSG_UPDATE_H5_FILES_FAILED);
						return;
					}

					try {
						// 删除旧的H5文件夹
						TKWebActivity.deleteUnzippedFiles(mContext);

						// 解压缩H5文件
						TKWebActivity.unzipFiles(mContext, mVersionCode);

						// 删除H5更新包
						TKWebActivity.deleteZipFiles(mContext, mVersionCode);

						// 更新SharedPreferences中的H5版本号
						PreferencesUtils.putInt(mContext, TKWebActivity.KEY_H5_VERSION,
								mLatestH5Version);

						mHandler.sendEmptyMessage(MSG_UPDATE_H5_FILES_COMPLETE);
					} catch (Exception e) {
						if (null != e) {
							Logger.info("解压更新包失败：" + e.getMessage());
						}
						mHandler.sendEmptyMessage(MSG_UPDATE_H5_FILES_FAILED);
					}
				}
			});
		} else if (UPDATE_TYPE_NATIVE == mUpdateType) {
			// The native path closes the dialog and hands the downloaded APK to the installer.
			mUpdateDialog.dismiss();
			PackageUtils.installNormal(mContext, getDownloadApkFilePath());
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the manager; the dialog
	 * and toasts need that to be the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_PROGRESS_CHANGE:
				if (null == mUpdateDialog || !mUpdateDialog.isShowing()) {
					return;
				}

				// The code treats arg1 as bytes so far, arg2 as the total, and the object as the
				// DownloadManager status.
				int status = (Integer) msg.obj;
				if (isDownloading(status)) {
					// A negative total, as when the size is not yet known, shows zero of zero.
					if (msg.arg2 < 0) {
						mUpdateDialog.getProgressText().setText("已完成：0M/0M");
						break;
					}

					StringBuffer hint = new StringBuffer();
					hint.append("已完成：");
					// Example: 1572864 of 3145728 bytes shows "1.5M/3M" and "50%".
					hint.append(getAppSize(msg.arg1)).append("/")
							.append(getAppSize(msg.arg2));

					mUpdateDialog.getProgressText().setText(hint.toString());

					mUpdateDialog.getPercentProgress().setText(
							getPercent(msg.arg1, msg.arg2));

					mUpdateDialog.getProgressBar().setMax(msg.arg2);
					mUpdateDialog.getProgressBar().setProgress(msg.arg1);
				} else {
					// A finished but unsuccessful download shows the failure text and calls
					// updateLater, which cancels it and notifies the listener.
					if (status != DownloadManager.STATUS_SUCCESSFUL) {
						mUpdateDialog.getProgressText().setText("下载失败");
						mUpdateDialog.getDownloadDone().setText("重新下载");
						updateLater();
					}
				}
				break;

			case MSG_QUERY_VERSION_SUCCESS:
				// A new dialog is built on each successful query, holding this manager for its
				// data.
				mUpdateDialog = new UpdateDialog(UpdateManager.this);
				mUpdateDialog.show();
				break;

			case MSG_QUERY_VERSION_FAILED:
				Logger.info(getClass(), "检测版本更新失败");
				if (mIsToastWhenQueryFailed) {
					Toast.makeText(mContext, "检测版本更新失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case MSG_UPDATE_H5_FILES_COMPLETE:
				if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
					mUpdateDialog.dismiss();
				}

				// Exits and relaunches the launch activity with CLEAR_TOP, so the app starts again
				// over the newly unzipped files.
				mApplication.exit();

				Intent i = mContext.getPackageManager()
						.getLaunchIntentForPackage(mContext.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(i);
				break;

			case MSG_UPDATE_H5_FILES_FAILED:
				if (null != mUpdateDialog && mUpdateDialog.isShowing()) {
					mUpdateDialog.dismiss();
				}

				Toast.makeText(mContext, "安装更新包时出现错误", Toast.LENGTH_SHORT)
						.show();
				// On failure the app exits without relaunching.
				mApplication.exit();
				break;

			default:
				break;
			}
		}
	};

	private void notifyQueryVersionComplete() {
		// The listener is optional; with none set, completion is silent.
		if (null != mQueryVersionCompleteListener) {
			mQueryVersionCompleteListener.onComplete();
		}
	}

	/**
	 * 手动触发下载状态改变事件，通知更新进度条
	 */
	public void sendDownloadChangeMsg() {
		// Queries the current bytes and status for mDownloadId; called from the observer, the
		// receiver and startDownloadTask.
		int[] bytesAndStatus = mDownloadManagerPro.getBytesAndStatus(mDownloadId);
		mHandler.sendMessage(mHandler.obtainMessage(
				MSG_DOWNLOAD_PROGRESS_CHANGE, bytesAndStatus[0],
				bytesAndStatus[1], bytesAndStatus[2]));
	}

	public static boolean isDownloading(int downloadManagerStatus) {
		// Pending, running and paused count as in progress; successful and failed do not.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	/**
	 * 把字节换算成M，K
	 * 
	 * @param size
	 * @return
	 */
	public static CharSequence getAppSize(long size) {
		// Example: 0 gives "0M", 512 gives "512B", 1536 gives "1.5K", 1048576 gives "1M".
		if (size <= 0) {
			return "0M";
		} else if (size >= 1024 * 1024) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / (1024 * 1024)))
					.append("M");
		} else if (size >= 1024) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / (1024))).append(
					"K");
		} else {
			return size + "B";
		}
	}

	/**
	 * 计算下载百分比
	 * 
	 * @param progress
	 * @param max
	 * @return
	 */
	public static String getPercent(long progress, long max) {
		int rate = 0;
		// Truncates rather than rounds, e.g. 2 of 3 gives "66%"; progress above max caps at 100
		// and non-positive inputs give 0.
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) (((double) progress / (double) max) * 100);
			}
		} else {
			rate = 0;
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}

	/**
	 * 设置版本查询完毕调用的接口
	 * 
	 * @param queryVersionCompleteListener
	 */
	public void setQueryVersionCompleteListener(
			QueryVersionCompleteListener queryVersionCompleteListener) {
		// Set before startQueryUpdateTask so the no-update and failure outcomes are not missed.
		mQueryVersionCompleteListener = queryVersionCompleteListener;
	}

	public Context getContext() {
		return mContext;
	}

	public String getAppName() {
		return mAppName;
	}

	/**
	 * Only meaningful after a query has selected an update section.
	 */
	public boolean isForceUpdate() {
		return mIsForceUpdate;
	}

	public String getUpdateDescription() {
		return mUpdateDescription;
	}

	/**
	 * Returns one of the three UPDATE_TYPE values.
	 */
	public short getUpdateType() {
		return mUpdateType;
	}

	/**
	 * 版本检测结束后调用的监听器
	 * 
	 */
	public interface QueryVersionCompleteListener {
		/**
		 * 版本检测结束后调用的方法
		 */
		public void onComplete();
	}

	/**
	 * 设置在版本检测失败时是否弹提示框
	 * 
	 * @param isToastWhenQueryFailed
	 *            默认为false，在版本检测失败时不进行提示
	 */
	public void setToastWhenQueryFailed(boolean isToastWhenQueryFailed) {
		// Controls only the toast; failures are logged either way.
		mIsToastWhenQueryFailed = isToastWhenQueryFailed;
	}
}
