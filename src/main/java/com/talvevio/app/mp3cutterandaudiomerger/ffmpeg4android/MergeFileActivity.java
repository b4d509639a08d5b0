/*
 * Merges the audio files passed in the intent into one output file. onCreate reads a list of
 * StringPair items (name first, path second) and an extension, lists the names, and proposes an
 * output name built from the current time. The invoke button picks a free file name in the merge
 * folder and runs StartCommand.start on a background thread, posting button and dialog updates
 * back with runOnUiThread. After a successful merge, and on back press, keepSelection is copied
 * into RingdroidSelectActivity.needsReset before the activity closes. The banner AdView is loaded
 * in onCreate and paused, resumed and destroyed with the activity.
 */
package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.talvevio.app.mp3cutterandaudiomerger.R;
import com.talvevio.app.mp3cutterandaudiomerger.RingdroidSelectActivity;
import com.talvevio.app.mp3cutterandaudiomerger.model.StringPair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

public class MergeFileActivity extends Activity {
	
	/**
	 * Both folders resolve to the same path, and the invoke handler builds that same path again.
	 */
	static String mergeDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged";
	static String outputDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged";

	public String extension;
	
	public Button invokeButton;
	public Button cancelButton;
	
	public ListView mergeListView;
	
	public TextView savedLocationView;
	public TextView saveHintView;
	
	public EditText fileNameEdit;
	public String unusedString;
	public boolean unusedFlag = false;
	
	public ArrayList displayNames;
	public String unusedText;
	public boolean keepSelection = false;
	
	/**
	 * Writes an ffmpeg concat list of the given paths.
	 * Returns the list file's path, "/" if it cannot be opened, or "" if writing fails.
	 */
	public static String writeConcatList(String[] items){
		Writer output;
			// FileOutputStream truncates any existing list, so each call replaces the earlier
			// contents. If createNewFile fails, the error is only logged and opening the stream
			// then returns "/".
			File file = new File(mergeDirectory, "ffmpeg-list.txt");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			} catch (IOException ex) {
				return "/";
			}
			try {
				// Each path is written inside single quotes, one per line, with each quote in it
				// written as '\'' as the concat list needs; an empty array still yields the list
				// file's path.
				for (String line : items){
				    // For example, the path a'b.mp3 is written as file 'a'\''b.mp3'.
				    output.write("file '" + line.replace("'", "'\\''") + "'\n");
				}
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return file.getAbsolutePath();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Reached only when a write throws; the writer and its file are closed.
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
	}
	public ArrayList audioItems;
	String directoryPrefix=""; 
	String logPath = null;

	@Override
	public void onBackPressed() {
		// needsReset always ends up equal to keepSelection, which starts out false.
		if (keepSelection) {
			RingdroidSelectActivity.needsReset = true;
		} else {
			RingdroidSelectActivity.needsReset = false;
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ffmpeg_demo_client_1);
		savedLocationView = (TextView) findViewById(R.id.saved_location);
		fileNameEdit = (EditText) findViewById(R.id.edt_file_name);
		saveHintView = (TextView) findViewById(R.id.save_hint);
		mergeListView = (ListView) findViewById(R.id.list_merge_file);
		// The "data" extra must be an ArrayList of StringPair, and the "extension" extra must be
		// present. If either is missing, size() or getString throws and the activity fails to
		// start.
		audioItems = (ArrayList) getIntent().getSerializableExtra("data");
		extension = getIntent().getExtras().getString("extension");
		displayNames = new ArrayList(audioItems.size());
		for(Object item : audioItems) {
			displayNames.add(((StringPair)item).getFirst());
		}
		mergeListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, displayNames));
		// paths follows displayNames index by index. It is final so that the worker thread started
		// by the invoke button can read it.
		final String[] paths = new String[audioItems.size()];
		for(int i = 0; i < audioItems.size(); i++){
			paths[i] = ((StringPair)audioItems.get(i)).getSecond();
		}
		// A failed mkdirs is ignored here, so a missing folder only shows up later, when a file is
		// written into it.
		try {
			if(!(new File(mergeDirectory).exists())){
				(new File(mergeDirectory)).mkdirs();
			}
		} catch (Exception e) {
		}
		// The trailing slash lets the license folder and log file names be appended directly.
		directoryPrefix = mergeDirectory + '/';
		logPath = directoryPrefix + "vk.log";
		// Calendar.MONTH counts from zero and HOUR uses the twelve-hour clock, with no zero
		// padding. For example, 3:05 pm in the third month gives ..._2_..._3_5_... in the name.
		defaultOutputName = (Calendar.getInstance().get(Calendar.YEAR)) + "_" +
				(Calendar.getInstance().get(Calendar.MONTH)) + "_" +
				(Calendar.getInstance().get(Calendar.DATE)) + "_" +
				(Calendar.getInstance().get(Calendar.HOUR)) + "_" +
				(Calendar.getInstance().get(Calendar.MINUTE)) + "_" +
				(Calendar.getInstance().get(Calendar.SECOND));
		savedLocationView.setText(mergeDirectory);
		fileNameEdit.setText(defaultOutputName);
		/**********************************************************
		 * step1 - copies the license and video files from assets. 
		 */
		// Copy (if needed) the license to local folder on SD card.
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, directoryPrefix);
		// copy (if needed) the video to local folder on SDcard		
		GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, mergeDirectory);
		/**********************************************************
		 * END OF step1
		 */
		
		invokeButton = (Button)findViewById(R.id.invokeButton);
		invokeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String outputFileName = fileNameEdit.getText().toString();
				// The extension comes without its dot ("mp3"). If the name is taken, "-1", "-2"
				// and so on are tried until one is free; for example "a.mp3" exists, so "a-1.mp3"
				// is used.
				File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged", outputFileName + "." + extension);
				int suffix = 1;
				while (outputFile.exists()){
					outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged", outputFileName + "-" + suffix + "." + extension);
					suffix++;
				}
				// The chosen path is final so the worker thread can use it. Another file with that
				// name could still appear before the merge writes it.
				final String outputPath = outputFile.getAbsolutePath();
				new Thread(new Runnable() {
	                @Override
	                public void run() {
	                	// StartCommand.start blocks this thread until the merge returns, so every
	                	// view change goes through runOnUiThread.
	                	int rc = 0;
	                	runOnUiThread(new Runnable() {					
					        @Override
					    public void run() {
					                	invokeButton.setText("OK. Working...");
					                }
					            });
                    	rc = StartCommand.start(MergeFileActivity.this, paths, outputPath);
	                	// Only rc 0 shows the success dialog. Any other rc leaves the button
	                	// reading "OK. Working..." and only makes it visible.
	                	if(rc==0){
	                		runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Any exception while building or showing the dialog is logged
									// with the same "File not found!" message.
									try{
										invokeButton.setText("ffpeg succeeded");
										new AlertDialog.Builder(MergeFileActivity.this)
											.setTitle("Merged successfully")
											.setMessage("Whoa!")
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											    public void onClick(DialogInterface dialog, int which) { 
											    	if (keepSelection){
											    		RingdroidSelectActivity.needsReset = true;
											    	} else {
											    		RingdroidSelectActivity.needsReset = false;
											    	}
											        finish();
											    }
											 }).setIcon(android.R.drawable.ic_dialog_alert)
											 .show();										
									}
									catch (Exception e){
										Log.e(Prefs.TAG,"File not found!");
									}
								}
							});
	                	}
	                    // make text visible
	                	runOnUiThread(new Runnable() {					
					        @Override
					        public void run() {
				                	// Posted for every rc, after the success dialog's runnable
				                	// when rc is 0.
				                	invokeButton.setVisibility(View.VISIBLE);
				                }
				            });
	                }
	            }).start();
				

			}
		});
		
		cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish() does not run onBackPressed, so cancelling leaves
				// RingdroidSelectActivity.needsReset unchanged.
				finish();
			}
		});
		/***************************************************
		 * ffmpeg4android version handling:
		 * checks the license in the work folder.
		 */
		GeneralUtils.isLicenseValid(getApplicationContext(), directoryPrefix);
		
		// Look up the AdView as a resource and load a request.
		adView = (AdView)this.findViewById(R.id.adView);
		
		// Register AdListener.
		adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	Log.i(Prefs.TAG, "Banner: AdLoadListener::onAdLoaded");
		    }
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	Log.e(Prefs.TAG, "Banner: AdLoadListener::onAdFailedToLoad");
		    	// Error codes other than these four produce only the general failure log line
		    	// above.
		    	switch (errorCode) {
		    		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						Log.e(Prefs.TAG, "AdRequest.ERROR_CODE_INTERNAL_ERROR");
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						Log.e(Prefs.TAG, "AdRequest.ERROR_CODE_INVALID_REQUEST");
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						Log.e(Prefs.TAG, "AdRequest.ERROR_CODE_NETWORK_ERROR");
						break;
					case AdRequest.ERROR_CODE_NO_FILL:
						Log.e(Prefs.TAG, "AdRequest.ERROR_CODE_NO_FILL");
						break;
					default:
						break;
				}
		    }
		});
		
		AdRequest adRequest = new AdRequest.Builder()
	    .build();
	
		// Load the adView.
		adView.loadAd(adRequest);
	}
    /**
     * Assigned in onCreate. The lifecycle methods below check for null, so they do nothing before
     * it is set.
     */
    AdView adView;
    
	@Override
	public void onDestroy(){
		super.onDestroy();
	    // Destroy the AdView.
	    if (adView != null) {
	      adView.destroy();
	    }
	}
	
	@Override
	public void onPause(){
		// The ad is paused before the activity pauses and resumed before the activity resumes.
		if (adView != null) {
		      adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume(){
		// Resume the AdView.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}
	
	/**
	 * Built from the clock in onCreate and used as the initial text of the file name field.
	 */
	public String defaultOutputName;


}
