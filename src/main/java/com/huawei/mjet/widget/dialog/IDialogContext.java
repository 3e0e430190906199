package com.huawei.mjet.widget.dialog;

/**
* The Activity which need to alert a dialog should implement this
* interface to get its dialog context.
* 
*/
public interface IDialogContext {
    
    /** 
     * get the dialog factory for the activity
     * 
     * @return the dialog factory
     */
    public MPDialogFactory getDialogFactory();
}
