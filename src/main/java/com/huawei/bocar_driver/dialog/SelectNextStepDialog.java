/*
 * Offers three next-step choices (back to base, wait, start next task), reports the chosen int
 * code to a listener, and then closes. autoShow stores the default choice, whether to hide the
 * start-next-task row, and the listener before show(). onCreate then marks the default row with an
 * indicator view and darker text.
 */
package com.huawei.bocar_driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.util.Util;

/**
 * 选择收车下一步的dialog
 */
public class SelectNextStepDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private boolean isHideStartTask;//是否隐藏开始下个任务按钮
    /**
     * Compared against the SELECTED_ constants; any other value, such as 0, leaves all three rows
     * unmarked.
     */
    private int defaultSelected;
    private OnSelectedListener mOnSelectedListener;

    /**
     * These codes are both what onSelected receives and what defaultSelected is compared against.
     */
    public static final int SELECTED_BACK_TO_BASE=1;
    public static final int SELECTED_WAITING=2;
    public static final int SELECTED_START_NEXT_TASK=3;

    private SelectNextStepDialog(Context context) {
        super(context, R.style.my_dialog_theme);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_next_step);
        findViewById(R.id.item_back_to_base).setOnClickListener(this);
        findViewById(R.id.item_start_next_task).setOnClickListener(this);
        findViewById(R.id.item_waiting).setOnClickListener(this);

        View viewBack2Base=findViewById(R.id.tv_selected_back_to_base);
        View viewStartNextTask=findViewById(R.id.tv_selected_start_next_task);
        View viewWating=findViewById(R.id.tv_selected_waiting);
        TextView tvBack2Base= (TextView) findViewById(R.id.tv_selected_back_to_base_text);
        TextView tvStartNextTask= (TextView) findViewById(R.id.tv_selected_start_next_task_text);
        TextView tvWating= (TextView) findViewById(R.id.tv_selected_waiting_text);
        // Each indicator is VISIBLE only for the matching code and INVISIBLE otherwise, so rows
        // keep the same layout whichever is marked.
        viewBack2Base.setVisibility(defaultSelected==SELECTED_BACK_TO_BASE?View.VISIBLE:View.INVISIBLE);
        viewStartNextTask.setVisibility(defaultSelected==SELECTED_START_NEXT_TASK?View.VISIBLE:View.INVISIBLE);
        viewWating.setVisibility(defaultSelected==SELECTED_WAITING?View.VISIBLE:View.INVISIBLE);

        tvBack2Base.setTextColor(getContext().getResources().getColor(defaultSelected==SELECTED_BACK_TO_BASE?R.color.gray5:R.color.gray4));
        tvStartNextTask.setTextColor(getContext().getResources().getColor(defaultSelected==SELECTED_START_NEXT_TASK?R.color.gray5:R.color.gray4));
        tvWating.setTextColor(getContext().getResources().getColor(defaultSelected==SELECTED_WAITING?R.color.gray5:R.color.gray4));

        // GONE removes the row's space entirely; defaultSelected is not changed, so a hidden row
        // can still be the marked one.
        if(isHideStartTask){
            findViewById(R.id.item_start_next_task).setVisibility(View.GONE);
        }
    }

    /**
     * The listener is called without a null check, so autoShow must be given one. The dialog is
     * dismissed after any click on these views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_back_to_base:
                mOnSelectedListener.onSelected(SELECTED_BACK_TO_BASE);
                break;
            case R.id.item_start_next_task:
                mOnSelectedListener.onSelected(SELECTED_START_NEXT_TASK);
                break;
            case R.id.item_waiting:
                mOnSelectedListener.onSelected(SELECTED_WAITING);
                break;
        }
        Util.dismissDialog(this,mContext);
    }

    /**
     * 自动显示选择下一步的dialog
     */
    public static void autoShow(Context context,int defaultSelected,boolean isHideStartTask,OnSelectedListener listener){
        // Fields are set before show() because onCreate reads them when the dialog is first
        // displayed.
        SelectNextStepDialog dialog=new SelectNextStepDialog(context);
        dialog.mOnSelectedListener=listener;
        dialog.defaultSelected=defaultSelected;
        dialog.isHideStartTask=isHideStartTask;
        dialog.show();
        Util.showDialog(dialog,context);
    }

    /**
     * item is one of the SELECTED_ codes.
     */
    public interface OnSelectedListener{
        void onSelected(int item);
    }
}
