package com.evvevik.mtrader.gui.aboutmegahub.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.FacebookDialog;
import com.evvevik.gui.dialog.PhoneDialog;
import com.evvevik.gui.dialog.SupportEmailDialog;
import com.evvevik.gui.dialog.WebsiteDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * About page (108): the provider's details and four contact buttons, each opening its dialog
 * (phone, website, Facebook, support e-mail).
 */
public class AboutEvveVikPageActivity extends MTActivity implements View.OnClickListener, CloseListener {

	private TabHeader parentTab;
	private Button phoneButton;
	private Button websiteButton;
	private Button facebookButton;
	private Button emailButton;
	private boolean finishRequested = false;

	public AboutEvveVikPageActivity() {
		super((short) 108);
	}

	@Override
	public void onClick(View view) {
		// Dialogs show on the tab activity when there is one.
		Context context = getParent() != null ? getParent() : this;
		if (view == phoneButton) {
			new PhoneDialog(context, this).show();
		} else if (view == websiteButton) {
			new WebsiteDialog(context, this).show();
		} else if (view == facebookButton) {
			new FacebookDialog(context, this).show();
		} else if (view == emailButton) {
			new SupportEmailDialog(context, this).show();
		} else if (view.getId() == 102) {
			if (ColumnSplitter.isInSecondGroup((short) 9)) {
				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.splitIndex - 1).performClick();
			}
		}
	}

	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener((short) 108);
		finishRequested = true;
		finish();
	}

	@Override
	protected final void initViews() {
		phoneButton = (Button) findViewById(R.id.about_phone_button);
		websiteButton = (Button) findViewById(R.id.about_website_button);
		facebookButton = (Button) findViewById(R.id.about_facebook_button);
		emailButton = (Button) findViewById(R.id.about_email_button);
		phoneButton.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		View bar = ActivityLauncher.getInstance().attachTitleBar(this, parentTab.getLabelView(), (short) 26, this);
		((TextView) bar.findViewById(100)).setText(R.string.tab_about);
	}

	@Override
	protected final void refreshView() {
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
	}

	@Override
	protected final void onLanguageChanged() {
		((TextView) findViewById(R.id.about_text)).setText(R.string.about_text);
		phoneButton.setText(R.string.about_phone);
		websiteButton.setText(R.string.about_website);
		facebookButton.setText(R.string.about_facebook);
		emailButton.setText(R.string.about_email);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener((short) 108, this);
		super.onResume();
	}

	@Override
	public void onRestart() {
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}
}
