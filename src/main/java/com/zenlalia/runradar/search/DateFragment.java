/*
 * Shows a date picker in an untitled dialog and reports the chosen date to the hosting
 * SearchActivity. The caller sets the starting date with setDate and the header text with
 * setTitle_string before the dialog is built, because onCreateDialog reads those fields only once.
 * Select sends the date on and closes; cancel just closes.
 */
package com.zenlalia.runradar.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.zenlalia.runradar.R;

public class DateFragment extends DialogFragment {

    private Window window;
    private Button buttonTitle, buttonSelect, buttonCancel;
    private DatePicker datePicker;
    private SearchActivity parent;
    private String title_string;
    Typeface tf_bold;
    private int startYear;
    private int startMonth;
    private int startDay;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog df = new Dialog(getActivity());
        parent = (SearchActivity) getActivity();

        window = df.getWindow();
        // Feature requests must come before setContentView, so the title is dropped first and the
        // layout's header button takes its place.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.date_selection);

        buttonTitle = (Button) df.findViewById(R.id.header);
        buttonTitle.setText(title_string);
        buttonSelect = (Button) df.findViewById(R.id.select_date);
        buttonCancel = (Button) df.findViewById(R.id.cancel_date);

        Typeface tf_bold = Typeface.createFromAsset(parent.getAssets(), "fonts/OpenSans-CondBold.ttf");
        buttonTitle.setTypeface(tf_bold);
        buttonSelect.setTypeface(tf_bold);
        buttonCancel.setTypeface(tf_bold);

        buttonTitle.setTextSize(18);
        buttonSelect.setTextSize(18);
        buttonCancel.setTextSize(18);

        datePicker = (DatePicker) df.findViewById(R.id.date_picker);
        // The month follows DatePicker's zero-based convention, so setDate should pass 0 for
        // January. The null listener means the value is read only when select is pressed.
        datePicker.init(startYear, startMonth, startDay,null);

        buttonSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startYear = datePicker.getYear();
                startMonth = datePicker.getMonth();
                startDay = datePicker.getDayOfMonth();

                // The activity is looked up again so the date reaches whichever activity hosts the
                // fragment at click time.
                parent = (SearchActivity) getActivity();
                parent.setSelectedDate(startYear, startMonth, startDay);

                dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        return df;
    }

    /**
     * Takes effect only if called before onCreateDialog runs. Select later overwrites these same
     * fields with the picked date.
     */
    public void setDate(int year, int month, int day){
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setTitle_string(String title_string) {
        this.title_string = title_string;
    }
}
