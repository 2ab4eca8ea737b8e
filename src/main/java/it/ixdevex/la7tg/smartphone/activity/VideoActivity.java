/*
 * Plays the video whose address comes in the "videoUrl" intent extra, in a VideoView with media
 * controls, and keeps the playback position across pause and recreation. onPause records the
 * position and stops playback; onSaveInstanceState stores it under "video_position"; onCreate
 * reads it back; onPrepared seeks there and starts playing. The progress bar is shown on every
 * resume and hidden once the player is prepared. A player error shows a dialog with the ERR003
 * message whose close button finishes the activity.
 */
package it.ixdevex.la7tg.smartphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import it.ixdevex.la7tg.R;
import it.ixdevex.la7tg.smartphone.data.ConfigData;

/**
 * Video activity.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener
{
	/** The video position. */
	private int videoPosition = 0;
	
	/** Reference to video view. */
	private VideoView videoView;
	
	/** Reference to progress bar. */
	private ProgressBar videoProgress;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("VideoActivity.onCreate", "savedInstanceState = " + savedInstanceState);
		
		/* 
		 * Finestra a schermo interno; la chiamata deve avvenire prima di setContentView().
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.video);
        
		this.videoView = (VideoView) findViewById(R.id.video);
		this.videoProgress = (ProgressBar) findViewById(R.id.video_progress);

        MediaController mcontroller = new MediaController(this);
        mcontroller.setEnabled(true);
        mcontroller.setAnchorView(videoView);
        mcontroller.setMediaPlayer(videoView);
        
        // The "videoUrl" extra must be present; its value is parsed as given.
        Uri video = Uri.parse(this.getIntent().getStringExtra("videoUrl"));
        Log.d("VideoActivity.onCreate", "video = " + video);

        videoView.setMediaController(mcontroller);
        videoView.setVideoURI(video);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
			public boolean onError(MediaPlayer mediaplayer, int what, int extra)
			{
				Log.d("VideoActivity.onError", " what " + what + " extra " + extra);
				// Returning true below marks the error as handled, so VideoView shows no dialog of
				// its own, only this one.
				new AlertDialog.Builder(VideoActivity.this)
	               .setTitle(R.string.notify)
	               .setMessage(ConfigData.errors.get("ERR003"))
	               .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							VideoActivity.this.finish();
						}
	            	})
	            .show();
				return true;
			}
		});
        
		if(savedInstanceState != null)
		{
			// A missing key gives -1, which makes onPrepared skip the seek and play from the
			// start.
			videoPosition = savedInstanceState.getInt("video_position", -1);
			
			Log.d("VideoActivity.onCreate", "videoPosition = " + videoPosition);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart()
	{
		Log.d("VideoActivity.onRestart", "IN []");
		super.onRestart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		Log.d("VideoActivity.onResume", "IN []");
		super.onResume();
		
		Log.d("VideoActivity.onResume", "VISIBLE");
		// Shown again after each pause, because onPause stopped playback; only onPrepared hides
		// it.
		videoProgress.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		Log.d("VideoActivity.onPause", "IN []");
		super.onPause();
		
		// Read before stopPlayback, because a stopped view no longer reports where playback was.
		videoPosition = videoView.getCurrentPosition();
		Log.d("VideoActivity.onPause", "videoPosition = " + videoPosition);
		
		videoView.stopPlayback();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		Log.d("VideoActivity.onDestroy", "IN []");
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		Log.d("VideoActivity.onStart", "IN []");
		super.onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.d("VideoActivity.onSaveInstanceState", "IN [outState]");
		
		// The view is read only when no position above 0 has been recorded. For example, after
		// onPause stored 42000, 42000 is saved; with 0 the current view position is used.
		if(videoPosition <= 0)
				videoPosition = videoView.getCurrentPosition();
		Log.d("VideoActivity.onSaveInstanceState", "videoPosition = " + videoPosition);
		
		outState.putInt("video_position", videoPosition);
		
		super.onSaveInstanceState(outState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		Log.d("VideoActivity.onStop", "IN []");
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		Log.d("VideoActivity.onPrepared", "IN [mediaPlayer]");
		
		if(videoProgress != null)
			videoProgress.setVisibility(View.GONE);
		
		Log.d("VideoActivity.onPrepared", "videoPosition = " + videoPosition);
		// 0 seeks to the start; only the -1 from a missing key skips the seek.
		if(videoPosition >= 0)
			videoView.seekTo(videoPosition);
			
		// Playback starts after the seek request, so a restored video resumes near where it
		// stopped.
		mediaPlayer.start();
	}
}
