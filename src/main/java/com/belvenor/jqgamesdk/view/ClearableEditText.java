package com.belvenor.jqgamesdk.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * An edit text that shows a clear mark on its right while it holds text; touching the mark empties
 * it.
 */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setCompoundDrawablesWithIntrinsicBounds(null, null, text.length() > 0
                ? ContextCompat.getDrawable(getContext(), ResourceUtils.getResourceId("iv_clear", "drawable")) : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch lifted over the mark (the right compound drawable and the padding beside it)
        // clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
