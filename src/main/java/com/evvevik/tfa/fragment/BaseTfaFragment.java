package com.evvevik.tfa.fragment;

import android.support.v4.app.Fragment;

import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.listener.PromptListener;

/**
 * Base fragment of all the prompt components.
 */
public abstract class BaseTfaFragment extends Fragment {

    protected AuthMethod authMethod = null;

    /**
     * Null until setCallback. Subclasses call it without a null check, so it must be set before
     * user input arrives.
     */
    protected PromptListener callback = null;

    /**
     * Called after {@link #onResume()} cycle at the first time.
     */
    protected void onFirstResume() {
    }

    /**
     * Start to trigger countdown of the fragment.
     */
    public abstract void startCountdown();

    /**
     * Cancel the countdown.
     */
    public abstract void cancelCountdown();

    /**
     * Set callback to get messages from this fragment.
     *
     * @param callback callback listener
     */
    public final void setCallback(PromptListener callback) {
        this.callback = callback;
    }

    /**
     * Not saved across recreation, so a new instance of the fragment runs onFirstResume again.
     */
    private boolean initialized = false;

    public void onResume() {
        super.onResume();

        if (!initialized) {
            // Runs after super.onResume(), when the views from onCreateView already exist, and
            // only once per instance.
            onFirstResume();
            initialized = true;
        }
    }
}
