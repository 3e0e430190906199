/*
 * Extends IDialog with progress control: current value, maximum, a remembered text and a style
 * code.
 */
package com.huawei.mjet.widget.dialog;

public interface IProgressDialog extends IDialog{

    /**
     * These codes belong to this interface, and implementations translate them to platform values.
     */
    public final static int PROGRESS_STYLE_NONE = -10;
    public final static int PROGRESS_STYLE_HORIZONTAL = 11;
    public final static int PROGRESS_STYLE_SPINNER = 12;

    public void setProgress(int value);

    public int getProgress();

    public void setMax(int max);

    public void setProgressText(String text);

    public String getProgressText();

    public void setProgressStyle(int style);
}
