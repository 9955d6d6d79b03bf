/*
 * Shows and updates a dialog for native code by sending each request through an Android Handler.
 * The public Invoke* methods pack their arguments into a Bundle under fixed keys and post a
 * message. The handler reads the keys back and calls the methods that touch the dialog, so that
 * work runs on the Looper thread that built the handler, whichever thread called Invoke*. The
 * constructor must run first, because it stores the context and creates the handler that every
 * Invoke* method posts to. Button clicks report back to native code through nativeButtonClick.
 */
package org.pg.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class PGSystemDialogHelpler {
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_CONTENT = "content";
	private static final String PARAM_TITLE_POSITIVE = "button_title_positive";
	private static final String PARAM_TITLE_NEGATIVE = "button_title_negtive";
	/**
	 * Implemented in native code; it receives 1 from the positive button listener and 2 from the
	 * negative one, both attached in CreateSystemDialog.
	 */
	private static native void nativeButtonClick(int type);
	/**
	 * Static and replaced on every construction, so all Invoke* calls post to the handler from the
	 * most recently constructed helper.
	 */
	private static Handler sSystemHandler = null;
	/**
	 * Replaced by each create message; RemoveSystemDialog checks for a missing or cleared
	 * reference, while the setters call get() directly.
	 */
	private static WeakReference<PGSystemDialog> sSystemDialog = null;
	private static WeakReference<Context> sContext = null;
	/**
	 * These codes are the msg.what values; the Invoke* senders and the switch in the handler must
	 * use the same numbers.
	 */
	public static final int MSG_CREATE_SYSTEM_DIALOG = 0;
	public static final int MSG_SET_TITLE = 1;
	public static final int MSG_SET_CONTENT = 2;
	public static final int MSG_REMOVE_SYSTEM_DIALOG = 3;
	public static final int MSG_SET_TITLE_POSITIVE = 4;
	public static final int MSG_SET_TITLE_NEGATIVE = 5;
	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler constructor binds
	 * to the current thread's Looper and throws otherwise.
	 */
	public PGSystemDialogHelpler(Context context){
		sContext = new WeakReference<Context>(context);
	
		InitHandler();
	}
	private static void InitHandler(){
		sSystemHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Locks the handler instance itself, so only code synchronizing on this same
				// object is excluded.
				synchronized (this){
					switch (msg.what){
					case MSG_CREATE_SYSTEM_DIALOG:
						// InvokeCreateSystemDialogMessage always puts all four keys, so these
						// reads get the caller's values, which may be null if the caller passed
						// null.
						String title = msg.getData().getString(PARAM_TITLE);	
						String content = msg.getData().getString(PARAM_CONTENT);
						String button_title_positive = msg.getData().getString(PARAM_TITLE_POSITIVE);
						String button_title_negtive = msg.getData().getString(PARAM_TITLE_NEGATIVE);
						CreateSystemDialog(title,content,button_title_positive,button_title_negtive);
						break;
					case MSG_SET_TITLE:
						String _title = msg.getData().getString(PARAM_TITLE);	
						SetTitle(_title);
						break;
					case MSG_SET_CONTENT:
						String _content = msg.getData().getString(PARAM_CONTENT);	
						SetContent(_content);
						break;
					case MSG_REMOVE_SYSTEM_DIALOG:
						RemoveSystemDialog();
						break;
					case MSG_SET_TITLE_POSITIVE:
						String _button_title_positive = msg.getData().getString(PARAM_TITLE_POSITIVE);	
						SetTitlePositive(_button_title_positive);
						break;
					case MSG_SET_TITLE_NEGATIVE:
						String _button_title_negtive = msg.getData().getString(PARAM_TITLE_NEGATIVE);	
						SetTitleNegtive(_button_title_negtive);
						break;
					default:
						break;
					}
				}
			
			}
			
		};
	}
	/**
	 * Only builds and posts the message; the dialog is created later, when the handler processes
	 * it on its Looper thread.
	 */
	public static void InvokeCreateSystemDialogMessage(String title,String content,String button_title_positive,String button_title_negtive){
		Message msg = new Message();
		msg.what = MSG_CREATE_SYSTEM_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		bundle.putString(PARAM_CONTENT, content);
		bundle.putString(PARAM_TITLE_POSITIVE, button_title_positive);
		bundle.putString(PARAM_TITLE_NEGATIVE, button_title_negtive);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
		
	}
	private static void CreateSystemDialog(String title,String content,String button_title_positive,String button_title_negtive){
		
		// Creates a new dialog from the stored context and replaces the reference, so later
		// setters and the remove message act on this newest dialog only.
		sSystemDialog = new WeakReference<PGSystemDialog>(new PGSystemDialog(sContext.get()));
		
		sSystemDialog.get().setTitle(title);
		sSystemDialog.get().setMessage(content);
		// The negative button is only added when a positive button exists
		if(!button_title_positive.equalsIgnoreCase("")){
			sSystemDialog.get().setPositiveButton(button_title_positive, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					nativeButtonClick(1);
				}
			});
			if(!button_title_negtive.equalsIgnoreCase("")){
				sSystemDialog.get().setNegativeButton(button_title_negtive, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						nativeButtonClick(2);
					}
				});
			}
		}
		
	}
	/**
	 * Runs directly on the calling thread; InvokeSetTitleMessage is the variant that goes through
	 * the handler.
	 */
	public static void SetTitle(String title){
		sSystemDialog.get().setTitle(title);
	}
	public static void InvokeSetTitleMessage(String title){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	public static void SetContent(String content){
		sSystemDialog.get().setMessage(content);
	}
	public static void InvokeSetContentMessage(String content){
		Message msg = new Message();
		msg.what = MSG_SET_CONTENT;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_CONTENT, content);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	public static void SetTitlePositive(String pos){
		// Passes a null listener, unlike CreateSystemDialog, which attaches one that calls
		// nativeButtonClick.
		sSystemDialog.get().setPositiveButton(pos, null);
	}
	public static void InvokeSetPositiveMessage(String pos){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE_POSITIVE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_POSITIVE, pos);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	public static void SetTitleNegtive(String neg){
		sSystemDialog.get().setNegativeButton(neg, null);
	}
	public static void InvokeSetNegtiveMessage(String neg){
		Message msg = new Message();
		msg.what = MSG_SET_TITLE_NEGATIVE;
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_NEGATIVE, neg);
		msg.setData(bundle);
		sSystemHandler.sendMessage(msg);
	}
	public static void InvokeRemoveSystemDialogMessage(){
		
		// Takes a pooled message addressed to this handler; no Bundle is needed because removal
		// has no arguments.
		sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_DIALOG).sendToTarget();
	}
	private static void RemoveSystemDialog(){
		// The first check covers the case where no dialog was ever created; the second covers a
		// reference that has been cleared.
		if(sSystemDialog != null && sSystemDialog.get() != null)
			sSystemDialog.get().dismiss();
	}
}
