// Stand-in for the VerificationCodeInput library: four one-digit boxes; a full code disables the view and is reported.
package com.dalimao.corelibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeInput extends LinearLayout {
    private static final int BOX_COUNT = 4;
    private final EditText[] boxes = new EditText[BOX_COUNT];
    private Listener listener;

    public interface Listener {
        void onComplete(String content);
    }

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes are not read, so there are always four numeric 48 dp boxes, whatever
     * box count the XML sets.
     */
    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1) onDigit(index);
                }
            });
            boxes[i] = box;
            addView(box, new LayoutParams(size, size));
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    private void onDigit(int index) {
        if (index + 1 < BOX_COUNT) boxes[index + 1].requestFocus();
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            if (box.length() == 0) return;
            code.append(box.getText());
        }
        setEnabled(false);
        if (listener != null) listener.onComplete(code.toString());
    }

    /** Enabling again clears the boxes for a new code. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (EditText box : boxes) {
            if (enabled) box.setText("");
            box.setEnabled(enabled);
        }
        if (enabled) boxes[0].requestFocus();
    }
}
