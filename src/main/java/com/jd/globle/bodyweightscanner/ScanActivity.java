/*
 * Runs an animated scan screen for the name, height and gender passed in the launch intent.
 * Pressing the thumb button starts a frame animation, a sweeping scan bar and a six-second
 * MyCountDownTimer whose ticks raise count. Releasing at a count of exactly five, or holding until
 * the timer finishes, calls CalculateWeight. CalculateWeight picks a weight range from a
 * per-gender height table, shows the range minimum as ideal and a random weight in the range as
 * current, and disables the thumb until onRetry enables it again. onShare captures main_layout,
 * saveImg writes it as a JPEG into the folder chosen in onCreate, and RefreshGallery announces the
 * file to the media scanner.
 */
package com.jd.globle.bodyweightscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class ScanActivity extends Activity
{
    /**
     * savedPath holds the last saved JPEG's full path, or null after a failed save; the other
     * three are the raw extras from the launch intent.
     */
    String savedPath, user_name, user_height, user_gender;
    RelativeLayout main_layout;
    ImageView anim_image;
    AnimationDrawable frameAnimation;
    LinearLayout scanningbar, result;
    CountDownTimer mCountDownTimer;
    /**
     * Number of onTick calls since the current press began; the touch listener and onFinish both
     * reset it to zero.
     */
    long count = 0;
    /**
     * Static, so it is shared across instances of this activity; each onCreate replaces it with
     * one sized for the current screen.
     */
    static TranslateAnimation mAnimation;
    Button img_thumb;
    TextView txtcurrent, txtideal, txtname, titleCurrent, titleIdeal;
    /**
     * Set only by CalculateWeight, where ideal_weight always comes out equal to the range minimum.
     */
    int ideal_weight, current_weight;
    AlphaAnimation alphaAnimation;
    /**
     * Folder that screenshots are written to, fixed in onCreate; saveImg recreates it if it is
     * missing.
     */
    File destination;
    Typeface font_type;
    boolean isPresent;
    AdRequest banner_adRequest, interstial_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Every setup step shares this try, so an exception stops setup at that step and is only
        // printed. One example is getExtras() returning null when the intent carries no extras.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_scan);

            LoadAd();

                // With external storage mounted, pictures go to a folder under its root named from
                // account_name, then folder_name. Otherwise they go to a folder inside a private
                // app directory, and that folder is only created later by saveImg's mkdirs.
                isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                if (isPresent)
                {
                    destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));
                    if (!destination.exists())
                    {
                        destination.mkdirs();
                    }
                }
                else
                {
                    destination = new File(getDir(getString(R.string.account_name), Context.MODE_PRIVATE), getString(R.string.folder_name));
                }

            font_type = Typeface.createFromAsset(getAssets(), "tt0144m_.ttf");
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;

            main_layout = findViewById(R.id.main_layout);

            Intent intent = getIntent();
            // These keys must match the ones TapToStartActivity puts: Name, Height and Gender.
            user_name = intent.getExtras().getString("Name");
            user_height = intent.getExtras().getString("Height");
            user_gender = intent.getExtras().getString("Gender");

            anim_image = findViewById(R.id.anim_image);

            result = findViewById(R.id.result);
            txtcurrent = findViewById(R.id.txtcurrent);
            txtideal = findViewById(R.id.txtideal);
            titleCurrent = findViewById(R.id.titleCurrent);
            titleIdeal = findViewById(R.id.titleIdeal);
            txtname = findViewById(R.id.txtname);
            txtname.setText(user_name);
            // The asset font is applied to the name, the two weight values and their two titles.
            txtcurrent.setTypeface(font_type);
            txtideal.setTypeface(font_type);
            titleCurrent.setTypeface(font_type);
            titleIdeal.setTypeface(font_type);
            txtname.setTypeface(font_type);

            img_thumb = findViewById(R.id.img_thumb);
            scanningbar = findViewById(R.id.scanningbar);

            // Moves the bar down by a third of the screen height less a twentieth, both divisions
            // rounding down as ints; with 1920 px that is 640 - 96 = 544 px.
            mAnimation = new TranslateAnimation(0, 0, 0, height / 3 - height / 20);
            mAnimation.setDuration(1000);
            mAnimation.setFillAfter(true);
            // Repeats forever in reverse mode, so the bar sweeps down and back, one second each
            // way, until clearAnimation stops it.
            mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            mAnimation.setRepeatMode(TranslateAnimation.REVERSE);

            scanningbar.setAnimation(mAnimation);

            // The thumb must be held until the countdown has ticked five times for a result
            img_thumb.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {

                        // Each press restarts the frame animation from the drawable and creates a
                        // fresh timer, so count starts from the zero set by the previous release
                        // or finish.
                        case MotionEvent.ACTION_DOWN:
                            anim_image.setBackgroundResource(R.drawable.frame_animation);
                            frameAnimation = (AnimationDrawable)anim_image.getBackground();
                            frameAnimation.start();
                            // 6000 ms with 1000 ms ticks: onTick runs on each tick, and onFinish
                            // runs if the time runs out while the thumb is still held.
                            mCountDownTimer = new MyCountDownTimer(6000, 1000);
                            mCountDownTimer.start();
                            scanningbar.setVisibility(View.VISIBLE);
                            scanningbar.startAnimation(mAnimation);
                            break;
                        case MotionEvent.ACTION_UP:
                            mCountDownTimer.cancel();
                            // Only a count of exactly five at release gives a result; fewer or
                            // more ticks end the scan, hide the bar and ask the user to retry.
                            if (count == 5)
                            {
                                count = 0;
                                CalculateWeight(user_height, user_gender);
                            }
                            else
                            {
                                count = 0;
                                scanningbar.setVisibility(View.GONE);
                                scanningbar.clearAnimation();
                                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                    // Returning true consumes the DOWN event, which is what lets the later UP
                    // reach this listener.
                    return true;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests a banner into banner_ad and preloads an interstitial with the unit ID from
     * AppHelper; the listener's callbacks take no action of their own.
     */
    private void LoadAd()
    {
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);

        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });

        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * An inner class rather than a static one, so its callbacks update this activity's count and
     * call its CalculateWeight directly.
     */
    public class MyCountDownTimer extends CountDownTimer
    {
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // The thumb is disabled by then, so no release resets count for the next press.
            count = 0;
            CalculateWeight(user_height, user_gender);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one; the touch listener compares the total against five when the
            // thumb is released.
            count = count + 1;
        }
    }


    /**
     * Captures the whole screen, saves it as a JPEG named by the current millisecond, and shares
     * that file path. Nothing is shared when the save fails.
     */
    public void onShare(View v)
    {
        // loadBitmapFromView builds the bitmap from the view's dimensions, so main_layout must
        // have a nonzero size here.
        Bitmap bitSave = loadBitmapFromView(main_layout);
        String filenm = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
        saveImg(bitSave, filenm);
        // saveImg reports failure only by leaving savedPath null.
        if (savedPath == null)
        {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // A plain file URI of the saved path is attached as the stream extra.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));

        startActivity(Intent.createChooser(shareIntent, "My Photo"));
    }

    /**
     * Undoes what CalculateWeight shows and disables: brings back the animation image, hides the
     * result, clears both weight texts and re-enables the thumb.
     */
    public void onRetry(View v)
    {
        // Count needs no reset here, because the release or finish that produced the result has
        // already zeroed it.
        txtcurrent.setText("");
        txtideal.setText("");
        anim_image.setVisibility(View.VISIBLE);
        result.setVisibility(View.GONE);
        img_thumb.setEnabled(true);
    }

    /**
     * Creates the folder again in case it was removed after onCreate. If the write fails, savedPath
     * is null, a toast says so and the gallery is not refreshed.
     */
    public void saveImg(Bitmap bitmap, String fileName)
    {
        if(!destination.exists())
        {
            destination.mkdirs();
        }

        try
        {
            // The path is stored before writing, so on success savedPath names the file that
            // onShare attaches and RefreshGallery announces.
            savedPath = destination.toString() + "/" + fileName;

            FileOutputStream fileOutputStream = new FileOutputStream(savedPath);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // JPEG at quality 90
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos))
            {
                // Turns a false from compress into an exception, so it takes the same path as an
                // I/O error and clears savedPath.
                throw new IOException("JPEG not written");
            }
            bos.flush();
            bos.close();
        }
        catch (Exception e)
        {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            savedPath = null;
            Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
            return;
        }

        RefreshGallery(savedPath);
    }


    /**
     * The parameter shadows the field of the same name, and only the passed path is used.
     */
    public void RefreshGallery(String savedPath)
    {
        // From KitKat on, the single file is handed to the media scanner; older versions get a
        // media-mounted broadcast carrying the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(savedPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
        else
        {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(savedPath))));
        }

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. An unmeasured view, with a measured height of zero
     * or less, is first measured with WRAP_CONTENT values and laid out at the origin. A measured
     * view is drawn at its current width and height after being laid out again at its existing
     * bounds. Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap loadBitmapFromView(View v)
    {
        Bitmap b;
        if(v.getMeasuredHeight() <= 0)
        {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        }
        else
        {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }

        return b;
    }

    /**
     * Fills the result panel: the height string selects a whole-number min and max from the table
     * for the gender. Then the scan visuals stop, the two values are shown and the thumb is
     * disabled.
     */
    public void CalculateWeight(String height, String gender)
    {
        int min = 0, max = 0;
        // Feet and inches are joined, e.g. 5'10" becomes "510"
        height = height.replaceAll("'", "").replaceAll("\"", "");

        // Any gender other than male, in any letter case, takes the second table. A height outside
        // "46" to "60" matches no row in either table and leaves min and max at zero.
        if (gender.equalsIgnoreCase("male"))
        {
            if (height.equalsIgnoreCase("46"))
            {
                min = 28; max = 35;
            }
            else if (height.equalsIgnoreCase("47"))
            {
                min = 30; max = 39;
            }
            else if (height.equalsIgnoreCase("48"))
            {
                min = 33; max = 40;
            }
            else if (height.equalsIgnoreCase("49"))
            {
                min = 35; max = 44;
            }
            else if (height.equalsIgnoreCase("410"))
            {
                min = 38; max = 46;
            }
            else if (height.equalsIgnoreCase("411"))
            {
                min = 40; max = 50;
            }
            else if (height.equalsIgnoreCase("50"))
            {
                min = 43; max = 53;
            }
            else if (height.equalsIgnoreCase("51"))
            {
                min = 45; max = 55;
            }
            else if (height.equalsIgnoreCase("52"))
            {
                min = 48; max = 58;
            }
            else if (height.equalsIgnoreCase("53"))
            {
                min = 50; max = 61;
            }
            else if (height.equalsIgnoreCase("54"))
            {
                min = 53; max = 65;
            }
            else if (height.equalsIgnoreCase("55"))
            {
                min = 55; max = 68;
            }
            else if (height.equalsIgnoreCase("56"))
            {
                min = 58; max = 70;
            }
            else if (height.equalsIgnoreCase("57"))
            {
                min = 60; max = 74;
            }
            else if (height.equalsIgnoreCase("58"))
            {
                min = 63; max = 76;
            }
            else if (height.equalsIgnoreCase("59"))
            {
                min = 65; max = 80;
            }
            else if (height.equalsIgnoreCase("510"))
            {
                min = 67; max = 83;
            }
            else if (height.equalsIgnoreCase("511"))
            {
                min = 70; max = 85;
            }
            else if (height.equalsIgnoreCase("60"))
            {
                min = 72; max = 89;
            }
        }

        else
        {
            if (height.equalsIgnoreCase("46"))
            {
                min = 28; max = 35;
            }
            else if (height.equalsIgnoreCase("47"))
            {
                min = 30; max = 37;
            }
            else if (height.equalsIgnoreCase("48"))
            {
                min = 32; max = 40;
            }
            else if (height.equalsIgnoreCase("49"))
            {
                min = 35; max = 42;
            }
            else if (height.equalsIgnoreCase("410"))
            {
                min = 36; max = 45;
            }
            else if (height.equalsIgnoreCase("411"))
            {
                min = 38; max = 47;
            }
            else if (height.equalsIgnoreCase("50"))
            {
                min = 40; max = 50;
            }
            else if (height.equalsIgnoreCase("51"))
            {
                min = 43; max = 52;
            }
            else if (height.equalsIgnoreCase("52"))
            {
                min = 45; max = 55;
            }
            else if (height.equalsIgnoreCase("53"))
            {
                min = 47; max = 57;
            }
            else if (height.equalsIgnoreCase("54"))
            {
                min = 49; max = 60;
            }
            else if (height.equalsIgnoreCase("55"))
            {
                min = 51; max = 62;
            }
            else if (height.equalsIgnoreCase("56"))
            {
                min = 53; max = 65;
            }
            else if (height.equalsIgnoreCase("57"))
            {
                min = 55; max = 67;
            }
            else if (height.equalsIgnoreCase("58"))
            {
                min = 57; max = 70;
            }
            else if (height.equalsIgnoreCase("59"))
            {
                min = 59; max = 72;
            }
            else if (height.equalsIgnoreCase("510"))
            {
                min = 61; max = 75;
            }
            else if (height.equalsIgnoreCase("511"))
            {
                min = 63; max = 77;
            }
            else if (height.equalsIgnoreCase("60"))
            {
                min = 65; max = 80;
            }
        }

        // The difference cancels out, so ideal_weight is simply min; for a male at 5'10", min 67
        // and max 83 give an ideal of 67.
        int diff = max - min;
        ideal_weight = max - diff;

        Random random = new Random();
        // nextInt(max - min + 1) returns 0 to max - min, so current lies in min..max inclusive;
        // with 67 and 83 that is nextInt(17) plus 67. An unmatched height gives nextInt(1) plus 0,
        // so both values show 0.
        current_weight = random.nextInt(max-min+1) + min;

        anim_image.setVisibility(View.GONE);
        // frameAnimation was assigned on the press that led here.
        frameAnimation.stop();

        scanningbar.setVisibility(View.GONE);
        scanningbar.clearAnimation();

        txtideal.setText(String.valueOf(ideal_weight));
        txtcurrent.setText(String.valueOf(current_weight));

        result.setVisibility(View.VISIBLE);

        // A disabled view does not pass touches to its OnTouchListener, so no new scan can start
        // until onRetry enables the thumb.
        img_thumb.setEnabled(false);
    }

}
