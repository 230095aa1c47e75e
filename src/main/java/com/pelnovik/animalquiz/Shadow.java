package com.pelnovik.animalquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import util.SingleTouchEventView;

public class Shadow extends Activity{
	
	//Ad banner
	private AdView mAdView;
	
	//Static list of all images
	private Integer[]allAnimals = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	//The questions left to ask
	private ArrayList<Integer>questions=new ArrayList<Integer>();
	private ArrayList<Integer>questionArray = new ArrayList<Integer>();
	//The current question, -1 means finished
	private int questionNum = 0;
	//Correct answer count
	private int correctAnswerCount = 0;
	
	//Question images
	ImageView left1;
	ImageView left2;
	ImageView left3;
	
	//Answer targets
	ImageView right1;
	ImageView right2;
	ImageView right3;
	
	//Track which drawable goes where
	int answer1=0;
	int answer2=0;
	int answer3=0;
	
	private SingleTouchEventView eventView;
	//The map to link question images to answer images
	private HashMap<ImageView, ImageView> answerLinks;
	
	private MediaPlayer mp;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shadow);
		
		final RelativeLayout layout = findViewById(R.id.parent);
		
		// A fresh copy is made for each activity, so removing ids never touches allAnimals.
		questions=new ArrayList<Integer>(Arrays.asList(allAnimals));
		questionArray=new ArrayList<Integer>(Arrays.asList(allAnimals));
		
		//Setup question images
		left1=findViewById(R.id.left1);
		left2=findViewById(R.id.left2);
		left3=findViewById(R.id.left3);
		
		//Setup answer targets
		right1=findViewById(R.id.right1);
		right2=findViewById(R.id.right2);
		right3=findViewById(R.id.right3);
		
		//Setup banner
		mAdView = findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID")
		.build();
		mAdView.loadAd(adRequest);
		
		eventView = findViewById(R.id.eventView);
		
		//Start first round
		getAnimals();
		
		//Extend overlay with event listeners
		eventView.setOnCorrectAnswerListener(new SingleTouchEventView.OnCorrectAnswerListener()
		{
			@Override
			public void onCorrectAnswer(float eventX, float eventY, float startX, float startY) 
			{
				correctAnswerCount++;
				
				if (correctAnswerCount < 3)
				{
					//Find the true animal image and transition to it
					if (isCloseEnough(eventX, eventY, startX, startY, right1))
					{
						transitionToRealAnimal(right1, answer1);
					}
					else if (isCloseEnough(eventX, eventY, startX, startY, right2))
					{
						transitionToRealAnimal(right2, answer2);
					}
					else if (isCloseEnough(eventX, eventY, startX, startY, right3))
					{
						transitionToRealAnimal(right3, answer3);
					}
				}
				
				// The third correct match skips the fade above, because that branch needs a count
				// below 3. It resets the count and starts the next round at once.
				if (correctAnswerCount == 3)
				{
					correctAnswerCount = 0;
					
					//Uncolor the lines
					eventView.resetAnswerPaths();
					
					//Ding
					if (mp != null) {
						mp.release();
					}
					mp = MediaPlayer.create(Shadow.this,R.raw.ding);       
					mp.setLooping(false);
					
					//Mute the ding when the ringer is silent
					AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE); 
					// Only silent mode mutes the ding; vibrate and normal play it at the default
					// volume.
					switch( am.getRingerMode() ){ 
					    case AudioManager.RINGER_MODE_SILENT: 
					       mp.setVolume(0, 0);
					        break; 
					    case AudioManager.RINGER_MODE_VIBRATE: 
					        break; 
					    case AudioManager.RINGER_MODE_NORMAL: 
					        break; 
					}
					
					mp.start();
					
					getAnimals();
					// After the last round, this activity closes and WinningShadow opens.
					if(questionNum==-1){
						finish();
						Intent in = new Intent(Shadow.this,WinningShadow.class);
						startActivity(in);
					}
				}
			}
		});
		
		//Draw the answer lines once the layout is done
		ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
		
		if (viewTreeObserver.isAlive())
		{
			// Views have no size or position until layout is done, so lines linked during onCreate
			// use zeros. This drops them and links them again once real sizes exist. The listener
			// removes itself, so it runs only once.
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout() 
				{
					layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					eventView.resetAnswerPaths();
					linkCorrectAnswers(eventView);
				}
			});
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
	    mAdView.resume();
	}
	
	@Override
	public void onPause()
	{
	    mAdView.pause();
    	// Only a player that is still playing is released here. One that already finished stays
    	// until the next ding replaces it or onDestroy releases it.
    	if (mp!=null && mp.isPlaying()) {
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
	    mAdView.destroy();
	    if (mp != null) {
	    	mp.release();
	    }
	    super.onDestroy();
	}
	
	//Given question coordinate and answer coordinate, find the relative centres and draw the lines
	private void linkCorrectAnswers(SingleTouchEventView eventView)
	{
		for (Map.Entry<ImageView, ImageView> entry : answerLinks.entrySet())
		{
			ImageView question = entry.getKey();
			ImageView answer = entry.getValue();
			
			// The line runs centre to centre. For example, x 100 with width 80 gives a centre x of
			// 140.
			eventView.setStartEndCoordinates(question.getX() + question.getWidth()/2, question.getY() + question.getHeight()/2, answer.getX() + answer.getWidth()/2, answer.getY() + answer.getHeight()/2);
		}
	}
	
	//Check if the event was INSIDE the ImageView
	private boolean isCloseEnough(float x, float y, float startX, float startY, ImageView imageView)
	{
		float startDrawX = imageView.getLeft();
    	float startDrawY = imageView.getTop();
    	float endDrawX = startDrawX + imageView.getWidth();
    	float endDrawY = startDrawY + imageView.getHeight();
    	
    	// The bounds are strict, so a point exactly on an edge is outside. The box uses
    	// getLeft/getTop, the layout position, not getX/getY.
    	return (startDrawX < x && x < endDrawX && startDrawY < y && y < endDrawY) || 
    			(startDrawX < startX && startX < endDrawX && startDrawY < startY && startY < endDrawY);
	}
	
	//Find the correct image and transition the question to that image
	private void transitionToRealAnimal(ImageView imageView, int animalImageIndex)
	{
		// This view is never shown. It only exists to resolve the drawable for the given id.
		ImageView realAnimal = new ImageView(this);
		setImageBackgrounds(animalImageIndex, realAnimal);
		// The return value is not used.
		realAnimal.getBackground();
				
		//Transition ImageViews
		ImageViewAnimatedChange(this,imageView, realAnimal);
		
	}
	
	//Fade out image transition
	public static void ImageViewAnimatedChange(Context c, final ImageView v, final ImageView new_image) {
		final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
		final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
		anim_out.setAnimationListener(new Animation.AnimationListener()
		{
		    @Override
		    public void onAnimationStart(Animation animation) {}
		    @Override
		    public void onAnimationRepeat(Animation animation) {}
		    @Override
		    public void onAnimationEnd(Animation animation) 
		    {
		    	// The background is swapped when the fade-out ends, so the new image appears while
		    	// the view is invisible and then fades in.
		    	v.setBackgroundDrawable(new_image.getBackground());
		    	anim_in.setAnimationListener(new Animation.AnimationListener() 
		    	{
	        	    @Override
	        	    public void onAnimationStart(Animation animation) {}
	        	    @Override
	        	    public void onAnimationRepeat(Animation animation) {}
	        	    @Override
	        	    public void onAnimationEnd(Animation animation) {}
	        	});
		    	v.startAnimation(anim_in);
		    }
		});
		v.startAnimation(anim_out);
	}
	
	//Get the three random shadows to match for each question
	private void getAnimals(){
		int temp;
		Random r=new Random();
		// The pool starts with 15 ids and each round removes three, so there are five rounds. The
		// sixth call finds the pool empty and sets questionNum to -1. Each draw needs the pool
		// size to stay a multiple of three, because nextInt(0) throws.
		if(questions.size()==0){
			questionNum=-1;
		}else{
			temp=r.nextInt(questions.size());
			int question1 = questions.get(temp);
			questions.remove(temp);
			
			temp=r.nextInt(questions.size());
			int question2 = questions.get(temp);
			questions.remove(temp);
			
			temp=r.nextInt(questions.size());
			int question3 = questions.get(temp);
			questions.remove(temp);
			
			ArrayList<Integer> answers = new ArrayList<Integer>();
			answers.add(question1);
			answers.add(question2);
			answers.add(question3);
			
			// The right column is shuffled so its order differs from the left. After this, answerN
			// is the animal whose shadow is shown in rightN.
			Collections.shuffle(answers);
			
			answer1 = answers.get(0);
			answer2 = answers.get(1);
			answer3 = answers.get(2);
			
			//Prepare map of question and answer layouts to link up with lines
			answerLinks = new HashMap<ImageView, ImageView>();
			// The ids are distinct, so indexOf gives the one right slot (0 to 2) that holds this
			// question's shadow. getAnswerImage turns that slot number into the view.
			int answer = answers.indexOf(question1);
			answerLinks.put(left1, getAnswerImage(answer));
			answer = answers.indexOf(question2);
			answerLinks.put(left2, getAnswerImage(answer));
			answer = answers.indexOf(question3);
			answerLinks.put(left3, getAnswerImage(answer));
			
			setImageBackgrounds(question1, left1);
			setImageShadows (answer1,right1);
			
			setImageBackgrounds(question2, left2);
			setImageShadows(answer2,right2);
			
			setImageBackgrounds(question3, left3);
			setImageShadows(answer3,right3);
			
			linkCorrectAnswers(eventView);
		}
	}
	
	//Return the correct ImageView
	private ImageView getAnswerImage(int questionIndex)
	{
		ImageView answerImage = null;
		
		switch (questionIndex)
		{
			case 0:
				answerImage = right1;	
				break;
			case 1:
				answerImage = right2;	
				break;
			case 2:
				answerImage = right3;	
				break;
		}
		return answerImage;
	}
	//Set the backgrounds of the image views
	private void setImageBackgrounds(int imgNum, ImageView imageView){
		// Ids 1 to 15 match allAnimals. Any other value leaves the background unchanged.
		switch(imgNum){
		case 1:
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dog));
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.cat);
			break;
		case 3:
			imageView.setBackgroundResource(R.drawable.frog);
			break;
		case 4:
			imageView.setBackgroundResource(R.drawable.pig);
			break;
		case 5:
			imageView.setBackgroundResource(R.drawable.horse);
			break;
		case 6:
			imageView.setBackgroundResource(R.drawable.snake);
			break;
		case 7:
			imageView.setBackgroundResource(R.drawable.bee);
			break;
		case 8:
			imageView.setBackgroundResource(R.drawable.cow);
			break;
		case 9:
			imageView.setBackgroundResource(R.drawable.bird);
			break;
		case 10:
			imageView.setBackgroundResource(R.drawable.elephant);
			break;
		case 11:
			imageView.setBackgroundResource(R.drawable.duck);
			break;
		case 12:
			imageView.setBackgroundResource(R.drawable.monkey);
			break;
		case 13:
			imageView.setBackgroundResource(R.drawable.rooster);
			break;
		case 14:
			imageView.setBackgroundResource(R.drawable.sheep);
			break;
		case 15:
			imageView.setBackgroundResource(R.drawable.lion);
			break;
		}
		
	}
	
	/**
	 * This uses the same id numbering as setImageBackgrounds, but sets the shadow version of each
	 * drawable.
	 */
	private void setImageShadows(int imgNum, ImageView imageView){
		switch(imgNum){
		case 1:
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dog_shadow));
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.cat_shadow);
			break;
		case 3:
			imageView.setBackgroundResource(R.drawable.frog_shadow);
			break;
		case 4:
			imageView.setBackgroundResource(R.drawable.pig_shadow);
			break;
		case 5:
			imageView.setBackgroundResource(R.drawable.horse_shadow);
			break;
		case 6:
			imageView.setBackgroundResource(R.drawable.snake_shadow);
			break;
		case 7:
			imageView.setBackgroundResource(R.drawable.bee_shadow);
			break;
		case 8:
			imageView.setBackgroundResource(R.drawable.cow_shadow);
			break;
		case 9:
			imageView.setBackgroundResource(R.drawable.bird_shadow);
			break;
		case 10:
			imageView.setBackgroundResource(R.drawable.elephant_shadow);
			break;
		case 11:
			imageView.setBackgroundResource(R.drawable.duck_shadow);
			break;
		case 12:
			imageView.setBackgroundResource(R.drawable.monkey_shadow);
			break;
		case 13:
			imageView.setBackgroundResource(R.drawable.rooster_shadow);
			break;
		case 14:
			imageView.setBackgroundResource(R.drawable.sheep_shadow);
			break;
		case 15:
			imageView.setBackgroundResource(R.drawable.lion_shadow);
			break;
		}
		
	}
}
