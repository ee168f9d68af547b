package com.belvevik.android.zombietakedown;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.belvevik.android.Sounds;
import com.belvevik.android.Vibrator;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread to manage the state, animation and game logic of the screen
 *
 */
public class GameScreenViewThread extends Thread {
	
	//////////////////////////////////////////////
	//	instance variables to manage the game   //
    //////////////////////////////////////////////
	
    public static final int STATE_TITLE = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_GAMEOVER = 3;
    public static final int STATE_PLAYAGAIN = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PREPARE = 6;
    public static final int STATE_FINALE = 6;
    public static final int STATE_INSTRUCTIONS = 7;

    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_DOWN = 6;
    public static final int DIRECTION_LEFT = 9;
    public static final int DIRECTION_NONE = 12;

    //used to access images as a resource in the project directory
    private Resources res;
    //used to access the vibrator functionality, this calls back to the main activity
    private ZombieTakedown zombieTakedown;
    
    // zombie board images, these static so they can be called before instantiating
    private static Bitmap mInstructions = null;
    private static Bitmap mBackgroundImage = null;
    private static Bitmap graveLayer = null;
    private static Bitmap graveLayerBack = null;
    private static Bitmap mBackgroundImageBlur = null;
    
    private Rect locationScreen = new Rect();
    private Rect location = new Rect();
    private Rect locationScoreTitle = new Rect();
    private Rect locationLife = new Rect();
    private Rect locationTimeBonus = new Rect();
    
    // icon drawables, these static so they can be called before instantiating
    private static BitmapDrawable mScore = null;
    private static BitmapDrawable mLife = null;
    private static BitmapDrawable mScoreBonusHundred = null;
    private static BitmapDrawable mScoreBonusHundredNeg = null;
    private static BitmapDrawable mScoreBonusFifty = null;
    private static BitmapDrawable mScoreBonusTwentyFive = null;
    private static BitmapDrawable mScoreBonusLoseLife = null;
    private static BitmapDrawable mTick = null;

    private static BitmapDrawable numbers = null;
    private static BitmapDrawable numbersbig = null;
    private Rect source = new Rect();
    private Rect sourceGO = new Rect();
    private Rect location2 = new Rect();
    private Rect location2GO = new Rect();

    //Game Over Images
    private static BitmapDrawable mGameOver = null;
    private static BitmapDrawable mYourScore = null;
    private static BitmapDrawable mPlayAgain = null;
    private static BitmapDrawable mBackToMain = null;

    private static BitmapDrawable timeBonusImg = null;
    private static BitmapDrawable countOneImg = null;
    private static BitmapDrawable countTwoImg = null;
    private static BitmapDrawable countThreeImg = null;

    private static BitmapDrawable[] headExplodes = null;
    private static BitmapDrawable[] zombieAnims = null;
    private static BitmapDrawable[] superZombieAnims = null;
    private static BitmapDrawable[] superZombieExplosionsAnims = null;
    private static BitmapDrawable[] goodZombieAnims = null;

    //random number for seeding
    public static Random randomGenerator = new Random();
    
    //instantiate a new paint object
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // store the queued events that we need to process in the next game tick
    protected ConcurrentLinkedQueue<ShotEvent> shots = new ConcurrentLinkedQueue<ShotEvent>();
    protected ConcurrentLinkedQueue<Splatter> splatters = new ConcurrentLinkedQueue<Splatter>();
    protected ConcurrentLinkedQueue<Explosion> explosions = new ConcurrentLinkedQueue<Explosion>();
    protected ConcurrentLinkedQueue<GameEvent> mEventQueue = new ConcurrentLinkedQueue<GameEvent>();

    
    /**
    * Frames per second for the game.
    */
    private static int framesPerSecond = 30;
    /**
     * Integer division gives 33 ms per frame, so the loop actually aims at about 30.3 frames per
     * second, not exactly 30.
     */
    private static int skipTicks = 1000 / framesPerSecond;

    /**
     * x, y & size values, having them in an array makes it easy
     * to loop through and calculate each position. The values
     * are recalculated in the constructor below.
    */
    private Integer[] zombiePositions =
    {
        70, 142, 75,
        185, 145, 50,
        265, 135, 40,
        300, 175, 120,
        382, 152, 50,
        430, 135, 50
    };

    // background height & width, set in the constructor
    public int canvasHeight = 320;
    public int canvasWidth = 533;

    private SurfaceHolder mSurfaceHolder;

    private volatile boolean mRun = false;
    private int sleepTime = 0;
    /**
     * Only differences between two int-truncated millisecond readings are used for sleeping, and
     * those stay correct across the truncation. run() sets this value again before the first
     * frame.
     */
    private int nextGameTick = (int) System.currentTimeMillis();
    private int waitPeriod = 5000;

    // create the zombies
    private Zombie[] zombies;

    private int zombieIndex;

    //for playing again
    private int playAgainCounter;

    //for effects such as mild screen shake
    private Countdown screenShock;

    //introduce ratios of super and good zombies
    public int regularRatio;
    public int superRatio;
    public int goodRatio;
    
    //music class
    public Sounds sounds;
    
    // values used for animating zoom in and zoom our of instructions
	private int startZoom;
	private int startZoomIndex;

    // values used to store the scores and display them ontop of game
    private int number;
    private GameEvent event;
    private int digits;
    private int widthGO;
    private int topGO;
    private int leftScoreGO;
    int width;
    private int top;

    //instatiate a new vibrate class
    public Vibrator vibrator;

    //create new direction var
    public int mDirection;

    /**
    * The state of the game, one of the STATE_ constants.
    */
    public int mState;

    // store the number of lives remaining
    public int lives;
    
    // store the number of seconds of game play left
    private int timer;
    
    // store the time right now
    private int clocknew;
    
    // store the count down
    private int clockdown;
    
    //store the seconds that the game has been running
    private int clockup;
    
    // store countdown si game can start
    private int prepareCount;
    
    // store the number of active zombies
    public int activeZombies;
    
    // store the maximum number of zombies
    public int activeZombieLimit;

    //store the score
    private final SharedPreferences app_preferences;
    private int topScore;

    // we need this constructor to have access to values
    // for max width and height this are passed via
    // SurfaceChanged
    public GameScreenViewThread(SurfaceHolder surfaceHolder, Context context, int width, int height, Handler handler) {

        mSurfaceHolder = surfaceHolder;

        //create max x and y values to calculate positions
        canvasWidth = width;
        canvasHeight = height;

        // The context must be the ZombieTakedown activity. The cast below throws otherwise, and
        // sounds and vibrator are both taken from that activity.
        this.res = context.getResources();

        //get access to the whole app
        zombieTakedown = (ZombieTakedown) context;

        //calculate the positions of all the zombies based on the canvas
        zombiePositions[0] = (int)(canvasWidth * 0.5875f);
        // Each zombie uses three entries: x, y and size. x and y are fractions of the canvas. For
        // example, on a 533 x 320 canvas the first zombie sits at (313, 168).
        zombiePositions[1] = (int)(canvasHeight * 0.525f);
        // The size entries are fixed pixel values and do not scale with the canvas. Only x and y
        // follow the surface size.
        zombiePositions[2] = 50;
        
        zombiePositions[3] = (int)(canvasWidth * 0.33333333f);
        zombiePositions[4] = (int)(canvasHeight * 0.546875f);
        zombiePositions[5] = 60;
        
        zombiePositions[6] = (int)(canvasWidth * 0.8958333f);
        zombiePositions[7] = (int)(canvasHeight * 0.5f);
        zombiePositions[8] = 60;

        zombiePositions[9] =  (int)(canvasWidth * 0.114583336f);
        zombiePositions[10] = (int)(canvasHeight * 0.625f);
        zombiePositions[11] = 80;

        zombiePositions[12] = (int)(canvasWidth * 0.75f);
        zombiePositions[13] = (int)(canvasHeight * 0.65625f);
        zombiePositions[14] = 80;
        
        zombiePositions[15] = (int)(canvasWidth * 0.447916666f);
        zombiePositions[16] = (int)(canvasHeight * 0.8125f);
        zombiePositions[17] = 120;

        //start drawing from the first zombie
        zombieIndex = 0;

        //create counter
        playAgainCounter = 0;

        // set the ratios of good and super zombies
        regularRatio = 1;
        superRatio = 1;
        goodRatio = 1;

        // create sounds class
        sounds = zombieTakedown.sounds;

        // create vibrator
        vibrator = zombieTakedown.vibrator;

        //create screenShock object
        screenShock = new Countdown();

        // test if the instructions image has been initialised
        if (mInstructions == null)
        {
        	// These statics are decoded only while null, so they keep the scaling from the first
        	// constructor call. A later thread with a different surface size reuses bitmaps scaled
        	// to the first size.
        	mInstructions = BitmapFactory.decodeResource(res, R.drawable.ins);
        	// The image is scaled to the full canvas so it can be drawn with a null source
        	// rectangle into locationScreen.
        	mInstructions = Bitmap.createScaledBitmap(mInstructions, width, height, true);
        }
        else
        {
        	Log.v("ZT","mBackgroundImage ALREADY SET");
        }
        
        // test if the game background has been initialised
        if (mBackgroundImage == null)
        {
        	Log.v("ZT","mBackgroundImage was NULL");
        	mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.cemetary2);
        	mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, true);
        }
        else
        {
        	Log.v("ZT","mBackgroundImage ALREADY SET");
        }
        
        // test if the game background has been initialised
        if (mBackgroundImageBlur == null)
        {
        	mBackgroundImageBlur = BitmapFactory.decodeResource(res, R.drawable.cemetaryblur);
        	mBackgroundImageBlur = Bitmap.createScaledBitmap(mBackgroundImageBlur, width, height, true);
        }
        else
        {
        	Log.v("ZT","mBackgroundBlur ALREADY SET");
        }
        
        // test if the game background has been initialised
        if (graveLayer == null)
        {
        	graveLayer = BitmapFactory.decodeResource(res, R.drawable.gravelayer);
        	graveLayer = Bitmap.createScaledBitmap(graveLayer, width, height, true);
        }
        else
        {
        	Log.v("ZT","gravelayer ALREADY SET");
        }

        // test if the game background has been initialised
        if (graveLayerBack == null)
        {
        	graveLayerBack = BitmapFactory.decodeResource(res, R.drawable.gravelayer2);
        	graveLayerBack = Bitmap.createScaledBitmap(graveLayerBack, width, height, true);
        }
        else
        {
        	Log.v("ZT","gravelayerbank ALREADY SET");
        }
        
        // test if the life drawable has been initialised
        if (mLife == null)
        {
        	// Every resource loaded this way must be a bitmap image, or the BitmapDrawable cast
        	// throws.
        	mLife = (BitmapDrawable) context.getResources().getDrawable(R.drawable.life);
        }
        
        // test if the score title drawable has been initialised
        if (mScore == null)
        {
        	mScore = (BitmapDrawable) context.getResources().getDrawable(R.drawable.score);
        }
        
        // test if the hundred negative drawable has been initialised
        if (mScoreBonusHundredNeg == null)
        {
        	mScoreBonusHundredNeg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.hundredneg);
        }
        
        // test if the hundred drawable has been initialised
        if (mScoreBonusHundred == null)
        {
        	mScoreBonusHundred = (BitmapDrawable) context.getResources().getDrawable(R.drawable.hundred);
        }
        
        // test if the fifty drawable has been initialised
        if (mScoreBonusFifty == null)
        {
        	mScoreBonusFifty = (BitmapDrawable) context.getResources().getDrawable(R.drawable.fifty);
        }
        
        // test if the twenty five drawable has been initialised
        if (mScoreBonusTwentyFive == null)
        {
        	mScoreBonusTwentyFive = (BitmapDrawable) context.getResources().getDrawable(R.drawable.plustwentyfive);
        }
        
        // test if the lose life drawable has been initialised
        if (mScoreBonusLoseLife == null)
        {
        	mScoreBonusLoseLife = (BitmapDrawable) context.getResources().getDrawable(R.drawable.loselife);
        }

        // test if the tick drawable has been initialised
        if (mTick == null)
        {
        	mTick = (BitmapDrawable) context.getResources().getDrawable(R.drawable.tick);
        }
        
        // test if the game over drawable has been initialised
        if (mGameOver == null)
        {
        	mGameOver = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gameover);	
        }

        // test if the your score drawable has been initialised
        if (mYourScore == null)
        {
        	mYourScore = (BitmapDrawable) context.getResources().getDrawable(R.drawable.yourscore);
        }
        
        // test if the play again drawable has been initialised
        if (mPlayAgain == null)
        {
        	mPlayAgain = (BitmapDrawable) context.getResources().getDrawable(R.drawable.playagain);
        }
        
        // test if the back to main drawable has been initialised
        if (mBackToMain == null)
        {
        	mBackToMain = (BitmapDrawable) context.getResources().getDrawable(R.drawable.backtomain);	
        }
        
        // test if the time bonus drawable has been initialised
        if (timeBonusImg == null)
        {
        	timeBonusImg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.timebonus);
        }
        
        // test if the count one drawable has been initialised
        if (countOneImg == null)
        {
        	countOneImg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count1);	
        }
        
        // test if the count two drawable has been initialised
        if (countTwoImg == null)
        {
        	countTwoImg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count2);	
        }
        
        // test if the count three drawable has been initialised
        if (countThreeImg == null)
        {
        	countThreeImg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count3);
        }

        // test if the score numbers have been initialised
        if (numbers == null)
        {
        	numbers = (BitmapDrawable) context.getResources().getDrawable(R.drawable.numbers);
        }
        
        // test if the score numbers big have been initialised
        if (numbersbig == null)
        {
        	numbersbig = (BitmapDrawable) context.getResources().getDrawable(R.drawable.numbersbig);	
        }

        // test if the head explosion graphics have been initialised
        if (headExplodes == null)
        {
        	// The frames are stored in reverse, so index 9 holds headexplode00 and a count-down
        	// index steps forward through the animation. Index 0 is never drawn, because the
        	// splatter and explosion drawing only runs while the index is above 0.
        	headExplodes = new BitmapDrawable[10];
        	headExplodes[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode09);
        	headExplodes[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode08);
        	headExplodes[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode07);
        	headExplodes[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode06);
        	headExplodes[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode05);
        	headExplodes[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode04);
        	headExplodes[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode03);
        	headExplodes[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode02);
        	headExplodes[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode01);
        	headExplodes[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.headexplode00);
        }
        else
        {
        	Log.v("ZT","headexplodes ALREADY SET");
        }
        
        // load the bitmaps animating the zombie popping out of the ground 12 frames
        if (zombieAnims == null)
        {
            // Zombie must keep mAniIndex within 0..11 for all three 12-frame arrays, since
            // doDrawBasics indexes them directly.
            zombieAnims = new BitmapDrawable[12];
            zombieAnims[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie0);
            zombieAnims[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie4);
            zombieAnims[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie8);
            zombieAnims[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie12);
            zombieAnims[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie16);
            zombieAnims[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie18);
            zombieAnims[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie19);
            zombieAnims[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie20);
            zombieAnims[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie21);
            zombieAnims[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie22);
            zombieAnims[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie23);
            zombieAnims[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zombie24);
        }
        
        // load the bitmaps animating the super zombie popping out of the ground 12 frames
        if (superZombieAnims == null)
        {
            superZombieAnims = new BitmapDrawable[12];
            superZombieAnims[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie0);
            superZombieAnims[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie4);
            superZombieAnims[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie8);
            superZombieAnims[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie12);
            superZombieAnims[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie16);
            superZombieAnims[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie18);
            superZombieAnims[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie19);
            superZombieAnims[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie20);
            superZombieAnims[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie21);
            superZombieAnims[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie22);
            superZombieAnims[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie23);
            superZombieAnims[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombie24);
        }

        // load the bitmaps animating the super zombie exploding 15 frames
        if (superZombieExplosionsAnims == null)
        {
            // Drawing only uses this array while mAniExplodingIndex is above 0, so frame 0 is
            // never shown. The index must stay at or below 14.
            superZombieExplosionsAnims = new BitmapDrawable[15];
            superZombieExplosionsAnims[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode1);
            superZombieExplosionsAnims[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode2);
            superZombieExplosionsAnims[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode3);
            superZombieExplosionsAnims[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode4);
            superZombieExplosionsAnims[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode5);
            superZombieExplosionsAnims[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode6);
            superZombieExplosionsAnims[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode7);
            superZombieExplosionsAnims[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode8);
            superZombieExplosionsAnims[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode9);
            superZombieExplosionsAnims[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode10);
            superZombieExplosionsAnims[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode11);
            superZombieExplosionsAnims[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode12);
            superZombieExplosionsAnims[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode13);
            superZombieExplosionsAnims[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode14);
            superZombieExplosionsAnims[14] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.superzombieexplode15);
        }
        
        // load the bitmaps animating the good zombie popping out of the ground 12 frames
        if (goodZombieAnims == null) 
        {
            goodZombieAnims = new BitmapDrawable[12];
            goodZombieAnims[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie0);
            goodZombieAnims[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie4);
            goodZombieAnims[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie8);
            goodZombieAnims[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie12);
            goodZombieAnims[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie16);
            goodZombieAnims[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie18);
            goodZombieAnims[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie19);
            goodZombieAnims[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie20);
            goodZombieAnims[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie21);
            goodZombieAnims[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie22);
            goodZombieAnims[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie23);
            goodZombieAnims[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.goodzombie24);
        }

        // create all the zombies using three values for each position
        // x position, y position, size, plus a random starting bitmap
        zombies = new Zombie[6];

        // create the zombie objects and assign the bitmaps
        int j = 0;
        // Three array entries per zombie: 6 zombies x 3 = 18 entries, the full length of
        // zombiePositions.
        for (int i = 0; i != zombies.length; i++){
            zombies[i] = new Zombie(
            		zombiePositions[j],
                    zombiePositions[j+1],
                    zombiePositions[j+2],
                    randomGenerator.nextInt(8),
                    this
            );
            j=j+3;
        }

        // mDirection will store the number indicating the direction the icon is moving in
        mDirection = DIRECTION_NONE;

        // create the number to store the player score
        number = 0;

        // set the number of digits to be used in the score
        digits = 6;

        // set the number of lives remaining
        lives = 9;

        // set the number of seconds left to play
        timer = 45;
        
        // set the time right now
        clocknew = (int)(System.currentTimeMillis() / 1000);
        
        // set the clock countdown
        clockdown = timer;
        
        // set the clock increasing in seconds
        clockup = 0;
        
        // set the countdown til the game can start
        prepareCount = 5;
        
        // set the number of active zombies
        activeZombies = 0;
        
        // set the maximum number of zombies
        activeZombieLimit = 1;
        
		// get the current highscore
		this.app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// This is the same "highscore" key that doDrawGameOver writes. It reads as 0 when nothing
		// has been stored yet.
		this.topScore = app_preferences.getInt("highscore", 0);

        // find the width size of a single number in the drawable
        this.width = numbers.getMinimumWidth() /10;
        // The numbers image holds the ten digits side by side, so one digit is a tenth of its
        // width. For example, a 200 px strip gives 20 px per digit. top is the fixed y of the
        // score row.
        top = 6;
        
        // create the rectangles for drawing the score on the canvas
        location2.top = top;
        location2.bottom = top + numbers.getIntrinsicHeight();
        // The source always spans the full strip height. Only left and right change per digit
        // while drawing.
        source.top = 0;
        source.bottom = numbers.getIntrinsicHeight();
        
        // create the rectangles for drawing the score title on the canvas
        locationScoreTitle.left = 10;
        // The score title bounds are set once here, and doDrawPlay draws it without setting them
        // again.
        locationScoreTitle.right = 10 + mScore.getIntrinsicWidth();
        locationScoreTitle.top = 5;
        locationScoreTitle.bottom = 5 + mScore.getIntrinsicHeight();
        mScore.setBounds(locationScoreTitle);
        
        // calculate the location of the time bonus image
        locationTimeBonus.left = (canvasWidth / 2)-(timeBonusImg.getIntrinsicWidth() / 2);
        locationTimeBonus.right = (locationTimeBonus.left)+timeBonusImg.getIntrinsicWidth();
        locationTimeBonus.top = (canvasHeight / 2)-(timeBonusImg.getIntrinsicHeight() / 2);
        locationTimeBonus.bottom = (locationTimeBonus.top)+timeBonusImg.getIntrinsicHeight();
        timeBonusImg.setBounds(locationTimeBonus);
        
        // create the rectangle to draw for the whole screen
        locationScreen.left = 0;
        // This is the destination for every full-screen bitmap. setSurfaceSize does not update it.
        locationScreen.right = canvasWidth;
        locationScreen.top = 0;
        locationScreen.bottom = canvasHeight;
        
        // start zoom in or out of instructions
        startZoom = 0;
        
        // start zoom in or out of instructions
        startZoomIndex = 0;
    }

    @Override
    public void run()
    {
        // Restarting the schedule here keeps the time spent between construction and start from
        // being treated as lateness. Otherwise the first frames would run without sleeping to
        // catch up.
        nextGameTick = (int) System.currentTimeMillis();
        while (mRun)
        {
            Canvas c = null;
            
            // update the game based on the state of the game
            updateGameState();
            
            // do the zoom in zoom out of instructions
            if(this.startZoom == 0)
            {
            	// scale up
            	startZoomIndex++;
            	// startZoomIndex swings between 0 and 11 and back, one step per frame, in every
            	// state. It is only used to pulse the instructions tick.
            	if(startZoomIndex > 10)
            	{
            		this.startZoom = 1;
            	}
            }
            // scale down
            else if(this.startZoom == 1)
            {
            	startZoomIndex--;
            	if(startZoomIndex < 1)
            	{
            		this.startZoom = 0;
            	}
            }
            
            // test if we are preparing to start
           	if(mState == STATE_PREPARE)
           	{
           		// test that a second has gone by
           		if(System.currentTimeMillis() / 1000 > clocknew)
            	{
            		// Whole seconds are compared, so the first step after clocknew was set can
            		// come after anything from a few milliseconds up to one second.
            		clocknew = (int)(System.currentTimeMillis() / 1000);
            		// prepareCount starts at 5. It beeps at 3, 2 and 1 and switches to play at 0,
            		// so play begins after about five seconds.
            		prepareCount--;
            		
            		// play the countdown sound
            		if(prepareCount==3 || prepareCount==2 || prepareCount==1)
            		{
            			sounds.play(R.raw.beep);
            		}
            		
            		// start playing once the countdown is over
            		if(prepareCount==0)
            		{
            			 mState=STATE_PLAY;
            		}
            	}
           	}
        	// test if we are playing or the game is over, to do this test we meed to distinguish
        	// if the state is play, game over or play again
        	else if(mState == STATE_PLAY || mState == STATE_GAMEOVER || mState == STATE_PLAYAGAIN)
        	{
	            // fade the screen shock
	            if(screenShock.fade.intValue() > 0)
	            {
	            	screenShock.tick();
	            }
	            
	            // update the splatter animations
	            for (Splatter s : splatters)
	            {
	                // Splatters stay in the queue after reaching 0. They only leave when the size
	                // cap below drops the oldest.
	                if (s.mAniIndex > 0)
	                {
	                    s.mAniIndex--;
	                }
	            }
	   
	            // update the super zombie explosions animations
	            for (Explosion e : explosions)
	            {
	                if (e.mAniIndex > 0)
	                {
	                	// Because the index decrements past 8, this sound plays once per
	                	// explosion.
	                	if(e.mAniIndex == 8)
	                	{
	                		sounds.play(R.raw.city_destroyed);
	                	}
	                    e.mAniIndex--;
	                }
	            }
	   
	            // iterate through the collection
	            for (Zombie m : zombies)
	            {
	                // check if we have hit any of the zombies but we don't test
	                // this idf the zombie is in hiding
	                if (m.shootable())
	                {
	                	// loop over all the shots
	                    for (ShotEvent s : shots)
	                    {
	                        // do the collision test between shot and zombie
	                        if (s.inside(m.x,m.y) ||
	                            s.inside(m.x,m.torsoY) )
	                        {
	                            // hit the zombie, set it's new state so that it starts the next animation
	                            m.hit();
	                          
	                            // add the splatter to the screen
	                            try
	                            {
	                	            // The oldest splatter is dropped before adding, so the queue
	                	            // holds at most six. With 6 present, one is removed and one is
	                	            // added.
	                	            if(splatters.size() > 5)
	                	            {
	                	            	splatters.poll();
	                	            }
	                	            // The splatter sits at the zombie's x, the shot's y, and is
	                	            // scaled by the zombie's size.
	                	            splatters.offer(new Splatter(m.x,(int)s.cy,m.z));
	                            }
	                            catch (Exception ex) 
	                            {
	                            }
	                            
	                            // if we have hit a super zombie still standing from an earlier hit, add the
	                            // smaller bonus
	                            if(m.mType == 1 && m.mState == Zombie.HIT_STANDING)
	                            {
	                                // increase the score and indicate the score bonus type
	                                number = number + 25;
	                                m.scoreType = 1;
	                            }
	                            else if(m.mType == 2)
	                            {
	                            	// indicate the score bonus type
	                            	m.scoreType = 2;
	                            	
	                            	// if the score is above two hundred
	                            	// then knock five hundred points of
	                            	if(number > 200)
	                            	{
	                            		// The penalty applies only above 200, so a score from 201
	                            		// to 499 goes negative. The score display prints a
	                            		// negative score as all zeros.
	                            		number = number - 500;
	                            	}

	                            	// take a life away
	                                lives--;
	                                
	                                // shock screen
	                                screenShock.show();
	                            }
	                            else
	                            {
	                            	// add the normal score
		                            number = number + 100;
		                            // A super zombie hit in any state other than HIT_STANDING also lands
		                            // here and scores the full 100.
		                            m.scoreType = 0;
	                            }
	                            waitPeriod = waitPeriod - number;
	                            
	                            // play appropriate sound
	                            sounds.play(R.raw.missile_destroyed);
	                          
	                            // A zombie takes at most one hit per tick. The same shot is still
	                            // tested against the remaining zombies in this loop.
	                            break;
	                        }
	                    }
	                }
	                // At the start clockdown is 45, so this passes 675, dropping 15 each second.
	                // Every zombie ticks, shootable or not, and this also runs in the game over
	                // states.
	                m.tick(clockdown*15);
	            }
	  
	            // manage the shot fade outs
	            for (ShotEvent s : shots)
	            {
	                // Fade only counts down. A shot leaves the queue only when updateGameState
	                // replaces it.
	                if (s.fade > 0) { s.fade--; }
	            }
	            
	            // do the time counting functionality
	            if(System.currentTimeMillis() / 1000 > clocknew)
	            {
	            	// The clock also runs in GAMEOVER and PLAYAGAIN, so clockup and the difficulty
	            	// ramp keep advancing there.
	            	clocknew = (int)(System.currentTimeMillis() / 1000);
	            	timer--;
	            	clockdown--;
	            	clockup++;
	            	
	            	// increase the ratios and the zombie limit as time goes on
	            	if(goodRatio < 6 && clockup % 10 == 0)
	            	{
	            		// Starting from 1, goodRatio reaches 6 at 50 s, superRatio reaches 9 at
	            		// 160 s, and activeZombieLimit reaches 4 at 90 s of clockup.
	            		goodRatio++;
	            	}
	            	if(superRatio < 9 && clockup % 20 == 0)
	            	{
	            		superRatio++;
	            	}
	            	if((clockup % 30 == 0) && (activeZombieLimit < 4))
	            	{
	            		activeZombieLimit++;
	            	}
	            }

	            // check to see if we have lost
	            if(lives <= 0 && mState == STATE_PLAY)
	            {
	            	// One tap can hit two good zombies standing side by side, so lives can go
	            	// from 1 past 0.
	            	mState = STATE_GAMEOVER;
	            	// Two seconds of frame time must pass before the play again buttons show and
	            	// replay() accepts input.
	            	playAgainCounter = nextGameTick + 2000;
	            }
         
	            // check to see if gameover then move to play again after the delay
	            if(mState==STATE_GAMEOVER && nextGameTick >= playAgainCounter)
	            {
	            	mState = STATE_PLAYAGAIN;
	            	playAgainCounter = 0;
	            }
        	}
            
            try {
                // A null rectangle locks the whole surface. The frame is only posted in the
                // finally block below.
                c = mSurfaceHolder.lockCanvas(null);
                // The holder lock is held while drawing and while sleeping. setState, pause and
                // the other methods that synchronize on mSurfaceHolder wait until the frame is
                // done.
                synchronized (mSurfaceHolder) {

                    if (mState == STATE_PLAY || mState == STATE_PREPARE)
                    {
                    	// reset the zombie limit
                    	if(mState == STATE_PREPARE)
                    	{
                    		// The limit is forced back to 1 on every prepare frame, so ramp gains
                    		// from the previous game do not carry over.
                    		activeZombieLimit = 1;
                    	}
                         
                        // draw in play mode, when the surface gave a canvas
                        if (c != null) doDrawPlay(c);
                    }
                      
                    else if (mState == STATE_INSTRUCTIONS)
                    {
                        if (c != null) doDrawInstructions(c);
                    }
                    
                    else if (mState == STATE_GAMEOVER  || mState == STATE_PLAYAGAIN)
                    {
                    	 // make the maximum number of active zombies 0
                        activeZombieLimit = 0;
                        
                        // draw the game over screen
                        if (c != null) doDrawGameOver(c);
                    }

                    // Pause
                    nextGameTick += skipTicks;
                    // When the frame ran late, sleepTime is negative and the sleep is skipped.
                    // nextGameTick still advances 33 ms, so the following frames run unslept until
                    // the schedule catches up.
                    sleepTime = nextGameTick - (int) System.currentTimeMillis();
                    if (sleepTime >= 0)
                    {
                        try
                        {
                            sleep(sleepTime);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    // Posting only a canvas that was actually locked. lockCanvas can return null
                    // when the surface is not ready.
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    /**
     * Used to signal the thread whether it should be running or not,
     * and moves the game to the instructions screen.
     *
     * @param b true to run, false to shut down
     */
    public void setRunning(boolean b) {
        // The state moves to instructions even when b is false.
        mRun = b;
        mState = STATE_INSTRUCTIONS;
    }
    
    /**
     * Used to signal the thread whether it should be running or not,
     * and moves the game to the prepare countdown.
     *
     * @param b true to run, false to shut down
     */
    public void setReady(boolean b) {
        mRun = b;
        mState = STATE_PREPARE;
    }
    
    /**
     * Used to signal the thread whether it should be running or not,
     * and marks the game as stopped.
     *
     * @param b true to run, false to shut down
     */
    public void stopRunning(boolean b) 
    {
        mRun = b;
        mState = STATE_STOPPED;
    }
    
    /**
     * Resets the score, lives, timers and zombies for a new game.
     */
    public void reset() 
    {
        number = 0;

        // create a new timer
        digits = 6;
        lives = 9;
        timer = 45;
        clocknew = (int)(System.currentTimeMillis() / 1000);
        clockdown = timer;
        clockup = 0;
        prepareCount = 5;
        activeZombies = 0;
        activeZombieLimit = 1;
        
        // reset the ratios of good and super zombies
        superRatio = 1;
        goodRatio = 1;
        
        // reset all the zombies with a random starting bitmap
        for (int i = 0; i != zombies.length; i++)
        {
            // Each zombie gets a fresh random starting bitmap from 0 to 7.
            zombies[i].reset(randomGenerator.nextInt(8));
        }
        
        // set the wait time until next zombie appears
        waitPeriod = 5000;

        // find the width size of a single number in the drawable
        width = numbers.getMinimumWidth() /10;
        top = 6;
        
        // create the rectangles for drawing the score numbers on the canvas
        location2.top = top;
        location2.bottom = top + numbers.getIntrinsicHeight();
        source.top = 0;
        source.bottom = numbers.getIntrinsicHeight();
        
        // test if there are any events in the queue, if so throw them away
        mEventQueue.clear();
    }

    public void setState(int mode) {
        synchronized (mSurfaceHolder) {
            setState(mode, null);
        }
    }

    public void setState(int mode, CharSequence message) {
        synchronized (mSurfaceHolder) {
        }
    }

    /**
     * Returns the provided Bundle unchanged.
     *
     * @return the same Bundle
     */
    public Bundle saveState(Bundle map) {
        synchronized (mSurfaceHolder) {
            return map;
        }
    }

    /**
     * Does nothing with the saved state.
     *
     * @param savedState Bundle containing the game state
     */
    public synchronized void restoreState(Bundle savedState) {
        synchronized (mSurfaceHolder) {
        }
    }

    /**
     * Pause hook, currently does nothing.
     */
    public void pause() {
        synchronized (mSurfaceHolder) 
        {
        }
    }

    /**
     * Start hook, currently does nothing.
     */
    public void doStart()
    {
        synchronized (mSurfaceHolder) 
        {
        }
    }

    /**
     * Resume hook, currently does nothing.
     */
    public void unpause() 
    {
        synchronized (mSurfaceHolder) 
        {
        }
    }

    protected void updateGameState() {
        // loop over all the events in the queue
        // updating the state machine as we go
        while( (event = mEventQueue.poll()) != null) {
            try
            {
                // The oldest shot is removed before the new one is added, so after the first event
                // the queue holds exactly one shot: the newest. The removal happens before the
                // cast, so an event that is not a ShotEvent still removes the held shot.
                shots.poll(); // remove the oldest shot
                shots.offer((ShotEvent) event);
            }catch (Exception e)
            {
                // ignore events that cannot be handled as shots
            }
        }
    }

    /**
     * Start from Game Over.
     */
    public void replay() 
    {
		// Only PLAYAGAIN is accepted, so taps during the two-second GAMEOVER delay do nothing.
		if(mState == STATE_PLAYAGAIN)
		{
			reset();
            // reset() has already set prepareCount back to 5 and restarted clocknew, so the
            // countdown starts fresh.
            mState = STATE_PREPARE;
		}
    }

    /**
     * Shoots the shot across the canvas, by adding a shot
     * to a queue so that we can process events in the update thread
     *
     * @param x
     */
    public boolean shoot(float x, float y)
    {
    	// This is called from the UI thread, which is why events go through a concurrent queue.
    	// Only GAMEOVER blocks it. In every other state the sound, the vibration and the queued
    	// shot all happen. It always returns true.
    	if (mState != STATE_GAMEOVER) {
    		// play the shot sound
    		sounds.play(R.raw.player_launch);
	        mEventQueue.add(new ShotEvent(x,y));
	        vibrator.vibrate(40);
    	}
        return true;
    }

    /**
     * Draws the zombies, graves, explosions, countdown and screen
     * shock on the canvas.
     *
     * @param canvas
     */
    private void doDrawBasics(Canvas canvas)
    {
    	// The index restarts every frame because the grave layering below depends on it.
    	zombieIndex = 0;
    	
        // loop through the zombies and draw each on the canvas
        for(Zombie m: zombies)
        {
        	// again calculate the position of the zombie and update the rectangle
			location.left = m.x + (m.z/20)-m.z;
			// The box is 2z wide, shifted right by z/20, and 2z tall above yOrig. For z = 80 it
			// spans x - 76 to x + 84 and is 160 high.
			location.right = m.x + (m.z/20)+m.z;
			location.top = m.yOrig - (m.z * 2);
			location.bottom = m.yOrig;
        	
        	// only draw the zombie if he is visible
        	if (m.visible())
        	{
	            // draw the super zombies
	            if(m.mType == 1)
	            {
		            if (m.mAniExplodingIndex > 0)
		            {
		            	// mAniExplodingIndex must be between 1 and 14 here.
		            	superZombieExplosionsAnims[m.mAniExplodingIndex].setBounds(location);
		            	superZombieExplosionsAnims[m.mAniExplodingIndex].draw(canvas);
		                
		            	// if zombie explodes, shake the screen and rumble the device
		            	if(m.mState == Zombie.EXPLODING)
		            	{
		            		// This repeats on every frame the zombie spends exploding, not once.
		            		screenShock.show();
		            		vibrator.vibrate(100);
		            	}
		            }
		            else
		            {
		            	// draw the zombie for the current animation frame
		            	superZombieAnims[m.mAniIndex].setBounds(location);
						// mAniIndex must be between 0 and 11.
						superZombieAnims[m.mAniIndex].draw(canvas);
		            }
	            }
	            // draw the good zombies, unlimited
	            else if(m.mType == 2)
	            {
	            	// draw the zombie for the current animation frame
	            	goodZombieAnims[m.mAniIndex].setBounds(location);
					goodZombieAnims[m.mAniIndex].draw(canvas);
	            }
	            // draw the regular zombies, unlimited
	            else
	            {
	            	// draw the zombie for the current animation frame
	            	zombieAnims[m.mAniIndex].setBounds(location);
					zombieAnims[m.mAniIndex].draw(canvas);
	            }
        	}
            
            // draw any points the player may have been awarded in case the player shot one
        	if(m.fade.intValue() > 0)
        	{
        		// draw the score bonus type in the positive score region
        		// of the screen according to what the player shot at
            if(m.scoreType == 0)
            {
            	// Half width is intrinsic width / 20 x z / 10, evaluated left to right in
            	// integers. A 100 px image with z = 80 gives 5 x 80 / 10 = 40, so the label is 80
            	// wide.
            	location.left = m.x - (mScoreBonusHundred.getIntrinsicWidth()/20*m.z/10);
            	location.right = m.x + (mScoreBonusHundred.getIntrinsicWidth()/20*m.z/10);
            	// The bottom edge is yTop + 10 + fade, so as fade counts down the positive bonus
            	// label rises.
            	location.top = m.yTop + 10 - (mScoreBonusHundred.getIntrinsicHeight()/10*m.z/10) + m.fade;
            	location.bottom = m.yTop + 10 + m.fade;
		        mScoreBonusHundred.setBounds(location);
		        // fade 10 gives alpha 250. The value stays within 0..255 only while fade is at
		        // most 10.
		        mScoreBonusHundred.setAlpha(m.fade * 25);
		        mScoreBonusHundred.draw(canvas);
	        }
            else if(m.scoreType == 1)
            {
            	location.left = m.x - (mScoreBonusTwentyFive.getIntrinsicWidth()/20*m.z/10);
            	location.right = m.x + (mScoreBonusTwentyFive.getIntrinsicWidth()/20*m.z/10);
            	location.top = m.yTop + 10 - (mScoreBonusTwentyFive.getIntrinsicHeight()/10*m.z/10) + m.fade;
            	location.bottom = m.yTop + 10 + m.fade;
		        mScoreBonusTwentyFive.setBounds(location);
		        mScoreBonusTwentyFive.setAlpha(m.fade * 25);
		        mScoreBonusTwentyFive.draw(canvas);
	        }
            else if(m.scoreType == 2)
            {
            	location.left = m.x - (mScoreBonusLoseLife.getIntrinsicWidth()/20*m.z/10);
            	location.right = m.x + (mScoreBonusLoseLife.getIntrinsicWidth()/20*m.z/10);
            	// The fade is subtracted here, so as it counts down the lose-life label drifts
            	// downward instead of rising.
            	location.top = m.yTop + 10 - (mScoreBonusLoseLife.getIntrinsicHeight()/10*m.z/10) - m.fade;
            	location.bottom = m.yTop + 10 - m.fade;
		        mScoreBonusLoseLife.setBounds(location);
		        mScoreBonusLoseLife.setAlpha(m.fade * 25);
		        mScoreBonusLoseLife.draw(canvas);
	        }
        }
        	
			// draw the graves laying on the ground behind the zombies
        	if(zombieIndex<2)
        	{
        		// The back grave layer is drawn after zombie 0 and again after zombie 1, so it
        		// covers those two. Zombies 2 to 5 are drawn over it, and the front grave layer
        		// below covers everything.
        		canvas.drawBitmap(graveLayerBack,(Rect)null,locationScreen,null);
        	}
 
            // move on to next zombie
        	zombieIndex++;
        }
        
        // draw the graves laying on the ground, in front of the zombies
    	canvas.drawBitmap(graveLayer,(Rect)null,locationScreen,null);
        
        // create the splatter animations
        for (Splatter s : splatters)
        {
            if (s.mAniIndex > 0)
            {
            	// The square is 6 x mDrawZ wide, centred on the splatter point.
            	location.left = s.mDrawX - (s.mDrawZ * 3);
    			location.right = s.mDrawX + (s.mDrawZ * 3);
    			location.top = s.mDrawY - (s.mDrawZ * 3);
    			location.bottom = s.mDrawY + (s.mDrawZ * 3);
    			// Only indices 1 to 9 reach here, matching the ten headExplodes frames.
    			headExplodes[s.mAniIndex].setBounds(location);
	                headExplodes[s.mAniIndex].draw(canvas);
            }
        }
 
        // create the super zombie explosions animations
        for (Explosion e : explosions)
        {
            if (e.mAniIndex > 0)
            {
            	// Explosions reuse the headExplodes frames at 20 x mDrawZ wide, so mAniIndex must
            	// stay at or below 9.
            	location.left = e.mDrawX - (e.mDrawZ * 10);
    			location.right = e.mDrawX + (e.mDrawZ * 10);
    			location.top = e.mDrawY - (e.mDrawZ * 10);
    			location.bottom = e.mDrawY + (e.mDrawZ * 10);
    			headExplodes[e.mAniIndex].setBounds(location);
	                headExplodes[e.mAniIndex].draw(canvas);
            }
        }
        
       	// test if we are still preparing the game
		if(this.prepareCount > 0)
		{
			// The rectangle is sized from countOneImg and used for all three count images. Counts
			// 5 and 4 draw nothing.
			location.left = (canvasWidth/2)-(countOneImg.getIntrinsicWidth()/2);
        	location.right = (location.left)+countOneImg.getIntrinsicWidth();
        	location.top = (canvasHeight/2)-(countOneImg.getIntrinsicHeight()/2);
        	location.bottom = (location.top)+countOneImg.getIntrinsicHeight();
        	
        	// draw the countdown image on the screen
        	if(prepareCount == 1)
        	{
	        	countOneImg.setBounds(location);
				countOneImg.draw(canvas);
        	}
        	else if(prepareCount == 2)
        	{
        		countTwoImg.setBounds(location);
				countTwoImg.draw(canvas);
        	}
        	else if(prepareCount == 3)
        	{
        		countThreeImg.setBounds(location);
				countThreeImg.draw(canvas);
        	}
		}
	        	
        // if the screen shock is fading redraw it
        if (screenShock.fade.intValue() > 0)
        {
        	// set the color of the shape to draw
        	paint.setARGB(255,153,0,0);
        	
        	// set the strength of the light blast
        	paint.setAlpha(screenShock.fade.intValue() * 37);
        	
            // set the center of the light blast
            canvas.drawCircle(0, 0, 800, paint);
            // paint is static and shared with the digit drawing. drawBitmap applies its alpha, so
            // it must go back to 255 or the score would draw translucent. The shock alpha is fade
            // x 37, for example fade 6 gives 222.
            paint.setAlpha(255);
        }
    }
    
    
    /**
     * Draws the instructions screen
     *
     * @param canvas
     */
    private void doDrawInstructions(Canvas canvas)
    {
        // redraw the background and foreground
        canvas.drawBitmap(mInstructions,(Rect)null,locationScreen,null);
        
        // calculate the location of the ok tick and resize depending on the zoom index
        location.top = (canvasHeight - 10 - mTick.getMinimumHeight()) - startZoomIndex;
    	// The tick grows by startZoomIndex on each side, so up to 11 px, giving the pulsing
    	// effect.
    	location.bottom = (canvasHeight - 10) + startZoomIndex;
    	// The tick is centred 50 px from the right edge and 10 px above the bottom.
    	location.left = (canvasWidth - 50) - (mTick.getMinimumWidth()/2) - startZoomIndex;
    	location.right = (canvasWidth - 50) + (mTick.getMinimumWidth()/2) + startZoomIndex;
        mTick.setBounds(location);
        mTick.draw(canvas);
    }
    
    /**
     * Draws the game in the play state
     *
     * @param canvas
     */
    private void doDrawPlay(Canvas canvas)
    {
        // redraw the background and foreground
        canvas.drawBitmap(mBackgroundImage,(Rect)null,locationScreen,null);
        // Drawing order matters: background, then zombies, graves and effects, then score and
        // lives on top.
        doDrawBasics(canvas);

        // draw the score title element
        mScore.draw(canvas);

        // draw the score
        int i = digits-1;
        int n = 0;
        // A negative score leaves n at 0, so it shows as zeros.
        if(number > 0)
        {
        	n = number;
        }
        // loop through all the digits . . .
        while (i >= 0)
        {
            // draw number on correct digit spot
            location2.left = (25 + mScore.getIntrinsicWidth()+(((numbers.getMinimumWidth()/10)*digits) - (width * digits))/2 + width * i);
            // width equals one tenth of the strip, so the middle term is 0 and digit i lands at 25
            // + title width + width x i. i = 5 is the units digit, so scores above 999999 show
            // only their low six digits.
            location2.right = location2.left + width;
            // The source column is digit x width. For example, digit 7 with 20 px digits reads
            // columns 140 to 160.
            source.left = (n % 10) * width;
            source.right = source.left + width;

            // draw number on canvas
            canvas.drawBitmap(numbers.getBitmap(), source, location2, paint);
            i--;
            n = n / 10;
        }

        // draw the lives, could make this look nicer,
        // this is ok at the moment
        int p = 1;
        locationLife.top = 5;
        locationLife.bottom = 5 + mLife.getIntrinsicHeight();
        for(int d=0;d<lives;d++)
        {
            // Lives fill from the right edge leftward. With 30 px icons on a 533 px canvas they
            // start at 503, then 473, and so on.
            locationLife.left = canvasWidth - mLife.getIntrinsicWidth() * p;
            locationLife.right = locationLife.left + mLife.getIntrinsicWidth();
            p++;
            mLife.setBounds(locationLife);
            mLife.draw(canvas);
        }
    }

    /**
     * Draws the game over screen, with the play again buttons when in that state
     *
     * @param canvas
     */
    private void doDrawGameOver(Canvas canvas)
    {
        // redraw the background and foreground
        canvas.drawBitmap(mBackgroundImageBlur,(Rect)null,locationScreen,null);
        // This must be set before the digit loop below, which divides the numbersbig strip the
        // same way as the play-mode digits.
        widthGO = numbersbig.getMinimumWidth() /10;
        doDrawBasics(canvas);
         
        // update the rectangle
        location.left = (canvasWidth/2)-(mGameOver.getIntrinsicWidth()/2);
		location.right = (location.left)+mGameOver.getIntrinsicWidth();
		location.top = 10;
		location.bottom = (location.top)+mGameOver.getIntrinsicHeight();
        
        // draw the game over image on the screen
        mGameOver.setBounds(location);
        mGameOver.draw(canvas);
        
        // calculate the location of the your score image
        location.top = mGameOver.getIntrinsicHeight()+10;
        // The height scale is an integer ratio. For example, 300 / 200 gives 1, and an mYourScore
        // wider than mGameOver gives 0 and so zero height. Left and right are reused from the game
        // over image.
        location.bottom = location.top + mYourScore.getIntrinsicHeight()*(mGameOver.getIntrinsicWidth() / mYourScore.getIntrinsicWidth());
        
        // draw the your score image on the screen
        mYourScore.setBounds(location);
        mYourScore.draw(canvas);
        
        // calculate the location of the back to main button
        if(mState == STATE_PLAYAGAIN)
        {
        	// The buttons only appear in PLAYAGAIN, after the two-second delay, matching when
        	// replay() accepts a tap.
        	location.left = 10;
            location.right = (location.left)+mBackToMain.getIntrinsicWidth();
            location.bottom = canvasHeight - 10;
            location.top = location.bottom-mBackToMain.getIntrinsicHeight();
            
            // draw the back to main button image on the screen
            mBackToMain.setBounds(location);
            mBackToMain.draw(canvas);
            
            // calculate the location of the replay button
            location.left = canvasWidth-10-mPlayAgain.getIntrinsicWidth();
            location.right = (location.left)+mPlayAgain.getIntrinsicWidth();
            location.bottom = canvasHeight - 10;
            location.top = location.bottom-mPlayAgain.getIntrinsicHeight();
            
            // draw the replay button image on the screen
            mPlayAgain.setBounds(location);
            mPlayAgain.draw(canvas);
        }
        
        //add the score to the highscore preferences
        if(number > this.topScore)
        {
	        // This uses the same key the constructor reads. commit() writes synchronously on this
	        // thread, inside the frame.
	        SharedPreferences.Editor editor = this.app_preferences.edit();
			editor.putInt("highscore", number);
			editor.commit();
			// a later game on this thread must beat this score to replace it
			this.topScore = number;
        }
        
        // update the rectangles
        topGO = 0;
        // The big score row sits at a fixed y of 130.
        location2GO.top = topGO+130;
        location2GO.bottom = location2GO.top + numbersbig.getMinimumHeight();
        // This centres six big digits. For example, a 533 px canvas with 40 px digits gives 266 -
        // 120 = 146.
        leftScoreGO = (canvasWidth/2 - ((numbersbig.getMinimumWidth()/10)*digits)/2);
        sourceGO.top = 0;
        sourceGO.bottom = numbersbig.getIntrinsicHeight();

        // draw the score
        int i = digits-1;
        int n = 0;
        if(number > 0)
        {
        	n = number;
        }
        // loop through all the digits . . .
        while (i >= 0)
        {
            // draw number on correct digit spot
            location2GO.left = (leftScoreGO+(((numbersbig.getMinimumWidth()/10)*digits) - (widthGO * digits))/2 + widthGO * i);
            location2GO.right = location2GO.left + widthGO;
            // The source column is digit x widthGO within the big numbers strip.
            sourceGO.left = (n % 10) * widthGO;
            sourceGO.right = sourceGO.left + widthGO;

            // draw number on canvas
            canvas.drawBitmap(numbersbig.getBitmap(), sourceGO, location2GO, paint);
            i--;
            n = n / 10;
        }
    }
    
    /**
     * Only the two size fields change. locationScreen, the zombie positions and the scaled bitmaps
     * keep the size given to the constructor.
     */
    public void setSurfaceSize(int width, int height) 
    {
        // synchronized to make sure these all change atomically
        synchronized (mSurfaceHolder) {
            canvasWidth = width;
            canvasHeight = height;
        }
        
    }
}
