/*
 * Shows a list-selection dialog. The Builder stores an optional title, a ListAdapter and an item
 * click listener, and create() inflates dialog_option, binds the title and the list, and sets the
 * result as the dialog's content. Tapping a row passes the dialog and that row's position to the
 * listener as its which argument. show() is create() followed by Dialog.show().
 */
package com.example.utilslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.example.utilslibrary.R;

public class OptionDialog extends Dialog {
    public OptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OptionDialog(Context context) {
        super(context);
    }

    /**
     * 选项弹窗
     */
    public static class Builder{
        private Context context;
        private CharSequence titleText;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题文字，可直接传入 字符串或者 R文件内的标题
         * @param str
         * @return
         */
        public Builder setTitle(CharSequence str){
            this.titleText = str;
            return this;
        }
        public Builder setTitle(@StringRes int stringIb){
            return setTitle(context.getText(stringIb));
        }
        /**
         * The adapter and listener are stored together. A null listener is accepted and makes row
         * taps do nothing.
         */
        public Builder setAdapter(ListAdapter mAdapter, DialogInterface.OnClickListener listener){
            this.mAdapter = mAdapter;
            this.itemClickListener = listener;
            return this;
        }
        public OptionDialog create(){
            LayoutInflater inflater = LayoutInflater.from(context);
            final OptionDialog dialog = new OptionDialog(context,R.style.IAlertDialog);
            FrameLayout frameLayout = new FrameLayout(context);

            // With frameLayout as root, the layout is attached to it and the FrameLayout itself is
            // returned. The inflated root therefore keeps its layout params, and convertView is
            // the wrapper.
            View convertView = inflater.inflate(R.layout.dialog_option,frameLayout);
            initDialogTitle(convertView);
            initDialogItems(dialog,convertView);
            // The wrapper FrameLayout becomes the content view; the findViewById calls above
            // search through it to reach the inflated children.
            dialog.setContentView(convertView);
            return dialog;
        }
        public OptionDialog show(){
            OptionDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * 初始化弹窗的标题
         */
        private void initDialogTitle(View convertView) {
            TextView titleTv = convertView.findViewById(R.id.dialog_title_tv);
            View topLine = convertView.findViewById(R.id.items_top_line_view);
            // The title and the divider line under it are hidden or shown together, so no stray
            // line appears without a title.
            if (TextUtils.isEmpty(titleText)) {
                titleTv.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(titleText);
            }

        }

        private void initDialogItems(final OptionDialog dialog, View convertView){
            ListView itemsLV = convertView.findViewById(R.id.items_list_view);
            // A null adapter, or one whose getCount() is 0, hides the list; the dialog then shows
            // only the title, or nothing if no title was set.
            if (mAdapter == null || mAdapter.getCount() == 0){
                itemsLV.setVisibility(View.GONE);
            }else {
                itemsLV.setVisibility(View.VISIBLE);
                itemsLV.setAdapter(mAdapter);
                itemsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemClickListener != null){
                            // position is the zero-based row index. The dialog is not dismissed
                            // here, so the listener must close it if that is wanted.
                            itemClickListener.onClick(dialog,position);
                        }
                    }
                });

            }
        }
    }
}
