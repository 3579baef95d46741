package com.zaldenix.nanajiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * One row of the fortune panel: a labelled index shown as five stars, then a labelled text value.
 */
public class IndexStarView extends LinearLayout {

    private final TextView firstLabel;
    private final RatingBar firstStars;
    private final TextView secondLabel;
    private final TextView secondValue;

    public IndexStarView(Context context) {
        this(context, null);
    }

    public IndexStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        firstLabel = new TextView(context);
        firstStars = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        firstStars.setNumStars(5);
        firstStars.setStepSize(0.5f);
        firstStars.setIsIndicator(true);
        secondLabel = new TextView(context);
        secondValue = new TextView(context);
        addView(firstLabel);
        // Width 0 with weight 1 makes the stars and the value split the leftover width equally.
        addView(firstStars, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(secondLabel);
        addView(secondValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * @param firstIndex a percentage such as "80%"; every 20 is one star
     */
    public void setValues(String firstTitle, String firstIndex, String secondTitle, String secondText) {
        // A full-width colon follows each label.
        firstLabel.setText(firstTitle + "：");
        // For example, "80%" gives 4 stars, and with step 0.5 "50%" gives 2.5.
        firstStars.setRating(percentOf(firstIndex) / 20f);
        secondLabel.setText(secondTitle + "：");
        secondValue.setText(secondText);
    }

    /** The digits of the index, e.g. 80 for "80%"; 0 when it has none. */
    private static int percentOf(String index) {
        String digits = index == null ? "" : index.replaceAll("[^0-9]", "");
        // Any text without digits, such as "-", gives 0 stars.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
