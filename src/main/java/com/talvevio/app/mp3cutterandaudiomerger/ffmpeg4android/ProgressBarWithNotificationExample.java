package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.talvevio.app.mp3cutterandaudiomerger.R;

/**
 * This activity shows how to run FFmpeg from a single button click, and 
 * how to run FFmpeg with a progress bar:
 * there is a Handler, which handles the result
 * of the running FFmpeg-android instance, posts a notification and dismisses the progressDialog.
 * there are 3 "steps":
 * step1 - copies the license and video files from assets and to the SD card.
 * step2 - executes FFmpeg
 * step3 - file cleanups
 */
@SuppressLint("NewApi")
public class ProgressBarWithNotificationExample extends Activity {	
	String workFolder = null; // license and logs location: {app.private.folder}
	String videoFolder = null; // path to video location: {sdcard folder}
	String inputPath = null;
	String logPath = null;
	LoadJNI loader;
	
	public ProgressDialog progressDialog;
	NotificationManager notificationManager;
	Notification.Builder notificationBuilder;
	/**
	 * Static and incremented after every result, so each run posts its own notification instead of
	 * replacing the last one, and the count is shared by all instances.
	 */
	public static int notificationId = 0;
	/**
	 * These values double as msg.arg1 in the handler switch; -2 marks a failure, and the rc goes
	 * in arg2.
	 */
	private final int cancelledCode = -1;
	private final int successCode = 0;
	private boolean running = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ffmpeg_demo_client_3);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.ffmpeg_working));
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new Notification.Builder(this);
		videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videokit/";
		inputPath = videoFolder + "in.mp4";
		Log.i("ffmpeg4android", getString(R.string.app_name) + " version: " + GeneralUtils.getVersionName(getApplicationContext()));
		final Button invokeButton = (Button)findViewById(R.id.invokeButton);
		invokeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				progressDialog.show();
				new Thread(new Runnable() {
                    public void run() {
                    	// Runs on the worker thread; rc -1 is treated as cancelled and any other
                    	// nonzero value as failed.
                    	int rc = StartCommand.start(ProgressBarWithNotificationExample.this);
                    	if (rc == 0) {
	                    	// indicate we switch to step 3
	                    	Message msg = handler.obtainMessage();
					        msg.arg1 = successCode;
	                    	handler.sendMessage(msg);
	                    	// delete temp files when done
	                    	Prefs.deleteTempFiles();
                    	}
                    	else {
                    		Message msg = handler.obtainMessage();
                    		// Temp files are kept when the run is cancelled and deleted on success
                    		// and on failure.
                    		if (rc == -1) {
                    			msg.arg1 = cancelledCode;
                    		}
                    		else {
                    			// If the procedure was not cancelled we delete temp files
                    			Prefs.deleteTempFiles();
                    			msg.arg1 = -2;
                    			msg.arg2 = rc;
                    		}
	                    	handler.sendMessage(msg);                    		
                    	}                    	
                    }
                }).start();
			}
		});
		
		// Work folder for the license and logs
		workFolder = getApplicationContext().getFilesDir() + "/";
		Log.i("ffmpeg4android", "workFolder (license and logs location) path: " + workFolder);
		
		logPath = workFolder + "vk.log";
		Log.i("ffmpeg4android", "vk log (native log) path: " + logPath);
		
		// Copy (if needed) the license to the work folder
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workFolder);
		
		// copy (if needed) the video to local folder on SDcard		
		GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, videoFolder);
		
		// The result is only logged; it never stops the button from starting a run.
		int rc = GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);
		Log.i("ffmpeg4android", "License check RC: " + rc);		
	}
	
	/**
	 * Handler to handle the state of the finished FFmpeg on Android progress 
	 * Steps are:
	 * step1 - prep for step 2
	 * step2 - execute FFmpeg
	 * step3 - clean up and finish app
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// The title is "Done" for all three outcomes; only the content text tells them apart.
        	String title = "Done";
        	String cancelMessage = "Execution was cancelled";
        	String failedMessage = "Execution failed";
        	String successMessage = "Execution was completed successfully";        	
	        	switch(msg.arg1)
	        	{
		        	case successCode:
		        		// API 16 and up use build(), API 11 to 15 use the deprecated
		        		// getNotification(), and below 11 the deprecated constructor and
		        		// setLatestEventInfo are used. Each of the three branches repeats this
		        		// split.
		        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        			// build API 16 - 
		        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        			// notificationManager and notificationBuilder are used only on API
			        			// 11 and up.
			        			notificationManager.notify(notificationId,
			        					  notificationBuilder.setContentTitle(title)
			        					  .setContentText(successMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .build());
		        			}
		        			else {
		        				// for API 11 - 15
			        			@SuppressWarnings("deprecation")
								Notification notification = notificationBuilder.
			        					  setContentTitle(title)
			        					  .setContentText(successMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .getNotification();
			        					notificationManager.notify(notificationId, notification);
		        			}
		        		}
		        		else {
		        			// for API 8 - 10
		        			@SuppressWarnings("deprecation")
							Notification notification = new Notification(
		        					R.drawable.icon, 
		        					successMessage, 
		        					System.currentTimeMillis());
		        			notification.setLatestEventInfo(ProgressBarWithNotificationExample.this, 
		        			          title, 
		        			          successMessage, 
		        			          null);
		        			notificationManager.notify(notificationId, notification);
		        		}
		        		// Runs in every API branch, so the next result gets a new id.
		        		notificationId++;
	        	    break;
		        	case cancelledCode:
		        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        			// build API 16 - 
		        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        			notificationManager.notify(notificationId,
			        					  notificationBuilder.setContentTitle(title)
			        					  .setContentText(cancelMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .build());
		        			}
		        			else {
		        				// for API 11 - 15
			        			@SuppressWarnings("deprecation")
								Notification notification = notificationBuilder.
			        					  setContentTitle(title)
			        					  .setContentText(cancelMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .getNotification();
			        					notificationManager.notify(notificationId, notification);
		        			}
		        		}
		        		else {
		        			// for API 8 - 10
		        			@SuppressWarnings("deprecation")
							Notification notification = new Notification(
		        					R.drawable.icon, 
		        					cancelMessage, 
		        					System.currentTimeMillis());
		        			notification.setLatestEventInfo(ProgressBarWithNotificationExample.this, 
		        			          title, 
		        			          cancelMessage, 
		        			          null);
		        			notificationManager.notify(notificationId, notification);
		        		}
		        		notificationId++;
		        	    break;
		        	default:
		        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        			// build API 16 - 
		        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        			notificationManager.notify(notificationId,
			        					  notificationBuilder.setContentTitle(title)
			        					  .setContentText(failedMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .build());
		        			}
		        			else {
		        				// for API 11 - 15
			        			@SuppressWarnings("deprecation")
								Notification notification = notificationBuilder.
			        					  setContentTitle(title)
			        					  .setContentText(failedMessage)
			        					  .setSmallIcon(R.drawable.icon)
			        					  .getNotification();
			        					notificationManager.notify(notificationId, notification);
		        			}
		        		}
		        		else {
		        			// for API 8 - 10
		        			@SuppressWarnings("deprecation")
							Notification notification = new Notification(
        							R.drawable.icon, 
        							failedMessage, 
        							System.currentTimeMillis());
		        			notification.setLatestEventInfo(ProgressBarWithNotificationExample.this, 
		        			          title, 
		        			          failedMessage, 
		        			          null);
		        			notificationManager.notify(notificationId, notification);
		        		}
		        		notificationId++;
		        		break;
	        	}
	        	// Dismissed after the notification for every result; then processStep is
	        	// called, and its body is empty.
	        	progressDialog.dismiss();	
	        	processStep(ProgressBarWithNotificationExample.this);
        }
    };
    
    static void processStep(ProgressBarWithNotificationExample progressBarExample) {
	}
   
}
