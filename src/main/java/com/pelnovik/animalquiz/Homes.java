/*
 * Runs one round of a matching quiz: each question loads a home picture and three answer pictures
 * from a database row, and the player drags an answer button and releases it above a band at the
 * bottom of the screen. onCreate and nextQuestion follow the same path: getQuestionNum picks an
 * unused question number, DatabaseHelperHomes returns its row, and the set*Image methods map the
 * numbers 1 to 13 onto drawables. The three touch listeners move their button with the finger. On
 * release they either advance through nextQuestion or hide a wrong button. Once all thirteen
 * numbers have been used, nextQuestion finishes this activity and starts Winning. One MediaPlayer
 * field is shared by the sound methods and the lifecycle callbacks, which also pass pause, resume
 * and destroy on to the banner ad.
 */
package com.pelnovik.animalquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Homes extends Activity {
	/**
	 * Finger position recorded on ACTION_DOWN and shared by all three answer listeners; each value
	 * is the touch point inside the button plus offset.
	 */
	int touchX = 0;
	int touchY = 0;
	private Button btnAnswer1;
	/**
	 * Layout params saved at startup; a release inside the bottom zone sets them back on the
	 * button to undo the drag.
	 */
	private ViewGroup.LayoutParams paramsBtn1;
	/**
	 * Both are set in onCreate from dp to pixels: offset is 125dp and correctZone is 175dp, so on
	 * a screen with 2 pixels per dp they become 250 and 350.
	 */
	private int offset = 0;
	private int correctZone = 0;
	private Button btnAnswer2;
	private ViewGroup.LayoutParams paramsBtn2;
	private Button btnAnswer3;
	private ViewGroup.LayoutParams paramsBtn3;
	private Button btnQuit;
	private TextView home;
	private int questionNum;
	private AlertDialog trophyDialog;
	/**
	 * Number 1 to 3 of the button holding the right answer, read from column 5 of the question
	 * row; each listener compares it with its own fixed number.
	 */
	private int correctAnswer; 
	/**
	 * While true, shouldAllowTouch makes the answer listeners skip the gesture and return true.
	 */
	private boolean correctAnswerSelected = false;
	private Context myContext;
	public MediaPlayer mp;
	float slidingX = 0;
	float slidingY = 0;
	/**
	 * Question numbers already shown in this run; getQuestionNum reads its size to tell when all
	 * 13 have been used.
	 */
	ArrayList<Integer> questionArray;
	private AdView mAdView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homes);
		// Look up the AdView as a resource and load a request.
	    mAdView = this.findViewById(R.id.ad);
	    // The emulator and one listed device are registered as test devices, so ads served to them
	    // are test ads.
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("TEST_DEVICE_ID")
	    .build();
	    mAdView.loadAd(adRequest);
	    
	    // Converting from dp keeps the drag offset and release zone the same physical size across
	    // screen densities.
	    final Resources r = this.getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	            125, r.getDisplayMetrics());
	    offset = (int) px;
	    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	            175, r.getDisplayMetrics());
	    correctZone = (int) px;
	    
	    // While this screen is shown, the hardware volume keys adjust the music stream rather than
	    // the ringer.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    questionArray = new ArrayList<Integer>();
	    questionArray.clear();
		
	    Cursor c;
		DatabaseHelperHomes myDbHelper = new DatabaseHelperHomes(this);	
		myContext = this;
		// createDataBase must run before openDataBase; an IOException there is rethrown as an
		// unchecked Error, while an SQLException from opening passes through unchanged.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
				myDbHelper.openDataBase();
		} catch (SQLException sqle){
				throw sqle;
		}
		// Must run after questionArray is created, since it reads it and appends to it; the chosen
		// number is left in questionNum.
		getQuestionNum();
		c = myDbHelper.getQuestion(questionNum);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		// Columns 1 to 5 of the row hold the home picture, the three answer pictures and the
		// correct button number; column 0 is not read. The values are copied out before the cursor
		// and helper are closed.
		int question = c.getInt(1);
		int answer1 = c.getInt(2);
		int answer2 = c.getInt(3);
		int answer3 = c.getInt(4);
		correctAnswer = c.getInt(5);
		
		if (c != null) {
			c.close();
		}
		if (myDbHelper != null) {
			myDbHelper.close();
		}
		
		btnAnswer1=findViewById(R.id.Btn1);
		paramsBtn1 = btnAnswer1.getLayoutParams();
		
		// Dragging moves the button only through View.layout, so its layout params stay unchanged
		// until a release in the bottom zone or a new layout pass.
		btnAnswer1.setOnTouchListener(new View.OnTouchListener() {
			private boolean moving = false;
			
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (shouldAllowTouch()) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN:
						touchX = (int) event.getX() + offset;
						touchY = (int) event.getY() + offset;
					            return true;
				    case MotionEvent.ACTION_MOVE:
				    	// The new left edge is params.width - touchX + rawX, so it moves
				    	// one-for-one with the finger. For example, with width 300, offset 250 and
				    	// a press 40 pixels into the button, touchX is 290, and a finger at raw x
				    	// 500 gives delta -210 and left 510. The vertical position uses height the
				    	// same way.
				    	float delta = touchX - event.getRawX();
						float deltaY = touchY - event.getRawY();
						
						ViewGroup.LayoutParams params = btnAnswer1.getLayoutParams();
						float slidingX = params.width - delta;
						float slidingY = params.height - deltaY;
						btnAnswer1.layout((int) slidingX, (int) slidingY, (int) slidingX + btnAnswer1.getWidth(), (int) slidingY + btnAnswer1.getHeight());
						return true;
					case MotionEvent.ACTION_UP:
						moving = false;
						
						// Released above the bottom zone counts as an answer; otherwise the button snaps back.
						if (event.getRawY() < getWindowManager().getDefaultDisplay().getHeight()-correctZone) {
						// On a display 1920 pixels high with correctZone 350, a release at raw y
						// under 1570 is judged, and a release at 1570 or more is snapped back.
						if (correctAnswer == 1) {
							// nextQuestion runs before the sound, so the next question or the
							// Winning screen is already set up when the chime starts.
							nextQuestion();
							correctAnswerSound();
							smilyToast();
						} else {
							// A wrong button is hidden and disabled for the rest of this question;
							// nextQuestion makes all three visible and enabled again.
							btnAnswer1.setVisibility(View.INVISIBLE);
							btnAnswer1.setEnabled(false);
							wrongAnswerSound();
							frownyToast();
						}
						
				    	}else {
				    		// Setting the saved params triggers a new layout, which puts the
				    		// dragged button back where the layout places it.
				    		btnAnswer1.setLayoutParams(paramsBtn1);
				    	}
						return true;
					default:
						return false;
		    	} }
		        // Reached only when shouldAllowTouch is false, so the gesture is consumed with no
		        // effect.
		        return true;
		    }
		});
		
		btnAnswer2=findViewById(R.id.Btn2);
		paramsBtn2 = btnAnswer2.getLayoutParams();
		
		btnAnswer3=findViewById(R.id.Btn3);
		paramsBtn3 = btnAnswer3.getLayoutParams();
		home = findViewById(R.id.home);
		btnQuit = findViewById(R.id.BtnQuit);
		
		setBackgroundImage(question);
		setBtn1Image(answer1);
		setBtn2Image(answer2);
		setBtn3Image(answer3);
		
		btnQuit.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
		
		
		
		// Same drag-and-release handling as the first button, judged against answer number 2.
		btnAnswer2.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (shouldAllowTouch()) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN:
						touchX = (int) event.getX() + offset;
						touchY = (int) event.getY() + offset;
					            return true;
				    case MotionEvent.ACTION_MOVE:
				    	float delta = touchX - event.getRawX();
						float deltaY = touchY - event.getRawY();
						
						ViewGroup.LayoutParams params = btnAnswer2.getLayoutParams();
						float slidingX = params.width - delta;
						float slidingY = params.height - deltaY;
						btnAnswer2.layout((int) slidingX, (int) slidingY, (int) slidingX + btnAnswer2.getWidth(), (int) slidingY + btnAnswer2.getHeight());
						return true;
					case MotionEvent.ACTION_UP:
						
						if (event.getRawY() < getWindowManager().getDefaultDisplay().getHeight()-correctZone) {
						if (correctAnswer == 2) {
							nextQuestion();
							correctAnswerSound();
							smilyToast();
						} else {
							btnAnswer2.setVisibility(View.INVISIBLE);
							btnAnswer2.setEnabled(false);
							wrongAnswerSound();
							frownyToast();
						}
						
				    	}else {
				    		btnAnswer2.setLayoutParams(paramsBtn2);
				    	}
						return true;
					default:
						return false;
		    	} }
		        return true;
		    }
		});
		
		// Same handling again for the third button, which is correct when correctAnswer is 3.
		btnAnswer3.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (shouldAllowTouch()) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN:
						touchX = (int) event.getX() + offset;
						touchY = (int) event.getY() + offset;
					            return true;
				    case MotionEvent.ACTION_MOVE:
				    	float delta = touchX - event.getRawX();
						float deltaY = touchY - event.getRawY();
						
						ViewGroup.LayoutParams params = btnAnswer3.getLayoutParams();
						float slidingX = params.width - delta;
						float slidingY = params.height - deltaY;
						btnAnswer3.layout((int) slidingX, (int) slidingY, (int) slidingX + btnAnswer3.getWidth(), (int) slidingY + btnAnswer3.getHeight());
						return true;
					case MotionEvent.ACTION_UP:
						
						if (event.getRawY() < getWindowManager().getDefaultDisplay().getHeight()-correctZone) {
						if (correctAnswer == 3) {
							nextQuestion();
							correctAnswerSound();
							smilyToast();
						} else {
							btnAnswer3.setVisibility(View.INVISIBLE);
							btnAnswer3.setEnabled(false);
							wrongAnswerSound();
							frownyToast();
						}
						
				    	}else {
				    		btnAnswer3.setLayoutParams(paramsBtn3);
				    	}
						return true;
					default:
						return false;
		    	} }
		        return true;
		    }
		});
		
		
	}

	/**
	 * The banner ad is resumed and paused together with the activity.
	 */
	@Override
	public void onResume() {
	  super.onResume();
	  mAdView.resume();
	}
	
	@Override
	public void onPause() {
	  mAdView.pause();
	  // The player is released only if it is still playing; a finished player stays held until the
	  // next sound replaces it or onDestroy releases it.
	  if (mp != null) {
		  if (mp.isPlaying()) {
			  mp.stop();
			  mp.release();
			  mp = null;
		  }
	  }
	  super.onPause();
	}
	
	@Override
	public void onDestroy() {
	  // Releases whatever player is still held, including one that finished playing and so was
	  // kept through onPause.
	  mAdView.destroy();
	  if (mp != null) {
		  mp.release();
	  }
	  super.onDestroy();
	}
	
	/**
	 * Disables all three answer buttons without hiding them.
	 */
	private void disableButtons() {
		btnAnswer1.setEnabled(false);
		btnAnswer2.setEnabled(false);
		btnAnswer3.setEnabled(false);
		
	}
	
	/**
	 * Touches are accepted only while correctAnswerSelected is false.
	 */
	private boolean shouldAllowTouch() {
		return !correctAnswerSelected;
	}
	
	/**
	 * Any earlier player is released before a new one is created, so at most one MediaPlayer is
	 * held at a time. In silent ringer mode the chime plays at volume zero, while normal and
	 * vibrate modes leave the default volume.
	 */
	private void correctAnswerSound() {
		correctAnswerSelected = true;
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(myContext, R.raw.ding);
		mp.setLooping(false);
		
		  AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		  switch( am.getRingerMode() ){
		    case AudioManager.RINGER_MODE_NORMAL:
		      //do nothing
		       break;
		    case AudioManager.RINGER_MODE_SILENT:
		      mp.setVolume(0, 0);
		      break;
		    case AudioManager.RINGER_MODE_VIBRATE:
		      break;
		  }
		
		mp.start();
		correctAnswerSelected = false;
	}
	
	/**
	 * Releases and clears any current player, which cuts off a chime still sounding; no sound is
	 * played for a wrong answer.
	 */
	private void wrongAnswerSound() {
	if (mp != null) {
		mp.release();
		mp = null;
	}
	}
	
	/**
	 * Picks a random unused number from 1 to 13 by drawing again until the number is not in
	 * questionArray, then records it. nextInt(13) gives 0 to 12, and the increment shifts that to
	 * 1 to 13. With 12 numbers used, each draw has a 1 in 13 chance of hitting the last free one.
	 * When all 13 are recorded it stores -1 instead and adds nothing.
	 */
	public void getQuestionNum() {
		Random r = new Random();

		if (questionArray.size() == 13) {
			questionNum = -1;
		} else {
			questionNum = r.nextInt(13);
			questionNum++;
			
			if (questionArray.size() == 0) {
				questionArray.add(questionNum);
			} else {
				while(questionArray.contains(questionNum)) {
					questionNum = r.nextInt(13);
					questionNum++;
				}
				questionArray.add(questionNum);
			}
		}
	}
	
	/**
	 * Loads the next question into the existing views or ends the round; each call opens its own
	 * helper in the same order as onCreate.
	 */
	public void nextQuestion() {
		Cursor c;
		DatabaseHelperHomes myDbHelper = new DatabaseHelperHomes(this);	

		try {
			myDbHelper.createDataBase();
	 	} catch (IOException ioe) {
	 		throw new Error("Unable to create database");
	 	}
	 	try {
	 		myDbHelper.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}
		getQuestionNum();
		
		
		// -1 means every question has been asked: the helper is closed and this activity is
		// replaced by Winning. finish only takes effect after this method returns, so
		// startActivity still runs.
		if (questionNum == -1) {
			myDbHelper.close();
			finish();
			Intent in = new Intent(this, Winning.class);
			startActivity(in);
			
		} else {
		c = myDbHelper.getQuestion(questionNum);
		
		if (c != null) {
			c.moveToFirst();
		}
		
		int question = c.getInt(1);
		int answer1 = c.getInt(2);
		int answer2 = c.getInt(3);
		int answer3 = c.getInt(4);
		correctAnswer = c.getInt(5);
		
		if (c != null) {
			c.close();
		}
		if (myDbHelper != null) {
			myDbHelper.close();
		}
		
		setBackgroundImage(question);
		setBtn1Image(answer1);
		setBtn2Image(answer2);
		setBtn3Image(answer3);
		
		// All three buttons are shown and enabled again, undoing any wrong answers from the last
		// question.
		btnAnswer1.setVisibility(View.VISIBLE);
		btnAnswer1.setEnabled(true);
		btnAnswer3.setVisibility(View.VISIBLE);
		btnAnswer3.setEnabled(true);
		btnAnswer2.setVisibility(View.VISIBLE);
		btnAnswer2.setEnabled(true);
		// A new layout puts a button moved by a drag back in its place.
		btnAnswer1.getParent().requestLayout();
		}
		
	}

	private void frownyToast() {
	}
	private void smilyToast() {
	}
	/**
	 * Maps an image number from 1 to 13 to an answer drawable on the third button; any other value
	 * leaves its background as it was. Each animal's number matches the number of its home in
	 * setBackgroundImage, so a question is answered by the button showing the same number as the
	 * home.
	 */
	public void setBtn3Image(int imgNum) {
		switch(imgNum) {
		case(1):
			// Dog
			btnAnswer3.setBackgroundResource(R.drawable.dog_button);
			break;
		case(2):
			// Frog
			btnAnswer3.setBackgroundResource(R.drawable.frog_button);
			break;
		case(3):
			// Bird
			btnAnswer3.setBackgroundResource(R.drawable.bird_button);
			break;
		case(4):
			// Pig
			btnAnswer3.setBackgroundResource(R.drawable.pig_button);
			break;
		case(5):
			// Bear
			btnAnswer3.setBackgroundResource(R.drawable.bear_button);
			break;
		case(6):
			// Fish
			btnAnswer3.setBackgroundResource(R.drawable.fish_button);
			break;
		case(7):
			// Horse
			btnAnswer3.setBackgroundResource(R.drawable.horse_button);
			break;
		case(8):
			// Monkey
			btnAnswer3.setBackgroundResource(R.drawable.monkey_button);
			break;
		case(9):
			// Squirrel
			btnAnswer3.setBackgroundResource(R.drawable.squirrel_button);
			break;
		case(10):
			// Spider
			btnAnswer3.setBackgroundResource(R.drawable.spider_button);
			break;
		case(11):
			// Bee
			btnAnswer3.setBackgroundResource(R.drawable.bee_button);
			break;
		case(12):
			// Penguin
			btnAnswer3.setBackgroundResource(R.drawable.penguin_button);
			break;
		case(13):
			// Shark
			btnAnswer3.setBackgroundResource(R.drawable.shark_button);
			break;
		
	}
	}
	/**
	 * Same mapping as setBtn3Image, applied to the second button.
	 */
	public void setBtn2Image(int imgNum) {
		switch(imgNum) {
		case(1):
			// Dog
			btnAnswer2.setBackgroundResource(R.drawable.dog_button);
			break;
		case(2):
			// Frog
			btnAnswer2.setBackgroundResource(R.drawable.frog_button);
			break;
		case(3):
			// Bird
			btnAnswer2.setBackgroundResource(R.drawable.bird_button);
			break;
		case(4):
			// Pig
			btnAnswer2.setBackgroundResource(R.drawable.pig_button);
			break;
		case(5):
			// Bear
			btnAnswer2.setBackgroundResource(R.drawable.bear_button);
			break;
		case(6):
			// Fish
			btnAnswer2.setBackgroundResource(R.drawable.fish_button);
			break;
		case(7):
			// Horse
			btnAnswer2.setBackgroundResource(R.drawable.horse_button);
			break;
		case(8):
			// Monkey
			btnAnswer2.setBackgroundResource(R.drawable.monkey_button);
			break;
		case(9):
			// Squirrel
			btnAnswer2.setBackgroundResource(R.drawable.squirrel_button);
			break;
		case(10):
			// Spider
			btnAnswer2.setBackgroundResource(R.drawable.spider_button);
			break;
		case(11):
			// Bee
			btnAnswer2.setBackgroundResource(R.drawable.bee_button);
			break;
		case(12):
			// Penguin
			btnAnswer2.setBackgroundResource(R.drawable.penguin_button);
			break;
		case(13):
			// Shark
			btnAnswer2.setBackgroundResource(R.drawable.shark_button);
			break;
		
	}
	}
	/**
	 * Same mapping again, applied to the first button.
	 */
	public void setBtn1Image(int imgNum) {
		switch(imgNum) {
		case(1):
			// Dog
			btnAnswer1.setBackgroundResource(R.drawable.dog_button);
			break;
		case(2):
			// Frog
			btnAnswer1.setBackgroundResource(R.drawable.frog_button);
			break;
		case(3):
			// Bird
			btnAnswer1.setBackgroundResource(R.drawable.bird_button);
			break;
		case(4):
			// Pig
			btnAnswer1.setBackgroundResource(R.drawable.pig_button);
			break;
		case(5):
			// Bear
			btnAnswer1.setBackgroundResource(R.drawable.bear_button);
			break;
		case(6):
			// Fish
			btnAnswer1.setBackgroundResource(R.drawable.fish_button);
			break;
		case(7):
			// Horse
			btnAnswer1.setBackgroundResource(R.drawable.horse_button);
			break;
		case(8):
			// Monkey
			btnAnswer1.setBackgroundResource(R.drawable.monkey_button);
			break;
		case(9):
			// Squirrel
			btnAnswer1.setBackgroundResource(R.drawable.squirrel_button);
			break;
		case(10):
			// Spider
			btnAnswer1.setBackgroundResource(R.drawable.spider_button);
			break;
		case(11):
			// Bee
			btnAnswer1.setBackgroundResource(R.drawable.bee_button);
			break;
		case(12):
			// Penguin
			btnAnswer1.setBackgroundResource(R.drawable.penguin_button);
			break;
		case(13):
			// Shark
			btnAnswer1.setBackgroundResource(R.drawable.shark_button);
			break;
	}
	}
	/**
	 * Sets the home picture on the home view for image numbers 1 to 13; other numbers leave the
	 * view unchanged.
	 */
	public void setBackgroundImage(int imgNum) {
		switch(imgNum) {
			case(1):
				// Dog House
				home.setBackgroundResource(R.drawable.doghouse);
				break;
			case(2):
				// Lillypad
				home.setBackgroundResource(R.drawable.lillypad);
				break;
			case(3):
				// Bird's Nest
				home.setBackgroundResource(R.drawable.birdsnest);
				break;
			case(4):
				// Mud Puddle
				home.setBackgroundResource(R.drawable.mudpuddle);
				break;
			case(5):
				// Cave
				home.setBackgroundResource(R.drawable.cave);
				break;
			case(6):
				// Fish Bowl
				home.setBackgroundResource(R.drawable.fishbowl);
				break;
			case(7):
				// Stable
				home.setBackgroundResource(R.drawable.stable);
				break;
			case(8):
				// Jungle
				home.setBackgroundResource(R.drawable.jungle);
				break;
			case(9):
				// Hole in tree
				home.setBackgroundResource(R.drawable.holeintree);
				break;
			case(10):
				// Spider Web
				home.setBackgroundResource(R.drawable.spiderweb);
				break;
			case(11):
				// Bee Hive
				home.setBackgroundResource(R.drawable.beehive);
				break;
			case(12):
				// Snow House
				home.setBackgroundResource(R.drawable.snow);
				break;
			case(13):
				// The Ocean
				home.setBackgroundResource(R.drawable.ocean);
				break;
		}
	
	}
}
