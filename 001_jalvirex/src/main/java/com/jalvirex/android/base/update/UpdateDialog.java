/*
 * Update prompt built in code on the UpdateManager's context: title, description, horizontal
 * progress bar, a text row for progress, and a button row. The texts and whether a "later" button
 * appears are read from the manager once, at construction. The getters expose the progress views
 * and update button for outside code to change.
 */
package com.jalvirex.android.base.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvirex.android.app_engine.utils.CommonUtil;

/**
 * 版本更新对话框：应用名称、更新说明、下载进度，以及更新和（非强制更新时）稍后更新按钮.
 */
public class UpdateDialog extends Dialog {

    private TextView mProgressText;
    private TextView mPercentProgress;
    private ProgressBar mProgressBar;
    private Button mDownloadDone;

    public UpdateDialog(final UpdateManager updateManager) {
        super(updateManager.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so with a forced update no control in the
        // dialog closes it.
        setCancelable(false);
        Context context = getContext();
        // 16 dp of padding, e.g. 32 px at density 2.
        int padding = CommonUtil.dip2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(updateManager.getAppName());
        title.setTextSize(18);
        root.addView(title);

        TextView description = new TextView(context);
        description.setText(updateManager.getUpdateDescription());
        root.addView(description);

        // Horizontal style gives a determinate bar rather than a spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(mProgressBar);

        LinearLayout progressLayout = new LinearLayout(context);
        mProgressText = new TextView(context);
        // Weight 1 lets the progress text fill the row, pushing the percent text to the right end.
        progressLayout.addView(mProgressText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mPercentProgress = new TextView(context);
        progressLayout.addView(mPercentProgress);
        root.addView(progressLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        mDownloadDone = new Button(context);
        mDownloadDone.setText("立即更新");
        mDownloadDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download without dismissing the dialog, which keeps its progress
                // views on screen.
                updateManager.startDownloadTask();
            }
        });
        buttonLayout.addView(mDownloadDone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Only an optional update offers "later", which tells the manager and then closes the
        // dialog.
        if (!updateManager.isForceUpdate()) {
            Button later = new Button(context);
            later.setText("稍后更新");
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateManager.updateLater();
                    dismiss();
                }
            });
            buttonLayout.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttonLayout);
        setContentView(root);
    }

    public TextView getProgressText() {
        return mProgressText;
    }

    public TextView getPercentProgress() {
        return mPercentProgress;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public Button getDownloadDone() {
        return mDownloadDone;
    }
}
