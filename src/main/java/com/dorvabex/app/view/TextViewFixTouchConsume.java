/*
 * Pairs a TextView subclass with a link movement method that together decide whether a touch on
 * linked text counts as handled. The view's onTouchEvent clears a flag, lets the normal TextView
 * touch handling run the installed movement method, and returns whatever that method left in the
 * flag. LocalLinkMovementMethod sets the flag only for a press or release over a ClickableSpan.
 * The view never installs the method itself, so setMovementMethod with it must be called for the
 * flag ever to become true.
 */
package com.dorvabex.app.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView with links that takes a touch only when it lands on a link, so a tap elsewhere on
 * the text still reaches the list row holding it.
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Set by LocalLinkMovementMethod during super.onTouchEvent and cleared at the start of each
     * event, so a hit from an earlier event does not carry over.
     */
    boolean mLinkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        super.onTouchEvent(event);
        // The value from super is ignored, so a touch off any link returns false and the parent,
        // such as a list row, can still handle it.
        return mLinkHit;
    }

    /**
     * Handles a press or release on a ClickableSpan (the release clicks it) and reports every
     * other touch as not handled.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * Created on the first getInstance call and then shared by every view that uses it.
         */
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Turns the touch point into text layout coordinates by removing the padding and
            // adding the scroll, then finds the character offset under it.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at the offset returns the spans covering that character; when
            // several do, only the first is used.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
