package com.dorvabex.app.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvabex.app.R;

/**
 * The footer row of a paged list. Idle shows nothing, Loading shows the progress and the loading
 * text, TheEnd shows the no-more text. Lists read the state to decide whether to load a page.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private View mView;
    private ProgressBar mProgress;
    private TextView mText;
    private State mState;
    private final Handler mHandler = new Handler();

    public LoadingFooter(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading_progress);
        mText = (TextView) mView.findViewById(R.id.loading_text);
        applyState(State.Idle);
    }

    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    /**
     * Any state change still waiting from setState(State, long) is dropped.
     */
    public void setState(State state) {
        mHandler.removeCallbacksAndMessages(null);
        applyState(state);
    }

    /**
     * The state, as getState reads it, changes only when the delay is over. A later setState call
     * replaces a change that is still waiting.
     */
    public void setState(final State state, long delayMs) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyState(state);
            }
        }, delayMs);
    }

    private void applyState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mProgress.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading_footer_loading);
                mText.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                mProgress.setVisibility(View.GONE);
                mText.setText(R.string.loading_footer_end);
                mText.setVisibility(View.VISIBLE);
                break;
            default:
                mProgress.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
                break;
        }
    }
}
