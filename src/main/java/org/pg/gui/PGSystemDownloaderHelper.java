/*
 * Drives the download dialog from any thread by posting messages to a Handler, in the same way as
 * PGSystemDialogHelpler. The constructor stores the context and creates the handler; Invoke*
 * methods pack their arguments into a Bundle and post them. The handler creates a
 * PGSystemDownloader and starts its download, changes its text, or dismisses it. The dialog posts
 * the close message itself when its download finishes.
 */
package org.pg.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PGSystemDownloaderHelper {
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_URL = "url";
	private static final String PARAM_LOCAL_PATH = "localpath";
	/**
	 * Static and replaced on every construction; every Invoke* method posts to the handler from
	 * the latest construction.
	 */
	private static Handler sSystemHandler = null;
	/**
	 * Replaced by each start message, so SetContent and Close act on the newest dialog only.
	 */
	private static WeakReference<PGSystemDownloader> sSystemDownloader = null;
	private static WeakReference<Context> sContext = null;
	public static final int MSG_START_DOWNLOAD = 0;
	public static final int MSG_SET_TITLE = 1;
	public static final int MSG_REMOVE_SYSTEM_WAITING = 2;
	/**
	 * Must run on a Looper thread before any Invoke* call, because the handler binds to the
	 * constructing thread.
	 */
	public PGSystemDownloaderHelper(Context context){
		sContext = new WeakReference<Context>(context);
		InitHandler();
	}
	private static void InitHandler(){
		sSystemHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				synchronized (this){
					switch (msg.what){
					case MSG_START_DOWNLOAD:
						String title = msg.getData().getString(PARAM_TITLE);	
						String url = msg.getData().getString(PARAM_URL);
						String localpath = msg.getData().getString(PARAM_LOCAL_PATH);
						StartDownload(title,url,localpath);
						break;
					case MSG_SET_TITLE:
						String _title = msg.getData().getString(PARAM_TITLE);	
						// The dialog has only one text view, so this title message updates the
						// same text that the progress callbacks overwrite.
						SetContent(_title);
						break;
					case MSG_REMOVE_SYSTEM_WAITING:
						Close();
						break;
					default:
						break;
					}
				}
			
			}
			
		};
	}
	public static void InvokeStartDownloadMessage(String title,String url,String localpath){
		Message msg = new Message();
		msg.what = MSG_START_DOWNLOAD;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		bundle.putString(PARAM_URL, url);
		bundle.putString(PARAM_LOCAL_PATH, localpath);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
		
	}
	private static void StartDownload(String title,String url,String localpath){
		
		// The new dialog shows itself in its constructor. The title set next lasts only until the
		// first progress callback replaces it.
		sSystemDownloader = new WeakReference<PGSystemDownloader>(new PGSystemDownloader(sContext.get()));
		
		sSystemDownloader.get().setTitle(title);
		sSystemDownloader.get().StartDownload(url, localpath);
	}
	public static void SetContent(String content){
		// Runs directly on the caller's thread, not through the handler.
		sSystemDownloader.get().setTitle(content);
	}
	public static void InvokeSetContentMessage(String content){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, content);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	public static void InvokeCloseMessage(){
		// Called by PGSystemDownloader when its download finishes.
		sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_WAITING).sendToTarget();
	}
	private static void Close(){
		if(sSystemDownloader != null && sSystemDownloader.get() != null)
			sSystemDownloader.get().dismiss();
	}
}
