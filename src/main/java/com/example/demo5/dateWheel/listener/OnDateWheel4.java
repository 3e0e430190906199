/*
 * Gives empty bodies for all three onDateSet overloads of BaseDialog.OnDateSetListener, so a
 * subclass overrides only the variant for the wheel view type it uses. Being abstract, it must be
 * subclassed before use.
 */
package com.example.demo5.dateWheel.listener;

import com.example.demo5.dateWheel.BaseDialog;
import com.example.demo5.dateWheel.DateWheelView;
import com.example.demo5.dateWheel.DateWheelView2;
import com.example.demo5.dateWheel.DateWheelView3;

import java.util.Calendar;

public abstract class OnDateWheel4 implements BaseDialog.OnDateSetListener{

    @Override
    public void onDateSet(DateWheelView OneWheelView, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void onDateSet(DateWheelView2 OneWheelView, Calendar calendar) {
    }

    @Override
    public void onDateSet(DateWheelView3 OneWheelView, Calendar calendar) {
    }

}
