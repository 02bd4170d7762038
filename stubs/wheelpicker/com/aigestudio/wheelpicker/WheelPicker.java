/*
 * Maps the picker's item list onto NumberPicker: each position is a value from zero to size minus
 * one, shown as its item's string form.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Stand-in for AigeStudio's WheelPicker library, which no registry here serves: the members that
 * CustomYesNoDialog calls, on the framework's NumberPicker wheel.
 */
public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
            }
        });
    }

    public void setCyclic(boolean isCyclic) {
        setWrapSelectorWheel(isCyclic);
    }

    public void setData(List data) {
        this.data = data;
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = String.valueOf(data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }
}
