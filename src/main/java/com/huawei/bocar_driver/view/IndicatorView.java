/*
 * Bottom navigation bar of three tabs built in code: init() creates each tab as a vertical
 * LinearLayout holding an icon and a label, driven by arrays indexed by tab position. The tab
 * root's Integer tag is its index, read back in onClick; its icon and label carry string tags that
 * setIndicator uses to locate them. A click on a tab other than the current one calls the
 * listener, then setIndicator swaps icons and colours on all tabs and stores the index in the
 * static mCurIndicator.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

/**
 * Three-tab bottom bar. mCurIndicator is static, so a second instance replaces
 * the current index seen by the first.
 */
public class IndicatorView extends LinearLayout implements View.OnClickListener {

    private final int INDICATORCOUNT = 3;

    private static int mTabIconIds1[] = new int[]{
            R.drawable.task,
            R.drawable.stuty,
            R.drawable.my};

    private static int mTabIconIds0[] = new int[]{
            R.drawable.task_selected,
            R.drawable.stuty_selected,
            R.drawable.my_selected};

    private static final int mTabLabelIds[] = new int[]{
            R.string.task,
            R.string.str_attendance,
            R.string.my};

    /**
     * Only the first three entries of each tag array are read, since every loop runs to
     * INDICATORCOUNT.
     */
    private static final String TAG_ICONS[] = new String[]{
            "icon_tag_order",
            "icon_tab_attendance",
            "icon_tag_declaration",
            "icon_tag_oil"};

    private static final String TAG_TEXTS[] = new String[]{
            "icon_tag_order_tx",
            "icon_tab_attendance_tx",
            "icon_tag_declaration_tx",
            "icon_tag_oil_tx"};

    private OnIndicateListener mOnIndicateListener;

    private View mIndicators[];

    private int mDefaultIndicator = 0;

    private static int mCurIndicator;

    private final int COLOR_UNSELECT = getResources().getColor(R.color.color_7c7c7c);

    private final int COLOR_SELECT = getResources().getColor(R.color.green_1aca54);

    DisplayMetrics displayMetrics;
    float density;

    /**
     * Never calls init(), so a bar built this way has no tabs; init() runs only from the attribute
     * constructor.
     */
    private IndicatorView(Context context) {
        super(context);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

    public int getmCurIndicator() {
        return mCurIndicator;
    }

    public void setmCurIndicator(int mCurIndicator) {
        IndicatorView.mCurIndicator = mCurIndicator;
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Resets the shared static index to 0 on each construction, so a newly built bar makes
        // every instance treat tab 0 as current.
        mCurIndicator = mDefaultIndicator;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.color.color_f9f9f9);
        this.setGravity(Gravity.CENTER);

        init();
    }

    private View createIndicator(int iconId, int labelId, int color, String TAG_ICON, String TAG_TEXT) {
        LinearLayout linearLayout = new LinearLayout(this.getContext());

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Weight 1.0 on each tab spreads the bar's spare width evenly across the three tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(TAG_ICON);

        LayoutParams layoutParams_image = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1.0f);

        // Margins are in pixels: 9 and 5 are divided by density and truncated, e.g. at density 3.0
        // the top margin is 3 px and the bottom 1 px (5 / 3 is about 1.67).
        layoutParams_image.setMargins(0, (int) (9 / density), 0, (int) (5 / density));
        imageView.setLayoutParams(layoutParams_image);
        imageView.setImageResource(iconId);

        TextView textView = new TextView(getContext());
        textView.setTag(TAG_TEXT);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1.0f);

        layoutParams.setMargins(0, 0, 0, (int) (6 / density));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        textView.setTextColor(color);
        // Label size is 10 scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setText(labelId);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }

    private void init() {
        mIndicators = new View[INDICATORCOUNT];

        for (int i = 0; i < mIndicators.length; i++) {
            // Tabs start with the mTabIconIds0 icons but COLOR_UNSELECT labels; setIndicator later
            // sets both per tab.
            mIndicators[i] = createIndicator(mTabIconIds0[i], mTabLabelIds[i], COLOR_UNSELECT,
                    TAG_ICONS[i], TAG_TEXTS[i]);

            mIndicators[i].setTag(i);
            mIndicators[i].setOnClickListener(this);
            addView(mIndicators[i]);
        }
    }

    /**
     * Example: setIndicator(2) gives tab 2 its mTabIconIds0 icon and COLOR_SELECT, and tabs 0 and
     * 1 their mTabIconIds1 icons and COLOR_UNSELECT; an index outside 0..2 leaves all three
     * unselected but is still stored.
     */
    public void setIndicator(int ix) {
        View imageView = null;
        View textView = null;

        for (int i = 0; i < INDICATORCOUNT; i++) {
            if (ix == i) {
                // The instanceof checks skip restyling when findViewWithTag returns null, since
                // null is never an instance of any type.
                imageView = mIndicators[i].findViewWithTag(TAG_ICONS[i]);
                if (imageView instanceof ImageView) {
                    ((ImageView) imageView).setImageResource(mTabIconIds0[i]);
                }
                textView = mIndicators[i].findViewWithTag(TAG_TEXTS[i]);
                if (textView instanceof TextView) {
                    ((TextView) textView).setTextColor(COLOR_SELECT);
                }
            } else {
                imageView = mIndicators[i].findViewWithTag(TAG_ICONS[i]);
                if (imageView instanceof ImageView) {
                    ((ImageView) imageView).setImageResource(mTabIconIds1[i]);
                }
                textView = mIndicators[i].findViewWithTag(TAG_TEXTS[i]);
                if (textView instanceof TextView) {
                    ((TextView) textView).setTextColor(COLOR_UNSELECT);
                }
            }
        }
        mCurIndicator = ix;
    }

    public void setOnIndicateListener(OnIndicateListener l) {
        mOnIndicateListener = l;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps neither notify nor restyle; the listener runs before
        // setIndicator, so inside onIndicate mCurIndicator still holds the previous tab.
        if (mOnIndicateListener != null) {
            int tag = (Integer) v.getTag();
            for (int i = 0; i < INDICATORCOUNT; i++) {
                if (tag == i && mCurIndicator != i) {

                    mOnIndicateListener.onIndicate(v, i);
                    setIndicator(i);
                }
            }
        }
    }

    /**
     * onIndicateListener
     */
    public interface OnIndicateListener {

        void onIndicate(View v, int which);
    }
}
