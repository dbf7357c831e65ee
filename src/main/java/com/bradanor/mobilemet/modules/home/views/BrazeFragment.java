/*
 * Estimates how tall the content cards feed will be and publishes that pixel height through the
 * activity-scoped BrazeViewModel's brazeRatio. onViewCreated derives the usable card width from
 * screen metrics and dimension resources, styles the cards RecyclerView, then installs an update
 * handler. On each cards update the handler adds up a per-card height, measuring text with
 * getHeight, and marks every card non-dismissible. It then posts the total and hands the event to
 * the default handler for display.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.vm.BrazeViewModel;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.models.cards.CaptionedImageCard;
import com.braze.models.cards.Card;
import com.braze.models.cards.ImageOnlyCard;
import com.braze.models.cards.ShortNewsCard;
import com.braze.models.cards.TextAnnouncementCard;
import com.braze.ui.contentcards.ContentCardsFragment;
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler;

import java.util.List;

public class BrazeFragment extends ContentCardsFragment {

    public BrazeViewModel viewModel;

    /**
     * Measures the pixels a piece of text needs by laying it out in a throwaway, never-attached
     * TextView. Size is in sp, width may wrap up to deviceWidth pixels (AT_MOST) and height is
     * unbounded (UNSPECIFIED), so the result is the full wrapped height.
     */
    public int getHeight(Context context, String text, int textSize, int deviceWidth, boolean isPaddingRequired, boolean isBold) {

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setIncludeFontPadding(isPaddingRequired); // Switch between setting the padding or not
        if (isBold) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            final int deviceWidth = displayMetrics.widthPixels;

            final float density = displayMetrics.density;

            // Setting Custom Max Width from Braze /res/dimen
            int mMaxWidth = (int) view.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_max_width);

            // Divider margins
            int mLeftMargin = view.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_divider_left_margin);
            int mRightMargin = view.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_divider_right_margin);

            int dividerHeightTop = view.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_divider_height);
            int dividerHeightBottom = view.getResources().getDimensionPixelSize(R.dimen.com_braze_content_cards_divider_height);

            int mDeviceWidthWithMargin = deviceWidth - mLeftMargin - mRightMargin;
            // With the clamp below, this makes cardSpaceForCaptionAndImage the smaller of the
            // margin-reduced width and the max width. For 1080 px with 32 px margins and a 900 px
            // max, that is 1016 - 116 = 900. With a 1200 px max the difference is negative, clamps
            // to 0, and the card keeps all 1016 px.
            int mAdjustedMaxWidth = mDeviceWidthWithMargin - mMaxWidth;

            if (mAdjustedMaxWidth < 0) {
                mAdjustedMaxWidth = 0;
            }

            // card width, limited to the max width
            final int cardSpaceForCaptionAndImage = mDeviceWidthWithMargin - mAdjustedMaxWidth;

            // adding 8 dp space between BrazeCells
            final int brazeCellSpacing = (int) (8 * density);

            // The decoration uses the same brazeCellSpacing that the estimate adds once per card,
            // so drawn gaps and the total agree. The cast truncates: 8 dp at density 2.625 is 21
            // px.
            if (getContentCardsRecyclerView() != null) {
                getContentCardsRecyclerView().setScrollBarSize(0); // remove scroll bar

                getContentCardsRecyclerView().setBackgroundColor(0xFF000000); // black background

                getContentCardsRecyclerView().addItemDecoration(new BottomSpacingDecoration(brazeCellSpacing)); // spacing between each cell
            }

            // Must be fetched before the handler is installed, because the handler posts to it.
            // Activity scope makes it the same instance FullRowView observes.
            viewModel = new ViewModelProvider(getActivity()).get(BrazeViewModel.class);

            // Installed only when getActivity() is non-null, so without an activity no height is
            // ever posted.
            setContentCardUpdateHandler(new DefaultContentCardsUpdateHandler() {

                @Override
                public List<Card> handleCardUpdate(ContentCardsUpdatedEvent event) {

                    // Every per-card constant below is a dp value multiplied by density and
                    // truncated on its own.
                    int totalHeight = 0; // initializing brazeFeed's height

                    for (Card card : event.getAllCards()) {
                        if (card instanceof ImageOnlyCard) {
                            ImageOnlyCard imageCard = (ImageOnlyCard) card;
                            // Image height follows the card's aspect ratio, e.g. 900 px wide at
                            // ratio 1.5 gives 600 px; a zero ratio adds no image height.
                            totalHeight += (imageCard.getAspectRatio() > 0 ? (int) (cardSpaceForCaptionAndImage / imageCard.getAspectRatio()) : 0) + brazeCellSpacing; // adding each Image cell's height
                        } else if (card instanceof CaptionedImageCard) {
                            CaptionedImageCard imageCard = (CaptionedImageCard) card;

                            // Text width is the card width minus two captionHeight insets. At
                            // density 2.625, 25 dp truncates to 65 px, so a 900 px card leaves 770
                            // px.
                            int captionHeight = (int) (25 * density);

                            int imageHeightAndActualPadding = (int) (25 * density) + (int) (20 * density) + (int) (10 * density);
                            // finalPadding is 25 + 20 + 10 + 12 dp, each truncated separately; at
                            // density 2 that is 50 + 40 + 20 + 24 = 134 px.
                            int finalPadding = imageHeightAndActualPadding + (int) (12 * density);

                            int titleHeight = getHeight(getActivity(), imageCard.getTitle(), 16, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, true);
                            int descriptionHeight = getHeight(getActivity(), imageCard.getDescription(), 13, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, true);
                            int domainHeight = getHeight(getActivity(), imageCard.getDomain(), 13, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, false);

                            totalHeight += (imageCard.getAspectRatio() > 0 ? (int) (cardSpaceForCaptionAndImage / imageCard.getAspectRatio()) : 0) + finalPadding + (titleHeight + descriptionHeight + domainHeight) + brazeCellSpacing; // adding each CaptionCell's height

                        } else if (card instanceof ShortNewsCard) {
                            ShortNewsCard shortNewsCard = (ShortNewsCard) card;

                            int captionHeight = (int) (25 * density);
                            // Short news text is narrower, losing imageSpace (25 + 12 + 57.5 dp)
                            // plus one captionHeight, and no image height is added to the total.
                            int imageSpace = (int) (25 * density) + (int) (12 * density) + (int) (57.5f * density);

                            int imageHeightAndActualPadding = (int) (25 * density) + (int) (20 * density) + (int) (10 * density);
                            int finalPadding = imageHeightAndActualPadding + (int) (12 * density);

                            int titleHeight = getHeight(getActivity(), shortNewsCard.getTitle(), 16, cardSpaceForCaptionAndImage - imageSpace - captionHeight, false, true);
                            int descriptionHeight = getHeight(getActivity(), shortNewsCard.getDescription(), 13, cardSpaceForCaptionAndImage - imageSpace - captionHeight, false, true);
                            int domainHeight = getHeight(getActivity(), shortNewsCard.getDomain(), 13, cardSpaceForCaptionAndImage - imageSpace - captionHeight, false, false);

                            totalHeight += finalPadding + (titleHeight + descriptionHeight + domainHeight) + brazeCellSpacing; // adding each ShortNews cell's height

                        } else if (card instanceof TextAnnouncementCard) {
                            TextAnnouncementCard textCard = (TextAnnouncementCard) card;

                            int captionHeight = (int) (25 * density);

                            int imageHeightAndActualPadding = (int) (25 * density) + (int) (20 * density) + (int) (10 * density);
                            int finalPadding = imageHeightAndActualPadding + (int) (12 * density);

                            // Same text width as the captioned case, but no image height.
                            int titleHeight = getHeight(getActivity(), textCard.getTitle(), 16, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, true);
                            int descriptionHeight = getHeight(getActivity(), textCard.getDescription(), 13, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, true);
                            int domainHeight = getHeight(getActivity(), textCard.getDomain(), 13, cardSpaceForCaptionAndImage - captionHeight - captionHeight, false, false);

                            totalHeight += finalPadding + (titleHeight + descriptionHeight + domainHeight) + brazeCellSpacing; // adding each TextAnnouncement cell's height

                        } else {
                            // Unknown card types are estimated at width / 2.5 (900 px gives 360)
                            // plus spacing.
                            totalHeight += (int) (cardSpaceForCaptionAndImage / 2.5f) + brazeCellSpacing; // adding each others cell's height
                        }
                        card.setDismissibleByUser(false); // disable the close btn
                    }

                    // An empty list posts 0 instead of the divider and 4 dp extras. postValue
                    // delivers on the main thread, and if several posts arrive before it runs,
                    // observers see only the last.
                    if (event.getAllCards().isEmpty()) {
                        viewModel.brazeRatio.postValue(0); // if there is no cards from braze
                    } else {
                        // what's the actual height of the braze recyclerView
                        viewModel.brazeRatio.postValue(totalHeight + dividerHeightTop + dividerHeightBottom + (int) (4 * density));
                    }
                    // Returning the default handler's list leaves display unchanged; this override
                    // only adds the height side effect and the dismiss flag.
                    return super.handleCardUpdate(event);
                }
            });
        }
    }
}
