package com.evvevik.tfa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evvevik.tfa.auth.AuthMethod;
import com.evvevik.tfa.core.TfaSettings;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The code-entry screen offers Resend only once the server's resend interval has run down. */
@RunWith(RobolectricTestRunner.class)
public class ResendCountdownTest {

	@Test
	public void resendIsOfferedOnlyAfterTheCountdown() {
		TfaSettings.getInstance().markShown(AuthMethod.SMS);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TfaInputFragment fragment = new TfaInputFragment();
		Bundle args = new Bundle();
		args.putInt("BUNDLE_KEY_AUTH_METHOD", AuthMethod.SMS.getCode());
		args.putString("BUNDLE_KEY_INPUT_FIELD_INDICATOR", "****5678");
		args.putString("BUNDLE_KEY_RESEND_INTERVAL", "30");
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		TextView resend = (TextView) fragment.getView().findViewById(R.id.tv_resend);
		assertFalse(resend.isEnabled());
		assertFalse(resend.hasOnClickListeners());

		Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertFalse(resend.isEnabled());
		assertEquals(activity.getString(R.string.tfa_btn_resend_password_countdown, "20"), resend.getText().toString());

		Shadows.shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
		assertTrue(resend.isEnabled());
		assertTrue(resend.hasOnClickListeners());
		assertEquals(activity.getString(R.string.tfa_btn_resend_password), resend.getText().toString());
	}
}
