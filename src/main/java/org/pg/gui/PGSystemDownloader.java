/*
 * Shows download progress for a single file in a dialog that cannot be cancelled with the back
 * key. The constructor builds a titleless, centered, semi-transparent layout from resources looked
 * up by name and shows it at once. StartDownload hands a PGMultiResumeDownTask to
 * PGRequestManager, with a listener that rewrites the single text view as the download state
 * changes. On success, the listener clears PublishActivity's downloading flag, calls LoadObb, and
 * asks PGSystemDownloaderHelper to post a close message, which dismisses this dialog.
 */
package org.pg.gui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.pg.gui.downloader.PGDownLoadStateListener;
import org.pg.gui.downloader.PGMultiResumeDownTask;
import org.pg.gui.downloader.PGRequestManager;
import org.pg.publish.PublishActivity;

public class PGSystemDownloader extends Dialog{

	private Window myDialogWindow;
	private WindowManager.LayoutParams myLayoutParams;
	/**
	 * Kept in a field so the progress callback can read the task's fileLength.
	 */
	PGMultiResumeDownTask multiResumeDownTask;
	private static final String TAG = "PGEngine";
	private RelativeLayout mProgressLayout;
	private TextView myTitleTextView;
	private Context context;
	public PGSystemDownloader(Context context) {
		super(context);
		// Because the dialog is not cancelable, it stays until dismiss is called, as
		// PGSystemDownloaderHelper.Close does.
		super.setCancelable(false);
		this.context = context;
		InitUI(context);
		show();
	}
	/**
	 * Looks up a resource by name and type in the app's own package; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	private int GetResID(String resname ,String restype ) {
		return this.getContext().getResources().getIdentifier(resname,
				restype, this.getContext().getPackageName());
	}
	public void StartDownload(String url,String localpath){
		multiResumeDownTask = new PGMultiResumeDownTask(context, url,localpath,TAG,new PGDownLoadStateListener(){
			@Override
			public void OnDownLoadStart(long fileLength) {
				PublishActivity.isDownloading = true;
			}

			@Override
			public void OnDownLoadProcessChange(long process) {
				Log.i(TAG,"process:"+process);
				// Converts bytes to megabytes with two divisions by 1024; for example, fileLength
				// 5242880 and process 2621440 display as 2.5M/5.0M.
				float t = (float)(multiResumeDownTask.fileLength)/1024;
				t = t/1024;
				float s = (float)process/1024;
				s = s/1024;
				PGSystemDownloader.this.setTitle(String.format("正在下載：%.1fM/%.1fM",s,t));
			}

			@Override
			public void OnDownLoadResume(long process) {
				PGSystemDownloader.this.setTitle("暫停下載");
			}

			@Override
			public void OnDownLoadFinished(File f) {
				PublishActivity.isDownloading = false;
				PGSystemDownloader.this.setTitle("下載完成");
				
				// Casts the context that PublishActivity exposes to PublishActivity. Closing goes
				// through the helper's handler instead of a direct dismiss.
				PublishActivity activity = (PublishActivity)PublishActivity.getContext();
				activity.LoadObb();
				PGSystemDownloaderHelper.InvokeCloseMessage();
			}

			@Override
			public void OnDownLoadFailed(String error) {
				PublishActivity.isDownloading = false;
				PGSystemDownloader.this.setTitle("下載失敗，錯誤碼：" + error);
			}
			
		});
		PGRequestManager.getInstance().excuteDownTask(multiResumeDownTask);
	}
	private void InitUI(Context context){
		// Must come before setContentView, because Android rejects window feature requests after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mProgressLayout = (RelativeLayout) View.inflate(context, GetResID("pg_gui_downloader_progressbar", "layout"), null);
		myTitleTextView = (TextView) mProgressLayout.findViewById(GetResID("pg_progress_message", "id"));
		
		setContentView(mProgressLayout);
		// Fills myDialogWindow and myLayoutParams, which setDialogSize depends on.
		fitScreen();
		
	}
	
	
	public void setTitle(String title) {
		// Null or empty titles are ignored, so the current text stays; for example, setTitle("")
		// leaves the progress text unchanged.
		if (title != null && title.length() > 0) {
			myTitleTextView.setText(title);
			myTitleTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleSize(float size) {
		myTitleTextView.setTextSize(size);
	}

	public void setTitleColor(int color) {
		myTitleTextView.setTextColor(color);
	}

	public void setDialogBackgroundColor(int color) {
		mProgressLayout.setBackgroundColor(color);
	}

	public void setDialogSize(int width, int height) {
		myLayoutParams.width = width;
		myLayoutParams.height = height;
		myDialogWindow.setAttributes(myLayoutParams);
	}

	private void fitScreen() {
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		myDialogWindow = getWindow();
		myLayoutParams = myDialogWindow.getAttributes();
		myDialogWindow.setGravity(Gravity.CENTER);
		myLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		myLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Makes the whole dialog window 60% opaque.
		myLayoutParams.alpha = 0.6f;
		myDialogWindow.setAttributes(myLayoutParams);
	}
}
