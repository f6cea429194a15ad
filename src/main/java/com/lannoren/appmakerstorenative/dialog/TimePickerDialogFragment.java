/*
 * Shows a dialog holding a TimePicker whose minute column can step by a fixed interval, and passes
 * the chosen time to a TimePickerDialog.OnTimeSetListener when OK is pressed. The minute picker
 * holds an index rather than a minute. onCreate turns the initial minute into an index, and
 * onClick multiplies the index back by the interval before calling the listener. Cancel only
 * dismisses the dialog.
 */
package com.lannoren.appmakerstorenative.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lannoren.appmakerstorenative.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimePickerDialogFragment extends Dialog implements View.OnClickListener {
    public String TAG = "TimePickerDialogFragment";
    private final int hourOfDay;
    private final int minute;
    private final boolean is24HourView;
    private final TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private TimePicker timePicker;
    /**
     * Minutes between selectable values; the five-argument constructor keeps 1, so every minute
     * from 00 to 59 is offered.
     */
    private int timePickerInterval = 1;

    public TimePickerDialogFragment(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24HourView) {
        super(context);
        this.hourOfDay = hour;
        this.minute = minute;
        this.mTimeSetListener = listener;
        this.is24HourView = is24HourView;
    }

    public TimePickerDialogFragment(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24HourView, int timePickerInterval) {
        super(context);
        this.hourOfDay = hour;
        this.minute = minute;
        this.mTimeSetListener = listener;
        this.is24HourView = is24HourView;
        this.timePickerInterval = timePickerInterval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_picker);
        timePicker = findViewById(R.id.time_picker);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        Button btnOk = findViewById(R.id.btn_ok);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Limit the system minute picker to steps of timePickerInterval
        int id = Resources.getSystem()
                .getIdentifier("minute", "id", "android");
        // Looks up the platform's internal minute NumberPicker by its system id name, because
        // TimePicker itself has no setting for a minute step.
        NumberPicker minutePicker = timePicker.findViewById(id);
        minutePicker.setMinValue(0);
        // Values become indexes: with an interval of 15 the range is 0 to 60/15-1 = 3, and the
        // loop below labels them 00, 15, 30 and 45.
        minutePicker.setMaxValue(60/timePickerInterval-1);
        List<String> displayedValues = new ArrayList<>();
        for(int i=0;i < 60; i=i+timePickerInterval) {
            displayedValues.add(String.format(Locale.getDefault(), "%02d", i));
        }
        minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        // The initial minute is rounded down to a step: with interval 15, minute 40 gives index 40
        // / 15 = 2, which shows 30.
        minutePicker.setValue(minute / timePickerInterval);
    }

    @Override
    public void onClick(View view) {
        Log.e(TAG, "onClick: " );
        int id = view.getId();
        if (id == R.id.btn_ok) {
            if (mTimeSetListener != null) {
                // The minute read from the picker is the index set on the minute column, so it is
                // scaled back: index 2 with interval 15 gives minute 30.
                mTimeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute()*timePickerInterval);
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }
}
