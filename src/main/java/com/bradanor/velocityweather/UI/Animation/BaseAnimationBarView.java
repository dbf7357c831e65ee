/*
 * Builds a simpler animation bar with play and "now" buttons, a seek bar and one time label that
 * follows the thumb. The presenter drives it through showDate, showProgress and showState.
 * showProgress moves the label by updating its margin from the seek bar geometry. The seek bar and
 * label stay invisible until showState reports PLAYING or PAUSED.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.R;

import animation.AnimationBarClickListener;

import java.time.ZonedDateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseAnimationBarView extends LinearLayout implements AnimationBarContracts.IAnimationBarView {

    public final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
    public SeekBar progressSeekBar;
    public ImageButton playButton;
    public Button nowButton;
    public TextView infoText;

    public static final int INITIAL_VALUE = 0;

    /**
     * Centres the label over the thumb. It uses integer arithmetic and assumes the 20-pixel side
     * padding set in initView. Example: seek bar width 540, progress 50, thumb width 30, label
     * width 60 and seek bar left 0 give (500 / 100) * 50 = 250, and then 0 + 20 - 30 + 250 + 15 =
     * 255. The label's parent must use RelativeLayout parameters for the cast to succeed.
     */
    public final void updateInfoPosition(int progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoText.getLayoutParams();

        int progressPosition = ((progressSeekBar.getWidth() - 40) / 100) * progress;
        int thumbPosition = (int)(progressSeekBar.getThumb().getBounds().width() * 0.5);
        layoutParams.leftMargin = (int)(progressSeekBar.getLeft() + 20 - (infoText.getWidth() * 0.5) + progressPosition + thumbPosition);
        infoText.setLayoutParams(layoutParams);
    }

    public BaseAnimationBarView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vw_animation_bar, this, true);

        playButton = findViewById(R.id.vw_animationbar_state_button);
        progressSeekBar = findViewById(R.id.vw_animationbar_progress_seekbar);
        progressSeekBar.setVisibility(INVISIBLE);
        nowButton = findViewById(R.id.vw_animationbar_now_button);
        infoText = findViewById(R.id.vw_animationbar_info);
        infoText.setVisibility(INVISIBLE);

        // Both buttons share one listener class, told apart by the number passed with each.
        playButton.setOnClickListener(new AnimationBarClickListener(this, 0));
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // This padding of 20 on each side must match the constants in updateInfoPosition, or the
        // label drifts from the thumb.
        progressSeekBar.setPadding(20,0,20,0);
        nowButton.setOnClickListener(new AnimationBarClickListener(this, 1));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPresenter().onViewAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getPresenter().onViewDetached();
    }

    @NonNull
    public abstract AnimationBarContracts.IAnimationBarPresenter getPresenter();

    public void showDate(ZonedDateTime dateTime) {
        if( dateTime != null ) {
            // Formats in the formatter's default zone with a US-locale 12-hour pattern. A null
            // date clears the label.
            String formattedDate = timeFormat.format(new Date(dateTime.toInstant().toEpochMilli()));
            infoText.setText(formattedDate);
        } else {
            infoText.setText("");
        }
    }

    public void showProgress(int progress)
    {
        progressSeekBar.setProgress(progress);
        updateInfoPosition(progress);
    }

    /**
     * Any state other than PLAYING or PAUSED hides the seek bar and label again.
     */
    public void showState(AnimationBar.AnimationBarState state) {

        if (state == AnimationBar.AnimationBarState.PLAYING) {
            infoText.setVisibility(VISIBLE);
            progressSeekBar.setVisibility(VISIBLE);
            playButton.setSelected(true);
        } else if (state == AnimationBar.AnimationBarState.PAUSED) {
            infoText.setVisibility(VISIBLE);
            progressSeekBar.setVisibility(VISIBLE);
            playButton.setSelected(false);
        } else {
            infoText.setVisibility(INVISIBLE);
            progressSeekBar.setVisibility(INVISIBLE);
            playButton.setSelected(false);
        }
    }

    public BaseAnimationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseAnimationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
