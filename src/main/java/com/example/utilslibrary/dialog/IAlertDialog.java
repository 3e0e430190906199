/*
 * Builds a dialog with a title, a message and up to two buttons. The Builder collects the title,
 * message, button texts, listeners and optional color and drawable resource IDs, and create()
 * inflates the dialog_alert layout and binds each value to its view. Every button setter overload
 * funnels into the four-argument setPositiveButton or setNegativeButton, and the resource-ID
 * variants first resolve their text through the Context. Nothing is read until create(), so the
 * setters may be called in any order. show() is create() followed by Dialog.show().
 */
package com.example.utilslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.example.utilslibrary.R;

/**
 * The dialog class adds nothing to Dialog itself; all of its content is set up by
 * Builder.create(), which uses the theme constructor with the IAlertDialog style.
 */
public class IAlertDialog extends Dialog {
    public IAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public IAlertDialog(Context context) {
        super(context);
    }


    /**
     * 自定义的弹窗
     */
    public static class Builder {
        private Context context;
        private CharSequence titleText;
        private CharSequence messageText;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Color and drawable resource IDs use 0 to mean "not set", and the != 0 checks in the init
         * methods then leave the layout's own styling in place.
         */
        private int positiveTextColorRes;
        private int negativeTextColorRes;
        private int positiveBackColorRes;
        private int negativeBackColorRes;
        /**
         * 定义默认的监听
         */
        private final DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shared fallback for both buttons that only closes the dialog. It is used when a
                // setter receives a null listener or when the positive text is empty.
                dialog.dismiss();
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题 可使用.setTitle（“xxx”）
         *
         * @param str
         * @return
         */
        public Builder setTitle(CharSequence str) {
            this.titleText = str;
            return this;
        }

        /**
         * 设置标题 可使用.setTitle（R.string.xxx）
         *
         * @param stringId
         * @return
         */
        public Builder setTitle(@StringRes int stringId) {
            return setTitle(context.getText(stringId));
        }

        /**
         * 设置弹窗内容 可使用.setMessage（“xxx”）
         *
         * @param str
         * @return
         */
        public Builder setMessage(CharSequence str) {
            this.messageText = str;
            return this;
        }

        /**
         * 设置弹窗内容 可使用.setMessage（R.string.xxx）
         *
         * @param stringId
         * @return
         */
        public Builder setMessage(@StringRes int stringId) {
            return setMessage(context.getText(stringId));
        }

        /**
         * 设置积极按钮的前面文字
         *
         * @param textId
         * @return
         */
        public Builder setPositiveButton(CharSequence textId) {
            // The null listener is replaced by defaultListener in the four-argument overload, so
            // clicking the button still dismisses the dialog.
            return setPositiveButton(textId, null);
        }

        public Builder setPositiveButton(@StringRes int textId) {
            return setPositiveButton(context.getText(textId));
        }

        /**
         * 设置按钮的前面文字，以及点击时的监听事件
         *
         * @param textId
         * @param listener
         * @return
         */
        public Builder setPositiveButton(CharSequence textId, OnClickListener listener) {
            // Passing 0 as the color means no custom text color is applied.
            return setPositiveButton(textId, listener, 0);
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        /**
         * 设置按钮前面文字，监听事件，文字颜色
         *
         * @param textId
         * @param listener
         * @param color
         * @return
         */
        public Builder setPositiveButton(CharSequence textId, OnClickListener listener, @ColorRes int color) {
            return setPositiveButton(textId, listener, color, 0);
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener, @ColorRes int color) {
            return setPositiveButton(context.getText(textId), listener, color);
        }

        /**
         * 设置按钮内容，监听，文字颜色，以及背景
         *
         * @param textId
         * @param listener
         * @param color           传入色值/R.color.xxx
         * @param positiveBackRes 传入图片资源/R.drawable.xxx
         * @return
         */
        public Builder setPositiveButton(CharSequence textId, OnClickListener listener, @ColorRes int color, @DrawableRes int positiveBackRes) {
            this.positiveText = textId;
            // Null is swapped for defaultListener, so the click handler bound in
            // initPositiveButton has a listener to call whenever positive text was set.
            this.positiveListener = listener != null ? listener : defaultListener;
            this.positiveTextColorRes = color;
            this.positiveBackColorRes = positiveBackRes;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener, @ColorRes int color, @DrawableRes int positiveBackRes) {
            return setPositiveButton(context.getText(textId), listener, color, positiveBackRes);
        }

        /**
         * 积极按钮的下一个按钮属性
         *
         * @param textId
         * @return
         */
        public Builder setNegativeButton(CharSequence textId) {
            return setNegativeButton(textId, null);
        }

        public Builder setNegativeButton(@StringRes int textId) {
            return setNegativeButton(context.getText(textId));
        }

        public Builder setNegativeButton(CharSequence textId, OnClickListener listener) {
            return setNegativeButton(textId, listener, 0);
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence textId, OnClickListener listener, @ColorRes int color) {
            return setNegativeButton(textId, listener, color, 0);
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener, @ColorRes int color) {
            return setNegativeButton(context.getText(textId), listener, color);
        }

        /**
         * 同积极按钮的第二个按钮
         *
         * @param textId
         * @param listener
         * @param color
         * @param negativeBackRes
         * @return
         */
        public Builder setNegativeButton(CharSequence textId, OnClickListener listener, @ColorRes int color, @DrawableRes int negativeBackRes) {
            this.negativeText = textId;
            // Same null fallback as the positive button; initNegativeButton relies on it when it
            // attaches its click handler.
            this.negativeListener = listener != null ? listener : defaultListener;
            this.negativeTextColorRes = color;
            this.negativeBackColorRes = negativeBackRes;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener, @ColorRes int color, @DrawableRes int negativeBackRes) {
            return setNegativeButton(context.getText(textId), listener, color, negativeBackRes);
        }


        public IAlertDialog create(){
            LayoutInflater inflater = LayoutInflater.from(context);
            // The dialog is created before the views are bound because the button click handlers
            // capture this instance and pass it to the listeners.
            final IAlertDialog dialog = new IAlertDialog(context,R.style.IAlertDialog);

            // Inflating with no parent drops the root's layout params, so setContentView below
            // supplies WRAP_CONTENT for both width and height instead.
            View convertView = inflater.inflate(R.layout.dialog_alert, null);
            initDialogTitle(convertView);
            initDialogMessage(convertView);
            initPositiveButton(dialog, convertView);
            // Runs after the positive step because it reads positiveText to decide whether the gap
            // view between the two buttons is shown.
            initNegativeButton(dialog, convertView);

            dialog.setContentView(convertView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            return dialog;
        }

        public IAlertDialog show(){
            IAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * 初始化弹窗的标题
         *
         * @param convertView
         */
        private void initDialogTitle(View convertView) {
            TextView titleTv = convertView.findViewById(R.id.dialog_title_tv);
            // TextUtils.isEmpty treats null and zero-length text alike, so a title that was never
            // set hides the title view completely.
            if (TextUtils.isEmpty(titleText)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(titleText);
            }

        }

        /**
         * 初始化弹窗的内容
         *
         * @param convertView
         */
        private void initDialogMessage(View convertView) {
            TextView messageTv = (TextView) convertView.findViewById(R.id.dialog_message_tv);
            // A scrolling movement method lets the message text scroll inside its TextView when it
            // is longer than the space the view has.
            messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Unlike the title, the message view is never hidden; a null message simply shows as
            // empty text.
            messageTv.setText(messageText);

        }

        /**
         * 初始化确定按钮
         *
         * @param dialog
         * @param convertView
         */
        private void initPositiveButton(final IAlertDialog dialog, View convertView) {
            Button btn = convertView.findViewById(R.id.positive_button);
             // When positive text is present, the custom color and background apply only if their
             // IDs are non-zero. When it is absent, the button is not hidden here, and its
             // listener is forced to defaultListener.
             if (!TextUtils.isEmpty(positiveText)) {
                 btn.setText(positiveText);
                 if (positiveTextColorRes !=0 ){
                     // The color is loaded as a ColorStateList, so a selector resource can give
                     // different colors for pressed and other states.
                     btn.setTextColor(context.getResources().getColorStateList(positiveTextColorRes));
                 }
                 if (positiveBackColorRes != 0){
                     btn.setBackgroundResource(positiveBackColorRes);
                 }
             }else {
                 // This overwrites the builder field itself, so the override also holds for any
                 // later create() call on the same Builder.
                 positiveListener = defaultListener;
             }
             // The handler is attached whether or not text was set. It reads positiveListener at
             // click time and passes BUTTON_POSITIVE as the which argument.
             btn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                 }
             });
        }

        /**
         * 初始化取消按钮
         *
         * @param dialog
         * @param convertView
         */
        private void initNegativeButton(final IAlertDialog dialog, final View convertView){
            Button btn = convertView.findViewById(R.id.negative_button);
            View view = convertView.findViewById(R.id.negative_gap_view);
            // With no negative text, both the button and its gap view are hidden and no click
            // handler is attached.
            if (TextUtils.isEmpty(negativeText)){
                btn.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }else {
                btn.setVisibility(View.VISIBLE);
                // The gap only separates the two buttons, so it shows only when positive text
                // exists too; for example, a negative "Cancel" with no positive text hides the
                // gap.
                view.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE:View.VISIBLE);

                btn.setText(negativeText);
                if (negativeTextColorRes != 0){
                    btn.setTextColor(context.getResources().getColorStateList(negativeTextColorRes));
                }
                if (negativeBackColorRes != 0)
                    btn.setBackgroundResource(negativeBackColorRes);

                // The handler is attached only when the button is shown. Here negativeListener is
                // non-null, because negativeText is set only by setNegativeButton, which replaces
                // null with defaultListener.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){

                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

            }
        }
    }
}
