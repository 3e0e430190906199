/*
 * Shows a list of bases, marks the currently selected one, and passes the tapped base to a
 * listener before closing. Callers use autoShow, which fills the list, selection and listener
 * fields before show() so that onCreate can build the adapter from them. The adapter recycles rows
 * through a ViewHolder that keeps the BaseVO it draws. The click handler reads the base back from
 * that holder rather than from the list.
 */
package com.huawei.bocar_driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.demo5.dateWheel.DisplayUtils;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.BaseVO;
import com.huawei.bocar_driver.util.Util;

import java.util.List;

/**
 * 选择基地的dialog
 */
public class SelectBaseDialog extends Dialog {

    /**
     * Passed to Util.showDialog and Util.dismissDialog.
     */
    private Context mContext;
    private List<BaseVO> baseVOs;
    private BaseVO selectedBase;
    private OnBaseSelectedListener mOnBaseSelectedListener;

    /**
     * Private so the dialog can only be built through autoShow.
     */
    private SelectBaseDialog(Context context) {
        super(context, R.style.my_dialog_theme);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_base);
        ListView listView= (ListView) findViewById(R.id.listview);
        // The null check guards only the height cap; the adapter itself treats a null list as
        // empty.
        if(baseVOs!=null) {
            if(baseVOs.size()>6){
                //超过6条时限制列表高度
                ViewGroup.LayoutParams lp=listView.getLayoutParams();
                // With a fixed 240dp height, seven or more rows scroll inside it, while six or
                // fewer keep the layout's own height.
                lp.height=DisplayUtils.dip2px(getContext(),240.0F);
                listView.setLayoutParams(lp);
            }
        }
        SelectBaseAdapter adapter=new SelectBaseAdapter(LayoutInflater.from(getContext()), baseVOs, selectedBase);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnBaseSelectedListener !=null){
                    // The row's tag is the ViewHolder set in getView, so this is the base drawn in
                    // the tapped row.
                    BaseVO data = ((ViewHolder) view.getTag()).getData();
                    mOnBaseSelectedListener.onBaseSelected(data);
                }
                // The dialog closes on every tap, even when no listener was given.
                Util.dismissDialog(SelectBaseDialog.this,mContext);
            }
        });
    }

    /**
     * 自动显示选择基地的dialog
     */
    public static SelectBaseDialog autoShow(Context context,List<BaseVO> baseVOs,BaseVO selectedBase,OnBaseSelectedListener listener){
        // Fields are assigned before show() because show() runs onCreate on first display, and
        // onCreate reads them.
        SelectBaseDialog dialog=new SelectBaseDialog(context);
        dialog.baseVOs=baseVOs;
        dialog.selectedBase=selectedBase;
        dialog.mOnBaseSelectedListener=listener;
        dialog.show();
        Util.showDialog(dialog,context);
        return dialog;
    }

    /**
     * base选择监听
     */
    public interface OnBaseSelectedListener{
        void onBaseSelected(BaseVO baseVO);
    }

    /**
     * Holds the list and selection fixed for the dialog's lifetime.
     */
    private static final class SelectBaseAdapter extends BaseAdapter{

        private final LayoutInflater mInflater;
        private final List<BaseVO> baseVOs;
        private final BaseVO selectedBase;

        public SelectBaseAdapter(LayoutInflater inflater, List<BaseVO> baseVOs,BaseVO selectedBase) {
            this.mInflater = inflater;
            this.baseVOs = baseVOs;
            this.selectedBase=selectedBase;
        }

        @Override
        public int getCount() {
            return baseVOs == null ? 0 : baseVOs.size();
        }

        @Override
        public BaseVO getItem(int position) {
            return baseVOs == null ? null : baseVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_base, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BaseVO data = getItem(position);
            // Selection is matched by id, not by object identity: a selectedBase with id 3
            // highlights the row whose base has id 3. A null data or a null selection gives an
            // unmarked row.
            holder.setData(data,selectedBase!=null&&data!=null&&selectedBase.getId()==data.getId());
            return convertView;
        }
    }

    private static final class ViewHolder {
        private final TextView mTv_base;
        private final ImageView mIv_selected;
        private BaseVO data;
        public ViewHolder(View itemView) {
            mTv_base = (TextView) itemView.findViewById(R.id.tv_base);
            mIv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        /**
         * Both branches set the text color and icon visibility, so a recycled row never keeps the
         * previous row's highlight. INVISIBLE keeps the icon's space so names stay aligned.
         */
        public void setData(BaseVO data,boolean selected) {
            this.data = data;
            mTv_base.setText(data.getName());
            if(selected){
                mTv_base.setTextColor(mTv_base.getResources().getColor(R.color.gray5));
                mIv_selected.setVisibility(View.VISIBLE);
            }else {
                mTv_base.setTextColor(mTv_base.getResources().getColor(R.color.gray4));
                mIv_selected.setVisibility(View.INVISIBLE);
            }
        }

        public BaseVO getData() {
            return data;
        }
    }
}
