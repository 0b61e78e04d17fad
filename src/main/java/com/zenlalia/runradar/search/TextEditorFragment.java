/*
 * Collects a free-text event name in an untitled dialog and passes it to the hosting
 * SearchActivity through setSelectedEventName when done is pressed. The editor uses a light font
 * and the button a bold one, and both fonts are loaded from the app's assets each time the dialog
 * is built.
 */
package com.zenlalia.runradar.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zenlalia.runradar.R;

public class TextEditorFragment extends DialogFragment {

    private Window window;
    private EditText editText;
    private Button buttonDone;
    private SearchActivity parent;
    Typeface tf_bold, tf_light;
    private String eventName="";
    private Editable text;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog etd = new Dialog(getActivity());

        window = etd.getWindow();
        // Android requires feature requests before setContentView, so the title is removed first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.text_editor);

        buttonDone = (Button) etd.findViewById(R.id.done);
        editText = (EditText) etd.findViewById(R.id.editor);
        parent = (SearchActivity) getActivity();

        Typeface tf_bold = Typeface.createFromAsset(parent.getAssets(), "fonts/OpenSans-CondBold.ttf");
        buttonDone.setTypeface(tf_bold);
        buttonDone.setTextSize(18);

        Typeface tf_light = Typeface.createFromAsset(parent.getAssets(), "fonts/OpenSans-CondLight.ttf");
        editText.setTypeface(tf_light);
        editText.setTextSize(18);

        buttonDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Editable is turned into a String, so the activity receives the text as it
                // stands at that moment. An empty editor yields an empty string, which is still
                // passed on.
                text = editText.getText();
                eventName = text.toString();

                parent = (SearchActivity) getActivity();

                parent.setSelectedEventName(eventName);
                dismiss();
            }
        });

        return etd;
    }
}
