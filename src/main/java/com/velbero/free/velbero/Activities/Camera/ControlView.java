package com.velbero.free.velbero.Activities.Camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;

/**
 * A row with the control's name and a Spinner of its values. A choice is passed to the callback
 * and reverted when the callback refuses it.
 */
public class ControlView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public interface Callback {
        boolean onValueChanged(Control control, Object value, String name);
    }

    private static final int[] VALUES = {ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 300, 600, 900};
    private static final String[] NAMES = {"match parent", "wrap content", "300 px", "600 px", "900 px"};

    private Control control;
    private Callback callback;
    private Spinner spinner;
    // Index of the value the camera view has now.
    private int position;

    public ControlView(Context context, Control control, Callback callback) {
        super(context);
        this.control = control;
        this.callback = callback;
        setOrientation(HORIZONTAL);

        TextView label = new TextView(context);
        label.setText(control.getName());
        addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        addView(spinner, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Selects the value that the camera view's layout has now.
     */
    public void onCameraOpened(CameraView camera) {
        ViewGroup.LayoutParams params = camera.getLayoutParams();
        int current = control == Control.WIDTH ? params.width : params.height;
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == current) {
                position = i;
                spinner.setSelection(i, false);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // The spinner also reports the selection it already has (first layout, a revert).
        if (i == position) return;
        if (callback.onValueChanged(control, VALUES[i], NAMES[i])) {
            position = i;
        } else {
            spinner.setSelection(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
