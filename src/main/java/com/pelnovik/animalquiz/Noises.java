package com.pelnovik.animalquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Quiz screen that plays an animal noise and asks the player to pick the matching animal from
 * three picture buttons. Each of the 15 questions is asked at most once per visit, and answering
 * all 15 correctly opens the WinningNoise screen.
 */
public class Noises extends Activity {

    private TextView home;
    private Button btnAnswer1;
    private Button btnAnswer2;
    private Button btnAnswer3;
    private ImageView background;
    private int correctAnswer;
    private int dbQuestion;
    private int questionNum;
    private Button btnQuit;
    private Button btnRepeat;
    public MediaPlayer mp;
    private Context myContext;
    /**
     * Question numbers already asked during this visit. The list has no duplicates and grows by
     * one per question until it holds all 15.
     */
    ArrayList<Integer> questionArray;
    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noises);

        mAdView = findViewById(R.id.ad);
        // Requests from the emulator and the listed device are marked as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
        // start loading the ad in the background
        mAdView.loadAd(adRequest);

        //activate the volume control of this activity
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //initialize the arraylist to keep track of questions
        questionArray = new ArrayList<Integer>();
        questionArray.clear();

        //load the database
        DatabaseHelperHomes myDbHelper = new DatabaseHelperHomes(this);
        myContext = this;

        //create the database
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");

        }
        //open the database
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        //get a random question
        getQuestionNum();

        //query the database
        Cursor c = myDbHelper.getQuestion(questionNum);
        if (c !=null) {
            c.moveToFirst();}

        //retrieve the question data
        dbQuestion = c.getInt(1);
        int answer1 = c.getInt(2);
        int answer2 = c.getInt(3);
        int answer3 = c.getInt(4);
        correctAnswer = c.getInt(5);

        if(c != null){
            c.close();}
        if(myDbHelper != null){
            myDbHelper.close();}

        //connect the layout elements to the java variables
        btnAnswer1 = findViewById(R.id.BtnNoise1);
        btnAnswer2 = findViewById(R.id.BtnNoise2);
        btnAnswer3 = findViewById(R.id.BtnNoise3);
        background = findViewById(R.id.noisebackground);
        home = findViewById(R.id.home);
        btnQuit = findViewById(R.id.BtnQuit);

        //set the audio to play
        getAnimalNoise(dbQuestion);
        //set the pictures for the buttons
        setBtn1Image(answer1);
        setBtn2Image(answer2);
        setBtn3Image(answer3);

        //quit button closes the Noises activity
        btnQuit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Noises.this.finish();
            }
        });

        //button to repeat playing the audio
        btnRepeat = findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Taps during playback are ignored. Otherwise a fresh player is built, because a
                // player may already have been stopped or released by an answer tap or onPause.
                if(mp == null || !mp.isPlaying()){
                    if (mp != null) {
                        mp.release();}
                    getAnimalNoise(dbQuestion);
                    checkVolume();
                    mp.start();}
            }});

        //button 1 is pressed
        btnAnswer1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //stop playing audio if it's currently playing
                if (mp != null && mp.isPlaying()) {
                    mp.stop();}

                //the player guessed right
                if (correctAnswer == 1) {
                    smilyToast();

                    //play ding sound
                    if (mp !=null) {
                        mp.release();}
                    // The old player is released first so that only one MediaPlayer holds audio
                    // resources at a time. A newly created player starts at full volume, so
                    // checkVolume must run after it is assigned.
                    mp = MediaPlayer.create(myContext,R.raw.ding);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();

                    //load next question when the ding is done playing
                    while(mp.isPlaying()){
                        SystemClock.sleep(100);}

                    nextQuestion();

                //the player picked the wrong animal
                } else {
                    if(mp != null){
                        mp.release();}
                    frownyToast();
                    mp = MediaPlayer.create(myContext,R.raw.clang);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();

                }
            }
        });

        //button 2 is pressed
        btnAnswer2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //stop playing audio if it's currently playing
                if (mp != null && mp.isPlaying()) {
                    mp.stop();}
                //correct answers
                if (correctAnswer == 2) {
                    smilyToast();

                    //play ding sound
                    if(mp != null){
                        mp.release();}
                    mp = MediaPlayer.create(myContext,R.raw.ding);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();

                    //load next question when the ding is done playing
                    while(mp.isPlaying()){
                        SystemClock.sleep(100);}

                    nextQuestion();

                //wrong answers
                } else {
                    if(mp != null){
                        mp.release();}
                    frownyToast();
                    mp = MediaPlayer.create(myContext,R.raw.clang);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();
                }
            }
        });

        //button 3 is pressed
        btnAnswer3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //stop playing audio if it's currently playing
                if (mp != null && mp.isPlaying()) {
                    mp.stop();}

                //correct answers
                if (correctAnswer == 3) {
                    smilyToast();

                    //play ding sound
                    if (mp != null) {
                        mp.release();}
                    mp = MediaPlayer.create(myContext,R.raw.ding);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();

                    //load next question when the ding is done playing
                    while (mp.isPlaying()) {
                        SystemClock.sleep(100);}

                    nextQuestion();

                //wrong answers
                } else {
                    if(mp !=null){
                        mp.release();}
                    frownyToast();
                    mp = MediaPlayer.create(myContext,R.raw.clang);
                    mp.setLooping(false);
                    checkVolume();
                    mp.start();
                }
            }
        });

        //once the layout and listeners are set up, start the audio
        checkVolume();
        mp.start();
    }

    //resume ads
    @Override
    public void onResume(){
        super.onResume();
        mAdView.resume();
    }

    //pause ads, close audio if needed
    @Override
    public void onPause(){

        // The ad is paused before the activity itself is paused.
        mAdView.pause();

        // The player is stopped and released only if it is still playing, and then dropped. A
        // finished player stays assigned to mp until it is replaced or onDestroy releases it.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
        super.onPause();
    }

    //destroy ads
    @Override
    public void onDestroy() {
        // Ad resources are freed before the activity is torn down.
        mAdView.destroy();
        if (mp != null) {
            mp.release();}
        super.onDestroy();
    }

    //set the audio to be the relevant animal sound
    public void getAnimalNoise(int noise){

        // Only sound numbers 1 to 15 create a player. Any other value leaves mp as it was, so
        // later calls act on whatever player it already held.
        switch(noise) {

            case 1:
                mp = MediaPlayer.create(this, R.raw.dog);
                mp.setLooping(false);
                break;

            case 2:
                mp = MediaPlayer.create(this, R.raw.cat);
                mp.setLooping(false);
                break;

            case 3:
                mp = MediaPlayer.create(this, R.raw.frog);
                mp.setLooping(false);
                break;

            case 4:
                mp = MediaPlayer.create(this, R.raw.pig);
                mp.setLooping(false);
                break;

            case 5:
                mp = MediaPlayer.create(this, R.raw.horse);
                mp.setLooping(false);
                break;

            case 6:
                mp = MediaPlayer.create(this, R.raw.snake);
                mp.setLooping(false);
                break;

            case 7:
                mp = MediaPlayer.create(this, R.raw.bee);
                mp.setLooping(false);
                break;

            case 8:
                mp = MediaPlayer.create(this, R.raw.cow);
                mp.setLooping(false);
                break;

            case 9:
                mp = MediaPlayer.create(this, R.raw.bird);
                mp.setLooping(false);
                break;

            case 10:
                mp = MediaPlayer.create(this, R.raw.elephant);
                mp.setLooping(false);
                break;

            case 11:
                mp = MediaPlayer.create(this, R.raw.duck);
                mp.setLooping(false);
                break;

            case 12:
                mp = MediaPlayer.create(this, R.raw.monkey);
                mp.setLooping(false);
                break;

            case 13:
                mp = MediaPlayer.create(this, R.raw.rooster);
                mp.setLooping(false);
                break;

            case 14:
                mp = MediaPlayer.create(this, R.raw.sheep);
                mp.setLooping(false);
                break;

            case 15:
                mp = MediaPlayer.create(this, R.raw.lion);
                mp.setLooping(false);
                break;
        }
    }

    //randomly select a number between 1 and 15 for the question
    public void getQuestionNum(){

        //if all the questions have been answered correctly
        Random r = new Random();
        // Fifteen used numbers means every question from 1 to 15 has been asked, so -1 is returned
        // as the signal that the quiz is over. nextQuestion checks for exactly this value.
        if(questionArray.size() == 15){questionNum = -1;}
        else{
            //pick a random number from 1 to 15
            questionNum = r.nextInt( 15);
            questionNum++;
            if(questionArray.size() == 0){
                questionArray.add(questionNum);
            } else {

            //get a new random number if the one picked was already used
            while (questionArray.contains(questionNum)) {
                questionNum = r.nextInt(15);
                questionNum++;
            }

            //save the random number in the list of used questions
            questionArray.add(questionNum);
        }
        }
    }

    //loads the next question and reactivates the animal buttons
    public void nextQuestion(){

        //load the database
        // Each question opens its own helper and closes it once the row has been read, so no
        // connection stays open between questions.
        DatabaseHelperHomes myDbHelper = new DatabaseHelperHomes(this);

        //create the database
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");

        }
        //open the database
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        //generate a random question number
        getQuestionNum();

        //questionNum == -1 when all 15 questions have been answered correctly
        if(questionNum == -1){
            myDbHelper.close();
            finish();
            Intent in = new Intent(this, WinningNoise.class);
            startActivity(in);

        //questionNum != -1, so load a new question
        } else{
            //query the database for the question data
            Cursor c = myDbHelper.getQuestion(questionNum);
            if (c !=null) {
                c.moveToFirst();}


            //retrieve the question data
            dbQuestion = c.getInt(1);
            int answer1 = c.getInt(2);
            int answer2 = c.getInt(3);
            int answer3 = c.getInt(4);
            correctAnswer = c.getInt(5);

            if(c != null){
                c.close();}
            if(myDbHelper != null){
                myDbHelper.close();}


            //release audio
            if (mp != null) {
                mp.release();

            }
            //load new audio
            getAnimalNoise(dbQuestion);
            //set the images for the animal buttons
            setBtn1Image(answer1);
            setBtn2Image(answer2);
            setBtn3Image(answer3);

            //randomly change the background
            Random r = new Random();
            // nextInt(5) yields 0 to 4, one value for each of the five background cases below.
            int bg = r.nextInt(5);
            switch (bg) {
                case 0:
                    background.setBackgroundResource(R.drawable.red_background);
                    break;
                case 1:
                    background.setBackgroundResource(R.drawable.purple_background);
                    break;
                case 2:
                    background.setBackgroundResource(R.drawable.blue_background);
                    break;
                case 3:
                    background.setBackgroundResource(R.drawable.orange_background);
                    break;
                case 4:
                    background.setBackgroundResource(R.drawable.green_background);
                    break;
            }

            //check that the volume isn't mute
            checkVolume();
            //start the audio
            mp.start();
            //reactivate the animal buttons
            btnAnswer1.setEnabled(true);
            btnAnswer2.setEnabled(true);
            btnAnswer3.setEnabled(true);
        }
    }

    //check that device isn't on mute. If it is, mute this audio file
    private void checkVolume(){

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only silent mode is handled. In vibrate or normal mode the player keeps whatever volume
        // it already has. This works on the current mp, so it must be called after each new player
        // is created and before it starts.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                //mute
                mp.setVolume(0f,0f);
                break;
        }
    }

    //feedback for a wrong answer (currently does nothing)
    private void frownyToast(){

    }

    //feedback for a right answer
    private void smilyToast(){

        //disable the buttons while the ding sound plays
        btnAnswer1.setEnabled(false);
        btnAnswer2.setEnabled(false);
        btnAnswer3.setEnabled(false);
    }

    //set btn3 to the correct animal image
    public void setBtn3Image(int imgNum){

        // Picture numbers use the same 1 to 15 animal order as getAnimalNoise. Values outside that
        // range leave the button's picture unchanged.
        switch (imgNum) {
            case 1:
                btnAnswer3.setBackgroundResource(R.drawable.dog_button);
                break;
            case 2:
                btnAnswer3.setBackgroundResource(R.drawable.cat_button);
                break;
            case 3:
                btnAnswer3.setBackgroundResource(R.drawable.frog_button);
                break;
            case 4:
                btnAnswer3.setBackgroundResource(R.drawable.pig_button);
                break;
            case 5:
                btnAnswer3.setBackgroundResource(R.drawable.horse_button);
                break;
            case 6:
                btnAnswer3.setBackgroundResource(R.drawable.snake_button);
                break;
            case 7:
                btnAnswer3.setBackgroundResource(R.drawable.bee_button);
                break;
            case 8:
                btnAnswer3.setBackgroundResource(R.drawable.cow_button);
                break;
            case 9:
                btnAnswer3.setBackgroundResource(R.drawable.bird_button);
                break;
            case 10:
                btnAnswer3.setBackgroundResource(R.drawable.elephant_button);
                break;
            case 11:
                btnAnswer3.setBackgroundResource(R.drawable.duck_button);
                break;
            case 12:
                btnAnswer3.setBackgroundResource(R.drawable.monkey_button);
                break;
            case 13:
                btnAnswer3.setBackgroundResource(R.drawable.rooster_button);
                break;
            case 14:
                btnAnswer3.setBackgroundResource(R.drawable.sheep_button);
                break;
            case 15:
                btnAnswer3.setBackgroundResource(R.drawable.lion_button);
                break;

        }
    }

    //set btn2 to the correct animal image
    public void setBtn2Image(int imgNum){
        switch(imgNum) {
            case 1:
                btnAnswer2.setBackgroundResource(R.drawable.dog_button);
                break;

            case 2:
                btnAnswer2.setBackgroundResource(R.drawable.cat_button);
                break;

            case 3:
                btnAnswer2.setBackgroundResource(R.drawable.frog_button);
                break;

            case 4:
                btnAnswer2.setBackgroundResource(R.drawable.pig_button);
                break;

            case 5:
                btnAnswer2.setBackgroundResource(R.drawable.horse_button);
                break;

            case 6:
                btnAnswer2.setBackgroundResource(R.drawable.snake_button);
                break;

            case 7:
                btnAnswer2.setBackgroundResource(R.drawable.bee_button);
                break;

            case 8:
                btnAnswer2.setBackgroundResource(R.drawable.cow_button);
                break;

            case 9:
                btnAnswer2.setBackgroundResource(R.drawable.bird_button);
                break;

            case 10:
                btnAnswer2.setBackgroundResource(R.drawable.elephant_button);
                break;

            case 11:
                btnAnswer2.setBackgroundResource(R.drawable.duck_button);
                break;

            case 12:
                btnAnswer2.setBackgroundResource(R.drawable.monkey_button);
                break;

            case 13:
                btnAnswer2.setBackgroundResource(R.drawable.rooster_button);
                break;

            case 14:
                btnAnswer2.setBackgroundResource(R.drawable.sheep_button);
                break;

            case 15:
                btnAnswer2.setBackgroundResource(R.drawable.lion_button);
                break;
        }
    }

    //set btn1 to the correct animal image
    public void setBtn1Image(int imgNum){

        switch(imgNum){
            case 1:
                btnAnswer1.setBackgroundResource(R.drawable.dog_button);
                break;

            case 2:
                btnAnswer1.setBackgroundResource(R.drawable.cat_button);
                break;

            case 3:
                btnAnswer1.setBackgroundResource(R.drawable.frog_button);
                break;

            case 4:
                btnAnswer1.setBackgroundResource(R.drawable.pig_button);
                break;

            case 5:
                btnAnswer1.setBackgroundResource(R.drawable.horse_button);
                break;

            case 6:
                btnAnswer1.setBackgroundResource(R.drawable.snake_button);
                break;

            case 7:
                btnAnswer1.setBackgroundResource(R.drawable.bee_button);
                break;

            case 8:
                btnAnswer1.setBackgroundResource(R.drawable.cow_button);
                break;

            case 9:
                btnAnswer1.setBackgroundResource(R.drawable.bird_button);
                break;

            case 10:
                btnAnswer1.setBackgroundResource(R.drawable.elephant_button);
                break;

            case 11:
                btnAnswer1.setBackgroundResource(R.drawable.duck_button);
                break;

            case 12:
                btnAnswer1.setBackgroundResource(R.drawable.monkey_button);
                break;

            case 13:
                btnAnswer1.setBackgroundResource(R.drawable.rooster_button);
                break;

            case 14:
                btnAnswer1.setBackgroundResource(R.drawable.sheep_button);
                break;

            case 15:
                btnAnswer1.setBackgroundResource(R.drawable.lion_button);
                break;
        }
    }
}
