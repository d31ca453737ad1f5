/*
 * Lets the user cut a shape out of a desaturated copy of a chosen photo so that the photo beneath
 * shows through, add one text sticker, and save the composed view as a JPEG. onCreate wires the
 * bottom bar, the option panels, the colour and font pickers and the shape list. These write
 * shared state (selectedShape, strokeWidth, switchMode, scaleFactor) that ShapeCanvasView reads
 * each time it draws. Touch moves the shape's centre and a pinch scales it. Saving captures
 * canvasLayout, writes a file under PhotoShapeEffects on external storage, requests a media scan,
 * then reaches ShareActivity through an ad, a rate dialog or directly. AppRegistry.selectedBitmap
 * must be set before onCreate runs.
 */
package com.midevex.photoshapeeffects;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.photoshapeeffects.color.ColorAdapter;
import com.midevex.photoshapeeffects.color.ColorPickerDialog;
import com.midevex.photoshapeeffects.data.AppRegistry;
import com.midevex.photoshapeeffects.helper.AppHelper;
import com.midevex.photoshapeeffects.recycler.RecyclerItemClickListener;
import com.midevex.photoshapeeffects.recycler.ShapeAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Many fields are static, so they are shared by every instance of this screen. onCreate reassigns
 * most of them each time it runs.
 */
public class ImageEdit extends AppCompatActivity {
	/**
	 * The photo taken from AppRegistry.selectedBitmap in onCreate. Each draw rescales it again to
	 * photoView's current size.
	 */
	public static Bitmap originalBitmap;
	/**
	 * The colour image shown in photoView. onCreate first stretches it to the full screen size;
	 * while switchMode is 5, onDraw rescales it to photoView's size instead.
	 */
	public static Bitmap displayBitmap;
	/**
	 * A copy of originalBitmap scaled on each draw, used only as the input to toGrayscale.
	 */
	public static Bitmap scaledBitmap;
	/**
	 * Index of the shape to cut, 0 to 7 in shapeIds order. onDraw cuts no shape for any other
	 * value.
	 */
	public static int selectedShape;
	/**
	 * onCreate sets this to 1. onDraw adds effectBitmaps[effectIndex] to the layer only when it
	 * equals 10.
	 */
	public static int effectMode;
	/**
	 * 5 puts the colour photo on the overlay and the grey copy in photoView; 6 does the reverse.
	 * It starts at 6 and the switch button toggles it.
	 */
	public static int switchMode;
	/**
	 * A screen-sized layer rebuilt on every draw and then painted onto ShapeCanvasView.
	 */
	public static Bitmap workBitmap;
	public static ShapeCanvasView shapeView;
	public static ImageView photoView;
	/**
	 * Display size in pixels, read in onCreate. It sizes the layer bitmap, the dialogs and most
	 * bar and icon layouts.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int exportMode = 0;
	boolean switchOn;
	/**
	 * Checked first after a save. If it is set and loaded, it is shown, and closing it opens
	 * ShareActivity.
	 */
	public static InterstitialAd staticAd;
	int startX = 0, startY = 0;
	public static int exportCode = 0;
	/**
	 * saveCount counts saves made while online and returns to 0 only in the rate-dialog branch of
	 * the save handler.
	 */
	int saveCount, effectIndex;
	File saveDir, savedFile;
	Bitmap[] effectBitmaps;
	Bitmap effectBitmap;
	SeekBar radiusBar;
	TextView radiusValueText;
	int defaultProgress = 100;
	final Handler uiHandler = new Handler();
	SharedPreferences appPrefs;
	SharedPreferences.Editor appPrefsEditor;
	Typeface fontF4;
	ColorAdapter colorAdapter;
	RecyclerView colorRecycler;
	static EditText textInput;
	Bitmap textBitmap;
	static Typeface fontF17;
	static Typeface fontF2;
	static Typeface fontF3;
	/**
	 * Colour of the text field and of the sticker rendered from it. It starts blue and changes
	 * through the palette or the picker.
	 */
	static int textColor = Color.BLUE;
	Canvas workCanvas;
	RelativeLayout mainLayout;
	// for slide bar
	ImageView shapeIcon, effectIcon, strokeIcon, switchIcon, saveIcon;
	TextView shapeLabel, effectLabel, strokeLabel, switchLabel, saveLabel;
	Typeface fontF1, fontF5, fontF6, fontF7, fontF8, fontF10, fontF11, fontF12, fontF13, fontF14, fontKingthings;
	ClipArt clipArt;
	ImageView doneIcon, cancelIcon;
	RelativeLayout fontStyleLayoutFace, fontStyleLayout;
	Spinner fontSpinner, boldItalicSpinner;
	SharedPreferences defaultPrefs;
	SharedPreferences.Editor defaultPrefsEditor;
	RecyclerView shapeRecycler;
	ShapeAdapter shapeAdapter;
	AppHelper appHelper;
	ConnectivityHelper networkChecker;
	public RelativeLayout bgLayout, canvasLayout, rootLayout, shapeOptionsLayout, effectOptionsLayout, strokeOptionsLayout;
	private Animation pulseAnimation;
	/**
	 * Base for the shape sizes set on a shape tap. Integer division makes the path shapes small
	 * multipliers: 30/10 = 3 for the heart, 30/6 = 5 for the star, and 30/14 = 2 for the other
	 * four.
	 */
	int baseSize = 30;
	/**
	 * The order here fixes the shape indices: 0 circle, 1 square, 2 heart, 3 star, 4 diamond, 5
	 * octagon, 6 pentagon, 7 hexagon.
	 */
	int[] shapeIds = {R.drawable.circle, R.drawable.square, R.drawable.heart, R.drawable.star, R.drawable.diamond, R.drawable.octagon, R.drawable.pentagon, R.drawable.hexagon};
	Typeface currentFont = fontF4;
	int highlightColor = Color.GREEN;
	String[] fontStyleNames = {"Regular", "Bold", "Italic", "BoldItalic"};
	/**
	 * fontSpinner positions and FontStyleAdapter rows index this array directly. The order is not
	 * numeric, so position 1 is f17 and position 2 is f2.
	 */
	String[] fontPaths = {"font/f1.otf", "font/f17.ttf", "font/f2.otf", "font/f3.ttf", "font/f4.ttf", "font/f5.ttf", "font/f6.ttf", "font/f7.ttf", "font/f8.ttf", "font/f9.ttf", "font/f10.ttf", "font/f11.ttf", "font/f12.ttf", "font/f13.ttf", "font/f14.ttf", "font/f15.ttf"};
	/**
	 * The spinner position of the current face. The style spinner reuses it when it reapplies the
	 * typeface with a new style.
	 */
	int fontIndex = 2;
	int spareIndex = 1;
	int fontStyle = Typeface.NORMAL;
	/**
	 * Palette for the text colour, indexed by colorRecycler position. Entry 0 is never parsed,
	 * because tapping position 0 opens the colour picker instead.
	 */
	String[] colorHexes = {"", "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
	/**
	 * Multiplier on every shape dimension in onDraw. Only PinchZoomListener changes it, and it
	 * stays between minScale and maxScale.
	 */
	public float scaleFactor = 1.0f;
	/**
	 * Outline width in pixels shared with the seek bar, so it ranges from 0 to 100. It starts at
	 * 20.
	 */
	int strokeWidth = 20;
	final Context activityContext = this;
	boolean shapeSelected = false, effectSelected = false;
	int spareCounter = 0;
	private ScaleGestureDetector scaleDetector;
	private float minScale = 1.0f;
	private float maxScale = 10f;
	/**
	 * Read once in onCreate. Connectivity changes later do not alter the ad and rate flow after a
	 * save.
	 */
	private Boolean isOnline = false;
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Set when the rate button in the rate dialog is tapped. From then on, for the life of this
	 * activity, the dialog is no longer offered.
	 */
	boolean adShown = false;
	/**
	 * Created in onCreate only when online and SplashScreen.interstitialAd is null. Otherwise it
	 * stays null and the save flow skips it.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Copies the input into a mutable ARGB_8888 bitmap and draws that copy onto itself through a
	 * zero-saturation colour matrix. The caller's bitmap is left as it is, and each call returns a
	 * new bitmap.
	 */
	private Bitmap toGrayscale(Bitmap baseBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        Bitmap grayBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setColorFilter(filter);
        Canvas c = new Canvas(grayBitmap);
        c.drawBitmap(grayBitmap, 0, 0, p);
        return grayBitmap;
    }

	/**
	 * Broadcasts a media-scanner request for the file's URI so that gallery apps can list the
	 * saved JPEG.
	 */
	private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

	/**
	 * Exceptions from the request are printed and swallowed, so onCreate carries on without an ad.
	 */
	private void loadInterstitialAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the picker seeded with the current textColor. Both callback overloads store the chosen
	 * colour and apply it to the text field straight away.
	 */
	private void showColorPicker() {
		ColorPickerDialog dialog = new ColorPickerDialog(ImageEdit.this, textColor, new ColorPickerDialog.ColorSelectListener() {
			@Override
			public void onColorSelected(int color) {
				textColor = color;
				textInput.setTextColor(textColor);
			}
			@Override
			public void onColorSelected(int color, Boolean fromUser) {
				textColor = color;
				textInput.setTextColor(textColor);
			}
		});
		dialog.show();
	}

	/**
	 * Sizes the bitmap to fit the text exactly. The baseline is placed at -ascent so the glyph
	 * tops sit at y = 0. For example, a width of 100.2 gives (int)101.7 = 101 px, and an ascent of
	 * -37 with a descent of 10 gives (int)(37 + 10 + 1.5) = 48 px tall.
	 */
	public static Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		float baseline = -paint.ascent();
		int width = (int) (paint.measureText(text) + 1.5f);
		int height = (int) (baseline + paint.descent() + 1.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * A confirmation dialog 1/1.2 of the screen width, so 900 px on a 1080 px screen.
	 * setCancelable(false) stops back presses and outside taps from closing it. Only Yes finishes
	 * the activity.
	 */
	public void exitalert() {
		final Dialog dialog = new Dialog(ImageEdit.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
		dialog.show();
		dialog.setCancelable(false);
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText("Do you want to exit?");
		Button noBtn = (Button) dialog.findViewById(R.id.btn_cancel);
		noBtn.setText("No");
		Button yesBtn = (Button) dialog.findViewById(R.id.btn_exit);
		yesBtn.setText("Yes");
		yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				dialog.dismiss();
				ImageEdit.this.finish();
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		}
		);
	}

	/**
	 * Runs only when some view has focus, because the window token passed to the input manager
	 * comes from that view.
	 */
	public void keypadHide() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Back opens the exit confirmation instead of finishing straight away.
	 */
	@Override
	public void onBackPressed() {
		exitalert();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgedit);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Shrinks to 90% around the view's centre and back, 300 ms each way, forever.
		pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulseAnimation.setDuration(300);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);
		networkChecker = new ConnectivityHelper(this);
		// This single connectivity check decides whether an ad is loaded now and which route a
		// save takes later.
		isOnline = networkChecker.isConnectingToInternet();
		appPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		appPrefsEditor = appPrefs.edit();

		// for interstitial ad
		if (isOnline && SplashScreen.interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
			loadInterstitialAd();
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
					interstitialAd = null;
					startIntent();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_EditImage);
		toolbar.setTitle(getResources().getString(R.string.titleEditScreen));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		}
		);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		defaultPrefsEditor = defaultPrefs.edit();
		appHelper = new AppHelper(this);
		defaultPrefsEditor = defaultPrefs.edit();
		// These keys are reset to fixed values every time the screen opens, overwriting whatever
		// was stored before.
		defaultPrefsEditor.putInt("case2", 25).commit();
		defaultPrefsEditor.putInt("case3", 80).commit();
		defaultPrefsEditor.putInt("case5", 64).commit();
		defaultPrefsEditor.putInt("case6", 40).commit();
		defaultPrefsEditor.putInt("case18", 100).commit();
		defaultPrefsEditor.putInt("case19", 100).commit();
		defaultPrefsEditor.putInt("case12", 10).commit();
		defaultPrefsEditor.putInt("case13", 10).commit();
		defaultPrefsEditor.putInt("case14", 10).commit();
		defaultPrefsEditor.putInt("border", 0).commit();
		rootLayout = (RelativeLayout) findViewById(R.id.rrlayout);
		canvasLayout = (RelativeLayout) findViewById(R.id.relativemainn);
		bgLayout = (RelativeLayout) findViewById(R.id.relativebg);
		shapeOptionsLayout = (RelativeLayout) findViewById(R.id.bottomShapeLayout);
		effectOptionsLayout = (RelativeLayout) findViewById(R.id.bottomEffectLayout);
		strokeOptionsLayout = (RelativeLayout) findViewById(R.id.bottomStorkeLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainid);
		// The panels are as tall as one fifth of the screen width, for example 216 px on a 1080 px
		// wide screen.
		shapeOptionsLayout.getLayoutParams().height = screenWidth / 5;
		strokeOptionsLayout.getLayoutParams().height = screenWidth / 5;
		// An alpha of 120 out of 255 leaves each panel background a little under half opaque, so
		// the photo shows through.
		shapeOptionsLayout.getBackground().setAlpha(120);
		effectOptionsLayout.getBackground().setAlpha(120);
		strokeOptionsLayout.getBackground().setAlpha(120);
		fontF4 = Typeface.createFromAsset(getAssets(), fontPaths[4]);
		fontF17 = Typeface.createFromAsset(getAssets(), fontPaths[1]);
		fontF2 = Typeface.createFromAsset(getAssets(), fontPaths[2]);
		fontF3 = Typeface.createFromAsset(getAssets(), fontPaths[3]);
		fontF1 = Typeface.createFromAsset(getAssets(), fontPaths[0]);
		fontF5 = Typeface.createFromAsset(getAssets(), fontPaths[5]);
		fontF6 = Typeface.createFromAsset(getAssets(), fontPaths[6]);
		fontF7 = Typeface.createFromAsset(getAssets(), fontPaths[7]);
		fontF8 = Typeface.createFromAsset(getAssets(), fontPaths[8]);
		fontF10 = Typeface.createFromAsset(getAssets(), fontPaths[10]);
		fontF11 = Typeface.createFromAsset(getAssets(), fontPaths[11]);
		fontF12 = Typeface.createFromAsset(getAssets(), fontPaths[12]);
		fontF13 = Typeface.createFromAsset(getAssets(), fontPaths[13]);
		fontF14 = Typeface.createFromAsset(getAssets(), fontPaths[14]);
		fontKingthings = Typeface.createFromAsset(getAssets(), "font/Kingthings Inkydinky.ttf");
		textInput = (EditText) findViewById(R.id.nameeditext);
		// Text size 20 is in scaled pixels for the field only. The sticker is rendered separately
		// at 40 px by textAsBitmap.
		textInput.setTextSize(20);
		textInput.setText("Acme Studio");
		colorRecycler = (RecyclerView) findViewById(R.id.colorrecyclerview);
		colorAdapter = new ColorAdapter(activityContext, colorHexes, screenWidth, screenHeight);
		colorRecycler.setAdapter(colorAdapter);
		colorRecycler.setHasFixedSize(true);
		// A single horizontal row of swatches.
		colorRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activityContext, colorRecycler, new RecyclerItemClickListener.ItemClickCallback() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v, int position) {
				Log.i("8****", "Position==>" + position);
				// Position 0 opens the free colour picker. Any other position applies that palette
				// entry to the text field at once.
				if (position > 0) {
					textColor = Color.parseColor(colorHexes[position]);
					textInput.setTextColor(textColor);
				} else {
					showColorPicker();
				}
			}
		}));
		fontStyleLayoutFace = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
		fontSpinner = (Spinner) findViewById(R.id.textfontstyle);
		fontSpinner.setSelection(fontIndex);
		fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
		boldItalicSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);
		fontStyleLayoutFace.getLayoutParams().width = screenWidth / 2;
		fontStyleLayout.getLayoutParams().width = (screenWidth / 2) - 50;
		fontSpinner.getLayoutParams().width = (screenWidth / 2) - 5;
		boldItalicSpinner.getLayoutParams().width = screenWidth / 2;
		FontStyleAdapter fontAdp = new FontStyleAdapter();
		fontSpinner.setAdapter(fontAdp);
		// Selecting again after the adapter is attached makes position 2 the face shown at start.
		fontSpinner.setSelection(fontIndex);
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {       //for new font
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Loads the face from its asset on every selection and applies the current
				// bold/italic style. Storing the position lets the style spinner rebuild the same
				// face later.
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPaths[position]);
				textInput.setTypeface(tf, fontStyle);
				fontIndex = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<String> boldItalicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_gallery_item, fontStyleNames);
		boldItalicSpinner.setAdapter(boldItalicAdapter);
		boldItalicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int value, long arg3) {
				// Maps the spinner positions, in fontStyleNames order, to Typeface style
				// constants. An unknown position keeps the previous style.
				switch (value) {
					case 0:
						fontStyle = Typeface.NORMAL;

						break;
					case 1:
						fontStyle = Typeface.BOLD;

						break;
					case 2:
						fontStyle = Typeface.ITALIC;

						break;
					case 3:
						fontStyle = Typeface.BOLD_ITALIC;
						break;
					default:
						break;
				}
				// Reapplies the remembered face with the new style. Typeface.createFromAsset
				// yields the face without the style, so the style must be passed to setTypeface.
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPaths[fontIndex]);
				textInput.setTypeface(tf, fontStyle);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		doneIcon = (ImageView) findViewById(R.id.donetext);
		cancelIcon = (ImageView) findViewById(R.id.canceltext);
		// The done and cancel icons are squares one eighth of the screen width.
		doneIcon.getLayoutParams().width = screenWidth / 8;
		doneIcon.getLayoutParams().height = screenWidth / 8;
		cancelIcon.getLayoutParams().width = screenWidth / 8;
		cancelIcon.getLayoutParams().height = screenWidth / 8;
		doneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renders the current text, colour and face into a 40 px bitmap. The first time, a
				// ClipArt holding it is added to canvasLayout; after that the same ClipArt only
				// gets the new image, so at most one text sticker exists. Empty text shows a toast
				// and changes nothing.
				if (textInput.length() > 0) {
					textBitmap = textAsBitmap(textInput.getText().toString(), 40, textInput.getCurrentTextColor(), textInput.getTypeface());
					if (clipArt == null) {
						clipArt = new ClipArt(ImageEdit.this, textBitmap);
						canvasLayout.addView(clipArt);
					} else {
						clipArt.setImage(textBitmap);
					}
					keypadHide();
					setDefaultImageAndTextColor();
					effectOptionsLayout.setVisibility(View.INVISIBLE);
				} else {
					Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_SHORT).show();
				}
			}
		}
		);
		cancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the text panel without touching any sticker already placed.
				keypadHide();
				setDefaultImageAndTextColor();
				effectOptionsLayout.setVisibility(View.INVISIBLE);
			}
		}
		);
		canvasLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the empty canvas deselects the sticker.
				if (clipArt != null) {
					clipArt.disableAll();
				}
			}
		}
		);
		photoView = (ImageView) findViewById(R.id.imageView1);
		shapeRecycler = (RecyclerView) findViewById(R.id.shapeRecyclerview);
		shapeAdapter = new ShapeAdapter(this, shapeIds, screenWidth, screenHeight);
		// A cache size equal to the shape count keeps every shape item view cached.
		shapeRecycler.setItemViewCacheSize(shapeIds.length);
		shapeRecycler.setAdapter(shapeAdapter);
		shapeRecycler.setHasFixedSize(true);
		shapeRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		shapeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(
				this, shapeRecycler, new RecyclerItemClickListener.ItemClickCallback() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v, int position) {
						try {
							// The index is stored before the range check. Each branch sets a size
							// that onDraw multiplies by scaleFactor: a circle radius of 140, a
							// square side of 240, and path multipliers of 3, 5 and 2.
							selectedShape = position;
							if (position == 0) {
								shapeView.setShapeSize(baseSize + baseSize + 80);
								shapeView.setstroke(strokeWidth);
							} else if (position == 1) {
								shapeView.setShapeSize(baseSize + baseSize + baseSize + 150);
								shapeView.setstroke(strokeWidth);
							} else if (position == 2) {
								shapeView.setShapeSize(baseSize / 10);
								shapeView.setstroke(strokeWidth);
							} else if (position == 3) {
								shapeView.setShapeSize(baseSize / 6);
								shapeView.setstroke(strokeWidth);
							} else if (position == 4) {
								shapeView.setShapeSize(baseSize / 14);
								shapeView.setstroke(strokeWidth);
							} else if (position == 5) {
								shapeView.setShapeSize(baseSize / 14);
								shapeView.setstroke(strokeWidth);
							} else if (position == 6) {
								shapeView.setShapeSize(baseSize / 14);
								shapeView.setstroke(strokeWidth);
							} else if (position == 7) {
								shapeView.setShapeSize(baseSize / 14);
								shapeView.setstroke(strokeWidth);
							} else {
								// Any position past the eighth shape leaves the size and stroke as
								// they were.
								return;
							}
							shapeView.invalidate();
						} catch (Exception e) {
						}
					}
				}));
		shapeOptionsLayout.setVisibility(View.INVISIBLE);
		effectOptionsLayout.setVisibility(View.INVISIBLE);
		// The shape view goes into rootLayout, and bringToFront lifts that layout above its
		// siblings so the layer covers photoView.
		shapeView = new ShapeCanvasView(this);
		rootLayout.addView(shapeView);
		rootLayout.bringToFront();
		originalBitmap = AppRegistry.selectedBitmap;
		// Stretches the photo to exactly the screen's width and height, whatever its aspect ratio.
		displayBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth, screenHeight, true);
		photoView.setImageBitmap(displayBitmap);
		saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoShapeEffects");
		// mkdir creates only the last directory, which sits directly under the external storage
		// root.
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.getLayoutParams().height = screenWidth / 5;
		RelativeLayout shapeLayout = (RelativeLayout) findViewById(R.id.shapLayout);
		RelativeLayout effectLayout = (RelativeLayout) findViewById(R.id.effectLayout);
		RelativeLayout strokeLayout = (RelativeLayout) findViewById(R.id.strokeLayout);
		RelativeLayout switchLayout = (RelativeLayout) findViewById(R.id.switchLayout);
		RelativeLayout saveLayout = (RelativeLayout) findViewById(R.id.saveLayout);
		shapeIcon = (ImageView) findViewById(R.id.imgShape);
		// Each bar icon is a square one ninth of the screen width.
		shapeIcon.getLayoutParams().height = screenWidth / 9;
		shapeIcon.getLayoutParams().width = screenWidth / 9;
		shapeLabel = (TextView) findViewById(R.id.txtShape);
		effectIcon = (ImageView) findViewById(R.id.imgEffect);
		effectIcon.getLayoutParams().height = screenWidth / 9;
		effectIcon.getLayoutParams().width = screenWidth / 9;
		effectLabel = (TextView) findViewById(R.id.txtEffect);
		strokeIcon = (ImageView) findViewById(R.id.imgStroke);
		strokeIcon.getLayoutParams().height = screenWidth / 9;
		strokeIcon.getLayoutParams().width = screenWidth / 9;
		strokeLabel = (TextView) findViewById(R.id.txtStroke);
		switchIcon = (ImageView) findViewById(R.id.imgSwitch);
		switchIcon.getLayoutParams().height = screenWidth / 9;
		switchIcon.getLayoutParams().width = screenWidth / 9;
		switchLabel = (TextView) findViewById(R.id.txtSwtich);
		saveIcon = (ImageView) findViewById(R.id.imgSave);
		saveIcon.getLayoutParams().height = screenWidth / 9;
		saveIcon.getLayoutParams().width = screenWidth / 9;
		saveLabel = (TextView) findViewById(R.id.txtSave);
		radiusBar = (SeekBar) findViewById(R.id.radiusBar);
		radiusValueText = (TextView) findViewById(R.id.txtRediusValue);
		shapeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every highlight is reset first; then the shape button is highlighted only when
				// its panel is opening. The other two panels are always closed.
				shapeSelected = !shapeSelected;
				setDefaultImageAndTextColor();
				if (shapeOptionsLayout.getVisibility() == View.INVISIBLE) {
					shapeIcon.setImageResource(R.drawable.shapes1);
					shapeLabel.setTextColor(getResources().getColor(R.color.txtSelectColor));
					shapeOptionsLayout.setVisibility(View.VISIBLE);
				} else {
					shapeOptionsLayout.setVisibility(View.INVISIBLE);
				}
				effectOptionsLayout.setVisibility(View.INVISIBLE);
				strokeOptionsLayout.setVisibility(View.INVISIBLE);
			}
		}
		);
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDefaultImageAndTextColor();
				// exportCode and exportMode are set on every save attempt, before any failure can
				// occur.
				exportCode = 11;
				exportMode = 2;
				// The sticker is deselected before capture so the saved image shows it in its
				// unselected state.
				if (clipArt != null) {
					clipArt.disableAll();
				}
				// The drawing cache is a bitmap of canvasLayout and all its children. It is
				// destroyed on both the success path and the failure path.
				canvasLayout.setDrawingCacheEnabled(true);
				Bitmap bitmap = canvasLayout.getDrawingCache();
				// Names are unique only to the second. Two saves within the same second reuse the
				// name, and FileOutputStream then overwrites the earlier file.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
				String name = "Image-" + timeStamp + ".jpg";
				savedFile = new File(saveDir.getAbsolutePath(), name);
				if (!savedFile.exists()) {
					try {
						savedFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					FileOutputStream out = new FileOutputStream(savedFile);
					// compress returns false when it writes nothing. Throwing here sends that case
					// to the same catch block as a stream failure, which clears the cache, shows a
					// toast and returns without changing screen.
					boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					if (!written) {
						throw new IOException("JPEG not written");
					}
				} catch (IOException e) {
					e.printStackTrace();
					canvasLayout.destroyDrawingCache();
					Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_LONG).show();
					return;
				}
				scanMediaFile(savedFile);
				canvasLayout.destroyDrawingCache();
				Toast.makeText(getApplicationContext(), "Image saved sucessfully.", Toast.LENGTH_LONG).show();
				AppRegistry.savedImagePath = savedFile.getAbsolutePath();
				// Offline, the share screen opens at once. Online, the order is: a loaded
				// staticAd, then a loaded interstitialAd whose onCreate listener opens
				// ShareActivity, then the rate check. For example, a third online save with no ad
				// loaded resets saveCount to 0 and shows the dialog unless "never_show" is stored.
				if (isOnline) {
					// The count rises even when an ad is shown afterwards. It is reset only on the
					// branch with no ad.
					saveCount = saveCount + 1;
					if ((staticAd != null) && (staticAd.isLoaded())) {
						staticAd.show();
						// The listener is attached after show(), and its close opens the share
						// screen.
						staticAd.setAdListener(new AdListener() {
							public void onAdClosed() {
								Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
								startIntent();
							}
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
							}
						});
					} else if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
						interstitialAd.show();
					} else {
						// With no ad ready, the rate dialog is offered once three or more saves are
						// counted, unless "never_show" is set or the rate button was tapped during
						// this activity.
						// The return leaves navigation to the dialog's buttons.
						if (saveCount >= 3 && !adShown) {
							saveCount = 0;
							boolean neverShowRateUsDialog = appPrefs.getBoolean("never_show", false);
							if (!neverShowRateUsDialog) {
								showRateUsDialog();
								return;
							}
						}
						startIntent();
						return;
					}
				} else {
					startIntent();
				}
			}
		});
		strokeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDefaultImageAndTextColor();
				// Opening the stroke panel first sets the seek bar and its label to the current
				// strokeWidth, so the slider matches the outline.
				if (strokeOptionsLayout.getVisibility() == View.INVISIBLE) {
					shapeOptionsLayout.setVisibility(View.INVISIBLE);
					effectOptionsLayout.setVisibility(View.INVISIBLE);
					strokeOptionsLayout.setVisibility(View.VISIBLE);

					radiusBar.setProgress(strokeWidth);
					radiusValueText.setText("" + strokeWidth);

					strokeIcon.setImageResource(R.drawable.stroke1);
					strokeLabel.setTextColor(getResources().getColor(R.color.txtSelectColor));
				} else { 
					strokeOptionsLayout.setVisibility(View.INVISIBLE);
					shapeOptionsLayout.setVisibility(View.INVISIBLE);
					effectOptionsLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		);
		effectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button opens the text panel with the colour, font and done/cancel controls,
				// and closes the other panels.
				effectSelected = !effectSelected;
				setDefaultImageAndTextColor();
				if (effectOptionsLayout.getVisibility() == View.INVISIBLE) {
					effectIcon.setImageResource(R.drawable.text1);
					effectLabel.setTextColor(getResources().getColor(R.color.txtSelectColor));
					shapeOptionsLayout.setVisibility(View.INVISIBLE);
					strokeOptionsLayout.setVisibility(View.INVISIBLE);
					effectOptionsLayout.setVisibility(View.VISIBLE);
				} else {
					effectOptionsLayout.setVisibility(View.INVISIBLE);
					shapeOptionsLayout.setVisibility(View.INVISIBLE);
					strokeOptionsLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		switchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The switch keeps its own highlight, because setDefaultImageAndTextColor leaves
				// it alone. onDraw picks up the new switchMode on its next pass.
				setDefaultImageAndTextColor();
				switchOn = !switchOn;
				setDefaultImageAndTextColor();
				shapeOptionsLayout.setVisibility(View.INVISIBLE);
				effectOptionsLayout.setVisibility(View.INVISIBLE);
				strokeOptionsLayout.setVisibility(View.INVISIBLE);
				if (switchOn) {
					switchMode = 5;
					switchIcon.setImageResource(R.drawable.switch_s1);
					switchLabel.setTextColor(getResources().getColor(R.color.txtSelectColor));
					Toast.makeText(ImageEdit.this, "Switch On", Toast.LENGTH_SHORT).show();
				} else {
					switchMode = 6;
					switchIcon.setImageResource(R.drawable.switch_s);
					switchLabel.setTextColor(getResources().getColor(R.color.txtColor));
					Toast.makeText(ImageEdit.this, "Switch Off", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A maximum of 100 caps the outline at 100 px.
		radiusBar.setMax(100);
		radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each step commits the width to the default preferences under the key as spelled.
				// The on-screen outline width comes from strokePaint, and only this listener sets
				// it.
				strokeWidth = progress;
				defaultPrefsEditor.putInt("progreeess", strokeWidth);
				defaultPrefsEditor.commit();
				radiusValueText.setText("" + strokeWidth);
				shapeView.strokePaint.setStrokeWidth(strokeWidth);
				shapeView.invalidate();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Starting state: no extra effect layer, colour photo in photoView, circle selected. The
		// shape index is written to SplashScreen's preferences and read back.
		effectMode = 1;
		switchMode = 6;
		SplashScreen.editor.putInt("selectShape", 0);
		SplashScreen.editor.commit();
		selectedShape = SplashScreen.preferences.getInt("selectShape", 0);
		// Gives the circle the same radius as the first shape-list entry: 30 + 30 + 80 = 140.
		shapeView.setShapeSize(baseSize + baseSize + 80);
		shapeView.setstroke(strokeWidth);
		shapeView.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the shape, text, stroke and save buttons to their unselected icon and label colour.
	 * The open handlers call this first, then highlight their own button.
	 */
	public void setDefaultImageAndTextColor() {
		shapeIcon.setImageResource(R.drawable.shapes);
		effectIcon.setImageResource(R.drawable.text);
		strokeIcon.setImageResource(R.drawable.stroke);
		saveIcon.setImageResource(R.drawable.save);
		shapeLabel.setTextColor(getResources().getColor(R.color.txtColor));
		effectLabel.setTextColor(getResources().getColor(R.color.txtColor));
		strokeLabel.setTextColor(getResources().getColor(R.color.txtColor));
		saveLabel.setTextColor(getResources().getColor(R.color.txtColor));
	}

	/**
	 * Close and never-show go on to the share screen, and never-show also stores "never_show".
	 * Later only dismisses the dialog and stays on this screen. The rate button sets adShown and
	 * starts ShareActivity, then the store page, so the store page opens on top of it.
	 */
	public void showRateUsDialog() {
		final Dialog dialog = new Dialog(activityContext);
		dialog.setContentView(R.layout.rateus_dialog_layout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/roboto.ttf"));
		RelativeLayout ratusImgLayout = (RelativeLayout) dialog.findViewById(R.id.ratusImgLayout);
		RelativeLayout ratusTvLayout = (RelativeLayout) dialog.findViewById(R.id.ratusTvLayout);
		// The dialog's text and image areas take one seventh and one ninth of the screen height.
		ratusTvLayout.getLayoutParams().height = screenHeight / 7;
		ratusImgLayout.getLayoutParams().height = screenHeight / 9;
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		ImageView ivRateImg = (ImageView) dialog.findViewById(R.id.ivRateUs);
		TextView neverShow = (TextView) dialog.findViewById(R.id.tvNeverShow);
		TextView willDoLater = (TextView) dialog.findViewById(R.id.tvWillDoLater);
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				startIntent();
			}
		}
		);
		ivRateImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adShown = true;
				dialog.dismiss();
				startIntent();
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			}
		}
		);
		neverShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor1 = appPrefs.edit();
				editor1.putBoolean("never_show", true);
				editor1.commit();
				dialog.dismiss();
				startIntent();
			}
		});
		willDoLater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * This screen is not finished, so back from ShareActivity returns here.
	 */
	public void startIntent() {
		startActivity(new Intent(ImageEdit.this, ShareActivity.class));
	}

	/**
	 * Supplies one spinner row per fontPaths entry. Each row's text is set in the font it selects,
	 * loaded from assets each time a row is built. Every id is 0.
	 */
	public class FontStyleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fontPaths.length;
		}
		@Override
		public Object getItem(int item) {
			return fontPaths[item];
		}
		@Override
		public long getItemId(int id) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inflater.inflate(R.layout.fonstylelayout, parent, false);
			TextView fontStyle1 = (TextView) vi.findViewById(R.id.fontstyle);
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPaths[position]);
			fontStyle1.setTypeface(tf);
			return vi;
		}
	}

	/**
	 * A full-screen overlay that rebuilds its layer on every draw. centerX and centerY start at
	 * the screen centre and follow the touch; shapeSize and the activity's scaleFactor set the
	 * size of the cut.
	 */
	class ShapeCanvasView extends View {
		Paint clearPaint, strokePaint;
		RectF roundRect;
		Path heartPath, basePath;

		private int defaultSize = 80;
		
		float centerX = screenWidth / 2;
		float centerY = screenHeight / 2;
		
		private float offsetX = -20;
		private float shapeSize = 0;
		private float offsetY = -20;
		
		float strokeWidth = 2;

		@SuppressLint("NewApi")
		public ShapeCanvasView(Context context) {
			super(context);

			// CLEAR mode makes the pixels under the shape fully transparent in workBitmap,
			// exposing whatever photoView shows below.
			clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			clearPaint.setAntiAlias(true);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			clearPaint.setDither(true);
			clearPaint.setFilterBitmap(true);
			basePath = new Path();
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			// The light grey outline is drawn after the cut. A stroke is centred on the path, so a
			// width of 20 puts 10 px inside the hole and 10 px outside it.
			strokePaint.setColor(Color.parseColor("#e1e1e1"));
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setDither(true);
			strokePaint.setFilterBitmap(true);
			// Stored in the activity's field and fed from onTouchEvent, so pinches reach
			// PinchZoomListener.
			scaleDetector = new ScaleGestureDetector(getApplicationContext(), new PinchZoomListener());
		}

		public void setShapeSize(float shapeSize) {
			this.shapeSize = shapeSize;
		}

		public void setstroke(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}

		public float getShapeSize() {
			return shapeSize;
		}

		@Override
		@SuppressLint({"NewApi", "DrawAllocation"})
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.save();
			workBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			workCanvas = new Canvas(workBitmap);
			scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, photoView.getWidth(), photoView.getHeight(), true);
			effectBitmap = toGrayscale(scaledBitmap);
			workCanvas.drawBitmap(effectBitmap, 0, 0, null);
			// Each invalidate inside onDraw queues another frame. The view therefore redraws
			// continuously and picks up changes to the shared state without being asked.
			invalidate();
			if (effectMode == 10) {
				effectBitmap = effectBitmaps[effectIndex];
				workCanvas.drawBitmap(effectBitmap, 0, 0, null);
			}
			// In mode 5 the colour photo covers the grey one on the layer and photoView shows
			// grey, so the cut reveals grey inside a colour picture. Mode 6 gives the opposite
			// result.
			if (switchMode == 5) {
				displayBitmap = Bitmap.createScaledBitmap(AppRegistry.selectedBitmap, photoView.getWidth(), photoView.getHeight(), true);
				workCanvas.drawBitmap(displayBitmap, 0, 0, null);
				photoView.setImageBitmap(effectBitmap);
				invalidate();
			} else if (switchMode == 6) {
				workCanvas.drawBitmap(effectBitmap, 0, 0, null);
				photoView.setImageBitmap(displayBitmap);
				invalidate();
			}
			if (selectedShape == 0) {
				// Centred on the touch point, with radius size × scale; for example 140 × 1.5 =
				// 210 px.
				workCanvas.drawCircle(centerX, centerY, (getShapeSize()) * scaleFactor, clearPaint);
				workCanvas.drawCircle(centerX, centerY, (getShapeSize()) * scaleFactor, strokePaint);
			} else if (selectedShape == 1) {
				// The rectangle starts at the touch point on the left and 20 px above it, so the
				// finger sits near the top-left corner. At scale 1 and size 240, it is 240 px wide
				// and 260 px tall, with 20 px corner radii.
				roundRect = new RectF(centerX, centerY - 20, centerX + (getShapeSize()) * scaleFactor, centerY + (getShapeSize()) * scaleFactor);
				workCanvas.drawRoundRect(roundRect, 20, 20, clearPaint);
				workCanvas.drawRoundRect(roundRect, 20, 20, strokePaint);
			} else if (selectedShape == 2) {
				// Six cubic curves start and end at the touch point, with the notch at the top. At
				// size 3 and scale 1, it spans 165 px to each side and runs from 45 px above to
				// 240 px below the point.
				heartPath = new Path();
				heartPath.moveTo(centerX, centerY);
				heartPath.cubicTo(centerX, (centerY - (getShapeSize() * 3) * scaleFactor), centerX - (getShapeSize() * 5) * scaleFactor, (centerY - (getShapeSize() * 15) * scaleFactor), centerX - (getShapeSize() * 25) * scaleFactor, (centerY - (getShapeSize() * 15) * scaleFactor));
				heartPath.cubicTo(centerX - (getShapeSize() * 55) * scaleFactor, (centerY - (getShapeSize() * 15) * scaleFactor), centerX - (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 22) * scaleFactor), centerX - (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 22) * scaleFactor));
				heartPath.cubicTo(centerX - (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 40) * scaleFactor), centerX - (getShapeSize() * 35) * scaleFactor, (centerY + (getShapeSize() * 62) * scaleFactor), centerX, (centerY + (getShapeSize() * 80) * scaleFactor));
				heartPath.cubicTo(centerX + (getShapeSize() * 35) * scaleFactor, (centerY + (getShapeSize() * 62) * scaleFactor), centerX + (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 40) * scaleFactor), centerX + (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 22) * scaleFactor));
				heartPath.cubicTo(centerX + (getShapeSize() * 55) * scaleFactor, (centerY + (getShapeSize() * 22) * scaleFactor), centerX + (getShapeSize() * 55) * scaleFactor, (centerY  - (getShapeSize() * 15) * scaleFactor), centerX + (getShapeSize() * 25) * scaleFactor, (centerY  - (getShapeSize() * 15) * scaleFactor));
				heartPath.cubicTo(centerX + (getShapeSize() * 10) * scaleFactor, (centerY  - (getShapeSize() * 15) * scaleFactor), centerX, (centerY - (getShapeSize() * 3) * scaleFactor), centerX, centerY);
				heartPath.close();
				workCanvas.drawPath(heartPath, clearPaint);
				workCanvas.drawPath(heartPath, strokePaint);
			} else if (selectedShape == 3) {
				// Ten vertices around the touch point. At size 5 and scale 1, the tips reach 185
				// px left, right and up, and the two feet sit 185 px below.
				Path startPath = new Path();
				startPath.moveTo(centerX, centerY + (getShapeSize() * 26) * scaleFactor);
				startPath.lineTo(centerX, centerY + (getShapeSize() * 26) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize() * 23) * scaleFactor, centerY + (getShapeSize()*37) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize() * 20) * scaleFactor, centerY + (getShapeSize() * 11) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize() * 37) * scaleFactor, centerY - (getShapeSize() * 8) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize() * 12) * scaleFactor, centerY - (getShapeSize() * 13) * scaleFactor);
				startPath.lineTo(centerX, centerY - (getShapeSize()*37) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize() * 12) * scaleFactor, centerY - (getShapeSize() * 13) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*37) * scaleFactor, centerY - (getShapeSize() * 8) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize() * 20 )* scaleFactor, centerY + (getShapeSize() * 11) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*23) * scaleFactor, centerY + (getShapeSize() * 37) * scaleFactor);
				startPath.lineTo(centerX, centerY + (getShapeSize() * 26) * scaleFactor);
				startPath.close();
				workCanvas.drawPath(startPath, clearPaint);
				workCanvas.drawPath(startPath, strokePaint);
			} else if (selectedShape == 4) {
				// At size 2 and scale 1: a flat top 150 px above the point running from 80 px left
				// to 80 px right, the widest points 150 px to each side at 80 px above, and the
				// tip 150 px below. This branch paints the layer and returns itself.
				Path startPath = new Path();
				startPath.moveTo(centerX - (getShapeSize()*40) * scaleFactor, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*40) * scaleFactor, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*40) * scaleFactor, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*40) * scaleFactor);
				startPath.lineTo(centerX, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*40) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*40) * scaleFactor, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.close();
				workCanvas.drawPath(startPath, clearPaint);
				workCanvas.drawPath(startPath, strokePaint);
				invalidate();
				canvas.restore();
				canvas.drawBitmap(workBitmap, 0, 0, null);
				invalidate();
				return;
			} else if (selectedShape == 5) {
				// Eight vertices, each at ±60 or ±150 px from the touch point at size 2 and scale
				// 1, giving an octagon with equal top, bottom and side edges.
				Path startPath = new Path();
				startPath.moveTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize() * 75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*75) * scaleFactor, centerY + (getShapeSize() * 30) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*30) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*30) * scaleFactor, centerY - (getShapeSize() * 75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*30) * scaleFactor, centerY - (getShapeSize() * 75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*30) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*75) * scaleFactor, centerY + (getShapeSize()*30) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.close();
				workCanvas.drawPath(startPath, clearPaint);
				workCanvas.drawPath(startPath, strokePaint);
			} else if (selectedShape == 6) {
				// At size 2 and scale 1: a base from 60 px left to 60 px right, 150 px below the
				// point; shoulders 150 px out at 60 px above; the apex 170 px above.
				Path startPath = new Path();
				startPath.moveTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*30) * scaleFactor);
				startPath.lineTo(centerX, centerY - (getShapeSize()*85) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*75) * scaleFactor, centerY - (getShapeSize()*30) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*30) * scaleFactor, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.close();
				workCanvas.drawPath(startPath, clearPaint);
				workCanvas.drawPath(startPath, strokePaint);
			} else if (selectedShape == 7) {
				Path startPath = new Path();
				// At size 2 and scale 1: points 150 px above and below, and sides 110 px out
				// reaching 74 px above and below the point.
				startPath.moveTo(centerX, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*55) * scaleFactor, centerY - (getShapeSize()*37) * scaleFactor);
				startPath.lineTo(centerX + (getShapeSize()*55) * scaleFactor, centerY + (getShapeSize()*37) * scaleFactor);
				startPath.lineTo(centerX, centerY + (getShapeSize()*75) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*55) * scaleFactor, centerY + (getShapeSize() * 37) * scaleFactor);
				startPath.lineTo(centerX - (getShapeSize()*55) * scaleFactor, centerY - (getShapeSize() * 37) * scaleFactor);
				startPath.lineTo(centerX, centerY - (getShapeSize()*75) * scaleFactor);
				startPath.close();
				workCanvas.drawPath(startPath, clearPaint);
				workCanvas.drawPath(startPath, strokePaint);
			} else {
				// When no shape matches, the layer is painted with no cut, so the whole overlay
				// covers the photo.
				canvas.drawBitmap(workBitmap, 0, 0, null);
				invalidate();
				return;
			}
			invalidate();
			// Shared tail for the shapes that do not return early: the finished layer is painted
			// onto the view's canvas.
			canvas.drawBitmap(workBitmap, 0, 0, null);
			invalidate();
		}

		@Override
		public void onWindowFocusChanged(boolean focused) {
			super.onWindowFocusChanged(focused);
		}

		@SuppressLint("ShowToast")
		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			// The scale detector sees every event first. During a pinch, the move events also drag
			// the shape with the first finger.
			scaleDetector.onTouchEvent(motionEvent);
			if (clipArt != null) {
				clipArt.disableAll();
			}
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The centre follows the finger, truncated to whole pixels. Returning true for
                    // every event keeps the rest of each gesture coming to this view.
                    centerX = (int) motionEvent.getX();
                    centerY = (int) motionEvent.getY();
                    invalidate();
                    return true;
            }
			return true;
		}
	}
	/**
	 * An inner class, so it writes the activity's scaleFactor, which onDraw reads on its next
	 * pass.
	 */
	private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is cumulative and clamped to [1, 10]. For example, 1.0 × 1.25 gives 1.25,
            // and a pinch that would go below 1.0 stops at 1.0. A shape therefore never shrinks
            // below the size given by setShapeSize.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(minScale, Math.min(scaleFactor, maxScale));
            return true;
        }
    }
}
