/*
 * Builds a horizontal timeline bar with a play button, a seek bar and time labels for a span that
 * can reach from the past into the future, and marks where the current time falls within it. The
 * presenter pushes data in through showStartEndNowDate, showDate, showProgress and showState.
 * showStartEndNowDate stores the "now" position in progressFraction and the product code in
 * productCode, which showDate later reads. The custom progress drawable paints directly from
 * progressFraction and the seek bar's progress. ProgressTouchListener writes touchDownX and
 * progressAtTouch so a drag on the info label can move the bar.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PauseOnSeekTouchListener;
import androidx.media3.ui.PlayPauseClickListener;

import com.bradanor.velocityweather.R;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import compat.TextViewCompatO;

public abstract class BaseAnimationBarPastAndFutureView extends LinearLayout implements AnimationBarContracts.IAnimationBarView {

    public final DateTimeFormatter timeStackedFormatter = DateTimeFormatter.ofPattern("h:mm\na");
    public final DateTimeFormatter time24Formatter = DateTimeFormatter.ofPattern("HH:mm");
    public final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("MMM dd");
    public final DateTimeFormatter time12Formatter = DateTimeFormatter.ofPattern("h:mm a");
    public SeekBar progressSeekBar;
    public ImageButton playButton;
    public TextView infoText;
    public TextView startText;
    public TextView endText;
    public TextView nowText;
    public View nowHelper;
    /**
     * Loaded from shared preferences in showStartEndNowDate; until then it is empty, so showDate
     * uses time formats.
     */
    public String productCode = "";
    /**
     * Position of the current time along the bar, from 0 to 1. It is set only by
     * showStartEndNowDate and read by SeekBarProgressDrawable on every draw.
     */
    public float progressFraction = 0f;
    /**
     * Raw X and seek bar progress captured on touch down by ProgressTouchListener, so each move
     * event is measured from the start of the drag.
     */
    public float touchDownX;
    public int progressAtTouch;

    /**
     * Draws a line one R.dimen.one_dp thick across the full width of its bounds, centred
     * vertically, as the seek bar track.
     */
    public class SeekBarBackgroundDrawable extends Drawable
    {
        public final Paint paint;
        public final float lineThickness;

        public SeekBarBackgroundDrawable(Context context)
        {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.vw_bar_background_color));

            Resources r = context.getResources();
            lineThickness = r.getDimension(R.dimen.one_dp);
        }

        @Override
        public void draw(@NonNull final Canvas canvas)
        {
            float top = getBounds().centerY() - (lineThickness / 2f);
            float bottom = getBounds().centerY() + (lineThickness / 2f);
            float left = getBounds().left;
            float right = getBounds().right;
            canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void setAlpha(final int alpha) {paint.setAlpha(alpha); }

        @Override
        public void setColorFilter(@Nullable final ColorFilter colorFilter) { }

        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }


    }

    /**
     * Ignores the wrapped drawable and paints the track itself with four paints: solid grey before
     * "now", dashed grey after it, and blue up to the seek bar's progress. The blue part is dashed
     * where it passes "now".
     */
    public class SeekBarProgressDrawable extends ClipDrawable {

        public final Paint remainderPaint;
        public final Paint beforeProgressPaint; // Solid track up to the "now" point
        public final Paint loadedPaint;
        public final Paint progressPaint;
        public final float twoDp;
        public Rect progressBounds;

        public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context context) {
            super(drawable, gravity, orientation);

            int grey = Color.argb(255, 149, 152, 154);
            int blueish = Color.argb(255, 54, 115, 231);

            remainderPaint = new Paint();
            beforeProgressPaint = new Paint();
            loadedPaint = new Paint();
            progressPaint = new Paint();

            Resources r = context.getResources();
            twoDp = r.getDimension(R.dimen.two_dp);
            // Every stroke is 1.5 times twoDp wide, and the dashed paints use dashes five twoDp
            // long with gaps four twoDp long.
            float onePointFiveDp = twoDp * 1.5f;

            remainderPaint.setColor(grey);
            remainderPaint.setStrokeWidth(onePointFiveDp);
            remainderPaint.setStyle(Paint.Style.STROKE);
            remainderPaint.setStrokeCap(Paint.Cap.ROUND);
            remainderPaint.setPathEffect(new DashPathEffect(new float[]{twoDp *5f, twoDp *4f}, 5));

            beforeProgressPaint.setColor(grey);
            beforeProgressPaint.setStrokeWidth(onePointFiveDp);
            beforeProgressPaint.setStyle(Paint.Style.STROKE);
            beforeProgressPaint.setStrokeCap(Paint.Cap.ROUND);

            loadedPaint.setColor(blueish);
            loadedPaint.setStrokeWidth(onePointFiveDp);
            loadedPaint.setStyle(Paint.Style.STROKE);
            loadedPaint.setStrokeCap(Paint.Cap.ROUND);

            progressPaint.setColor(blueish);
            progressPaint.setStrokeWidth(onePointFiveDp);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setPathEffect(new DashPathEffect(new float[]{twoDp *5f, twoDp *4f}, 5));
        }

        @Override
        public void draw(@NonNull final Canvas canvas) {

            // The inset rectangle is computed on the first draw only: twoDp in from each side and
            // twoDp tall around the centre. Once setBounds is called, every later getBounds call
            // in draw returns it.
            if (progressBounds == null) {
                progressBounds = new Rect(getBounds().left + (int)twoDp,
                        (int)(getBounds().centerY() - (twoDp / 2f)),
                        getBounds().right - (int)twoDp,
                        (int)(getBounds().centerY() + (twoDp / 2f)));
                setBounds(progressBounds);
            }

            float progress = progressFraction;
            // The seek bar's range is treated as 0 to 100, so progress 70 gives 0.7.
            float loaded = (float)progressSeekBar.getProgress() / 100f;

            // When "now" sits at the start, the whole track is past-style solid grey. Otherwise
            // the part before "now" is solid and the part after is dashed.
            if (progress < 0.0001f) //"Now" point is at the start of the bar (approximately 0)
            {
                float left = getBounds().left;
                float right = left + getBounds().width();
                float bottom = getBounds().centerY();
                canvas.drawLine(left, bottom, right, bottom, beforeProgressPaint);
            }
            else    //"Now" point is further along the bar
            {
                canvas.drawLine(getBounds().left, getBounds().centerY(), getBounds().left + (getBounds().width() * progress), getBounds().centerY(), beforeProgressPaint);
                Path path = new Path();
                path.moveTo(getBounds().left + (getBounds().width() * progress), getBounds().centerY());
                path.lineTo(getBounds().right, getBounds().centerY());
                canvas.drawPath(path, remainderPaint);
            }

            // Example with width 200, now 0.4 and progress 70: grey is solid from 0 to 80 and
            // dashed from 80 to 200, then blue is dashed from 80 to 140 and solid from 0 to 80. If
            // progress is not past "now", blue is a single solid line from the left edge.
            if (progress > 0.0001f && loaded > progress) {
                Path path = new Path();
                path.moveTo(getBounds().left + (getBounds().width() * progress), getBounds().centerY());
                path.lineTo(getBounds().left + (getBounds().width() * loaded), getBounds().centerY());
                canvas.drawPath(path, progressPaint);
                canvas.drawLine(getBounds().left, getBounds().centerY(), getBounds().left + (getBounds().width() * progress), getBounds().centerY(), loadedPaint);
            } else {
                canvas.drawLine(getBounds().left, getBounds().centerY(), getBounds().left + (getBounds().width() * loaded), getBounds().centerY(), loadedPaint);
            }
        }

        @Override
        public void setAlpha(final int alpha) {
            remainderPaint.setAlpha(alpha);
            beforeProgressPaint.setAlpha(alpha);
            loadedPaint.setAlpha(alpha);
        }

        @Override
        public int getOpacity(){ return PixelFormat.TRANSLUCENT; }

        @Override
        public void setColorFilter(@Nullable final ColorFilter colorFilter) { }
    }

    public BaseAnimationBarPastAndFutureView(Context context) {
        super(context);
        initView();
    }

    public final void showInfoViews(){
        infoText.setVisibility(VISIBLE);
        startText.setVisibility(VISIBLE);
        endText.setVisibility(VISIBLE);
    }

    /**
     * Inflates the layout into this view and caches its children. All four labels start invisible.
     * showInfoViews reveals the info, start and end labels, and showStartEndNowDate controls the
     * "now" label.
     */
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vw_animation_bar_past_future, this, true);

        playButton = findViewById(R.id.vw_animationbar_state_button);
        progressSeekBar = findViewById(R.id.vw_animationbar_progress_seekbar);
        infoText = findViewById(R.id.vw_animationbar_info);
        startText = findViewById(R.id.vw_animationbar_info_start);
        endText = findViewById(R.id.vw_animationbar_info_end);
        nowText = findViewById(R.id.vw_animationbar_info_now);
        nowHelper = findViewById(R.id.vw_animationbar_info_now_helper);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewCompatO.configure(infoText);
        }
        infoText.setVisibility(INVISIBLE);
        startText.setVisibility(INVISIBLE);
        endText.setVisibility(INVISIBLE);
        nowText.setVisibility(INVISIBLE);

        progressSeekBar.setOnTouchListener(new PauseOnSeekTouchListener(this, 1));

        progressSeekBar.setOnSeekBarChangeListener(new PastAndFutureSeekListener(this));

        SeekBarBackgroundDrawable background = new SeekBarBackgroundDrawable(getContext());
        ColorDrawable p = new ColorDrawable();
        SeekBarProgressDrawable progressDrawable = new SeekBarProgressDrawable(p, Gravity.LEFT, ClipDrawable.HORIZONTAL, getContext());

        // The layer ids mark which layer SeekBar treats as the background and which as the
        // progress.
        Drawable[] d = {background, progressDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(d);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        progressSeekBar.setProgressDrawable(layerDrawable);

        playButton.setOnClickListener(new PlayPauseClickListener(this, 15));
        // Dragging the info label moves the seek bar through ProgressTouchListener.
        infoText.setOnTouchListener(new ProgressTouchListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the presenter on attach and unregisters on detach, so the presenter only
        // drives this view while it is in a window.
        getPresenter().onViewAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getPresenter().onViewDetached();
    }

    @NonNull
    public abstract AnimationBarContracts.IAnimationBarPresenter getPresenter();

    /**
     * A null date leaves the label unchanged. The two product codes checked here get a
     * month-and-day format; all others get 24-hour or 12-hour time, following the device setting.
     */
    public void showDate(ZonedDateTime dateTime) {
        if( dateTime != null ) {
            DateTimeFormatter formatter;
            // productCode holds whatever showStartEndNowDate last read, so the date-only format
            // applies only after that call.
            if ("drought-monitor".equals(productCode) || "C09-0x0393-0".equals(productCode)) {
                formatter = dateFormatter;
            } else {
                formatter = DateFormat.is24HourFormat(getContext()) ? time24Formatter : time12Formatter;
            }

            // Converts to the device's time zone before formatting, so the label shows local time
            // whatever zone the data carries.
            String formattedDate = dateTime.withZoneSameInstant(
                    ZoneId.systemDefault()).format(formatter);
            infoText.setText(formattedDate);

        }
    }

    public void showProgress(int progress)
    {
        progressSeekBar.setProgress(progress);
    }

    /**
     * Does nothing unless all three times are non-null. It labels the span, then decides where the
     * current time sits. Near either end it relabels that end "Now" and snaps the bar there;
     * otherwise it shows the separate "now" label at the proportional position.
     */
    public void showStartEndNowDate(ZonedDateTime startTime, ZonedDateTime endTime, ZonedDateTime nowTime)
    {
        if(startTime != null && endTime != null && nowTime != null)
        {
            DateTimeFormatter formatter;
            productCode = getContext().getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE).getString("primaryProductCode", "");
            // Without 24-hour time, the stacked pattern puts AM or PM on a second line under the
            // time.
            if (DateFormat.is24HourFormat(this.getContext()))
            {
                formatter = time24Formatter;
            } else {
                formatter = timeStackedFormatter;
            }
            // For these product codes, dates replace times regardless of the 24-hour setting.
            if ("drought-monitor".equals(productCode) || "C09-0x0393-0".equals(productCode)) {
                formatter = dateFormatter;
            }
            String beginDate = startTime.withZoneSameInstant(
                    ZoneId.systemDefault()).format(formatter);
            String endDate = endTime.withZoneSameInstant(
                    ZoneId.systemDefault()).format(formatter);
            String nowDate = nowTime.withZoneSameInstant(
                    ZoneId.systemDefault()).format(formatter);
            startText.setText(beginDate);
            endText.setText(endDate);
            infoText.setText(nowDate);

            // Position is measured against the device clock, not nowTime; nowTime only supplies
            // the info label text.
            ZonedDateTime now = ZonedDateTime.now();

            long distToNow = ChronoUnit.SECONDS.between(startTime, now);
            long distFromNow = ChronoUnit.SECONDS.between(now, endTime);
            long total = ChronoUnit.SECONDS.between(startTime, endTime);


            // The mid-bar "now" label is hidden unless the last branch below shows it again.
            nowText.setVisibility(View.GONE);

            progressFraction = 0;
            // Within 300 seconds of the start, "now" snaps to the start whatever the span length.
            if(Math.abs(distToNow) < 300) // 5 minutes
            {
                startText.setText("Now");
                showProgress(0);
            } else if (Math.abs(distFromNow) < 300) // 5 minutes
            {
                endText.setText("Now");
                showProgress(100);
                progressFraction = 1f;
            } else {
                // Example: start 12:00, end 14:00, clock 12:30 gives 1800 / 7200 = 0.25, so the
                // progress is 25. Fractions below 0.1 or above 0.9 snap to an end. Because the
                // test uses the absolute value, -0.05 (just before the start) also snaps to the
                // start, and 1.2 snaps to the end.
                float fraction = (float)distToNow / (float)total;
                if(Math.abs(fraction) < 0.1)
                {
                    startText.setText("Now");
                    showProgress(0);
                    progressFraction = 0f;
                } else if (Math.abs(fraction) > 0.9){
                    endText.setText("Now");
                    showProgress(100);
                    progressFraction = 1f;
                } else {
                    progressFraction = fraction;
                    nowText.setVisibility(View.VISIBLE);
                    showProgress((int)(progressFraction * 100f));
                    // A zero-width view weighted by the fraction lets the layout place the "now"
                    // label in proportion, so 0.25 gives a weight of 0.25.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, progressFraction);
                    nowHelper.setLayoutParams(params);
                }
            }

            showInfoViews();
            // progressFraction is not part of the SeekBar's state, so the redraw is forced here.
            // Without it, the drawable could keep the old "now" position when the progress value
            // does not change.
            progressSeekBar.invalidate();
        }
    }

    /**
     * Both PLAYING and PAUSED reveal the labels and seek bar and differ only in the play button's
     * selected state. Any other state clears the selection but leaves visibility as it was.
     */
    public void showState(AnimationBar.AnimationBarState state) {

        if (state == AnimationBar.AnimationBarState.PLAYING) {
            showInfoViews();
            progressSeekBar.setVisibility(VISIBLE);
            playButton.setSelected(true);
        } else if (state == AnimationBar.AnimationBarState.PAUSED) {
            showInfoViews();
            progressSeekBar.setVisibility(VISIBLE);
            playButton.setSelected(false);
        } else {
            playButton.setSelected(false);
        }
    }

    public BaseAnimationBarPastAndFutureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseAnimationBarPastAndFutureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
