/*
 * Horizontal two-tab strip whose tabs are inflated from night_title_tab_layout in init(), driven
 * by parallel arrays indexed by tab position (icons, labels, string tags). Each tab root carries
 * its Integer index as tag for onClick, while its icon and title carry string tags that
 * setIndicator uses to find and restyle them. A click on a tab other than mCurIndicator notifies
 * the listener first, then calls setIndicator, which repaints every tab and records the new index.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

public class IndicatorPickUpSendOff extends LinearLayout implements View.OnClickListener {

    private final int INDICATORCOUNT = 2;

    private static int mTabIconIds1[] = new int[]{ R.drawable.night_tab_unselected,R.drawable.night_tab_unselected };

    private static int mTabIconIds0[] = new int[]{R.drawable.pickup_tab_selected, R.drawable.pickup_tab_selected };

    private static final int mTabLabelIds[] = new int[]{ R.string.monthly_mileage_declaration,R.string.overtime_declaration };

    /**
     * Tag strings must differ per tab, since findViewWithTag on a tab root matches by equals to
     * locate that tab's icon or title.
     */
    private static final String TAG_ICONS[] = new String[]{"icon_tag_home","icon_tab_list"};

    private static final String TAG_TEXTS[] = new String[]{"text_tag_home","text_tab_list"};

    private OnIndicateListener mOnIndicateListener;

    private View mIndicators[];

    private int mDefaultIndicator = 0;

    private int mCurIndicator;

    /**
     * Field initializers run right after the LinearLayout super constructor, so getResources() is
     * usable here; both colours are resolved once per instance.
     */
    private final int COLOR_UNSELECT = getResources().getColor(R.color.color_tab_unselect);

    private final int COLOR_SELECT = getResources().getColor(R.color.login_background);

    DisplayMetrics displayMetrics;
    float density;

    /**
     * Reads density but never calls init(), so tabs exist only when the attribute constructor is
     * used.
     */
    private IndicatorPickUpSendOff(Context context) {
        super(context);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

    public int getmCurIndicator() {
        return mCurIndicator;
    }

    public void setmCurIndicator(int mCurIndicator) {
        this.mCurIndicator = mCurIndicator;
    }

    public IndicatorPickUpSendOff(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        mCurIndicator = mDefaultIndicator;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        // context must be stored before init() because createIndicator inflates through
        // this.context.
        this.context = context;

        init();
    }

    private Context context;

    private View createIndicator(int iconId, int labelId, int color, String TAG_ICON, String TAG_TEXT) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.night_title_tab_layout, null);
        // Each tab fills the strip with weight 1.0, so the two tabs share its width equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        view.setLayoutParams(layoutParams);
        TextView title = (TextView) view.findViewById(R.id.night_tab_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.night_tab_icon);
        title.setTag(TAG_TEXT);
        title.setTextColor(color);
        title.setText(labelId);
        imageView.setImageResource(iconId);
        imageView.setTag(TAG_ICON);
        return view;
    }

    private void init() {
        mIndicators = new View[INDICATORCOUNT];
        for (int i = 0; i < mIndicators.length; i++) {
            // Every tab starts with the mTabIconIds0 icon and COLOR_SELECT until setIndicator
            // restyles them.
            mIndicators[i] = createIndicator(mTabIconIds0[i], mTabLabelIds[i], COLOR_SELECT,
                    TAG_ICONS[i], TAG_TEXTS[i]);
            mIndicators[i].setTag(i);
            mIndicators[i].setOnClickListener(this);
            addView(mIndicators[i]);
        }
    }

    /**
     * Example: setIndicator(1) gives tab 1 its mTabIconIds0 icon and COLOR_SELECT, and tab 0 its
     * mTabIconIds1 icon and COLOR_UNSELECT; an index outside 0..1 leaves both tabs unselected yet
     * still becomes mCurIndicator.
     */
    public void setIndicator(int ix) {
        for (int i = 0; i < INDICATORCOUNT; i++) {
            if (ix == i) {
                ImageView imageView = (ImageView) mIndicators[i].findViewWithTag(TAG_ICONS[i]);
                imageView.setImageResource(mTabIconIds0[i]);
                TextView tv = (TextView) mIndicators[i].findViewWithTag(TAG_TEXTS[i]);
                tv.setTextColor(COLOR_SELECT);
            } else {
                ImageView img = (ImageView) mIndicators[i].findViewWithTag(TAG_ICONS[i]);
                img.setImageResource(mTabIconIds1[i]);
                TextView tv = (TextView) mIndicators[i].findViewWithTag(TAG_TEXTS[i]);
                tv.setTextColor(COLOR_UNSELECT);
            }
        }
        mCurIndicator = ix;
    }

    public void setOnIndicateListener(OnIndicateListener l) {
        mOnIndicateListener = l;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks change nothing, not even the tab styling; a click on the
        // current tab is also ignored by the mCurIndicator check.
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
