/*
 * Lets the user pick a minimum and maximum distance with two number pickers in an untitled dialog,
 * then hands both to the hosting SearchActivity's setDistance. Each time the dialog is built, the
 * pickers are reset to 0 and 150, so an earlier choice stored in the fields is not shown again.
 * The dialog has one button, done, which closes it.
 */
package com.zenlalia.runradar.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.zenlalia.runradar.R;

public class DistanceFragment extends DialogFragment {

    private Window window;
    private Button buttonMin, buttonMax, buttonDone;
    private NumberPicker min, max;
    private SearchActivity parent;
    Typeface tf_bold;
    private int minDistance = 0;
    private int maxDistance = 150;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dsf = new Dialog(getActivity());
        parent = (SearchActivity) getActivity();

        window = dsf.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.distance_selection);

        buttonDone = (Button) dsf.findViewById(R.id.done);
        buttonMin = (Button) dsf.findViewById(R.id.min);
        buttonMax = (Button) dsf.findViewById(R.id.max);

        Typeface tf_bold = Typeface.createFromAsset(parent.getAssets(), "fonts/OpenSans-CondBold.ttf");
        buttonMin.setTypeface(tf_bold);
        buttonMax.setTypeface(tf_bold);
        buttonDone.setTypeface(tf_bold);

        buttonMin.setTextSize(18);
        buttonMax.setTextSize(18);
        buttonDone.setTextSize(18);

        min = (NumberPicker) dsf.findViewById(R.id.min_distance);
        // Each picker covers 0 to 500 on its own. The values are read only when done is pressed.
        min.setMaxValue(500);
        min.setMinValue(0);
        min.setValue(0);

        max = (NumberPicker) dsf.findViewById(R.id.max_distance);
        max.setMaxValue(500);
        max.setMinValue(0);
        max.setValue(150);

        // Reads both pickers, for example 10 and 42, stores them in minDistance and maxDistance,
        // calls setDistance(10, 42), then dismisses.
        buttonDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                minDistance = min.getValue();
                maxDistance = max.getValue();

                // The activity is fetched again so the call reaches the activity hosting the
                // fragment when the button is pressed.
                parent = (SearchActivity) getActivity();
                parent.setDistance(minDistance, maxDistance);
                dismiss();
            }
        });

        return dsf;
    }
}
