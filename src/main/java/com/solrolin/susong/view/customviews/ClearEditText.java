/*
 * The view is its own TextWatcher. Every text change shows or hides the clear icon as the right
 * compound drawable, then passes the new text to the delegate's searchKeyword and then to
 * checkForNumber. Lifting a finger over the right padding area, where the icon sits, empties the
 * field. That empty text goes back through the watcher, which hides the icon and reports an empty
 * string to the delegate.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solrolin.susong.R;
import com.solrolin.susong.view.viewdelegate.IEditTextDelegate;

/**
 * An EditText with a clear icon at its end while it holds text; a tap on the icon empties it.
 * Every change of the text is handed to the delegate.
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable mClearDrawable;
    private IEditTextDelegate mDelegate;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = getResources().getDrawable(R.mipmap.hk_detete, null);
        // The icon is a square 1.2 times the text size: 20px text gives a 24px icon.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // The icon starts hidden because a new field holds no text.
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    public void setEditTextDelegate(IEditTextDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one. getTotalPaddingRight includes the
        // icon's width, so an x beyond the width minus that padding lands on the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still reaches EditText, so cursor and focus handling keep working after a
        // clear.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Only the right drawable is swapped; the left, top and bottom ones are passed back
        // unchanged.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearDrawable != null) {
            setClearIconVisible(s.length() > 0);
        }
        if (mDelegate != null) {
            // Both delegate methods get every change, including the empty string left by a clear.
            mDelegate.searchKeyword(s.toString());
            mDelegate.checkForNumber(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
