/*
 * Splits its height into 27 equal cells, one for each entry of LETTERS, and draws each entry
 * centred in its cell, with the chosen one in blue. A touch is turned into a cell index from its y
 * position. Moving onto a new cell records it as chosen, reports the letter to the listener and
 * shows it in the TextView. Lifting or cancelling clears the choice and hides the TextView. Every
 * touch event triggers a redraw, so the highlight follows the finger.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.susong.model.listeners.OnTouchingLetterChangedListener;

/**
 * The A-Z index at the side of the city list: touching a letter reports it and shows it in the
 * middle TextView until the finger lifts.
 */
public class MyLetterSortView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no cell is chosen, so no letter is highlighted.
     */
    private int mChoose = -1;

    public MyLetterSortView(Context context) {
        super(context);
    }

    public MyLetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // The text takes 80% of the cell height or of the view width, whichever is smaller, so
        // letters also fit a narrow strip.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(30, 136, 229) : Color.DKGRAY);
            // The baseline sits 0.8 of a cell down: in a 540px view each cell is 20px, and letter
            // 0 is drawn at y = 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with a height of 540 and y = 100, the index is 100/540*27 = 5, which is F. An
        // index outside 0..26, such as one from a finger dragged well below the view, is ignored
        // below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
        } else if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextView != null) {
                mTextView.setText(LETTERS[index]);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event, including ACTION_DOWN, keeps the following move events coming to
        // this view.
        return true;
    }
}
