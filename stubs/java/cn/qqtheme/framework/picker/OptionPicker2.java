/*
 * Stand-in for AndroidPicker's OptionPicker variant OptionPicker2 (cn.qqtheme.framework.picker),
 * which no registry serves. The wheel is not rebuilt: the options are shown as a single-choice
 * AlertDialog list, and the chosen one is handed to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class OptionPicker2 {
    private Activity activity;
    private List<String> options;
    private int offset;
    private int selectedIndex;
    private int textSize = 16;
    private String titleText;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker2(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Rows shown above and below the selection on the wheel; a list shows every row, so it is only
     * kept.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** Text size of the options, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    /**
     * Shows the options as they are in the list now; tapping one closes the dialog and reports it.
     */
    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return view;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                dialog.dismiss();
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(options.get(which), which);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(String option, int selectedIndex);
    }
}
