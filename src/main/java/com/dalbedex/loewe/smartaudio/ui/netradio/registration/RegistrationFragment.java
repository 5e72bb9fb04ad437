/*
 * Fills the net-radio registration screen with an HTML description taken from resources and the
 * code to register, which is the device identifier from SystemUtils.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.registration;

import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.BaseFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.util.SystemUtils;

@BaseFragment.Layout(R.layout.layout_netradio_registration)
public class RegistrationFragment extends BaseFragment {
	
	@Override
	protected void initView() {
		LoeweTextView tv = (LoeweTextView) getView().findViewById(R.id.tv_description);
		tv.setText(Html.fromHtml(getString(R.string.settings_netradio_text)));
		// Without LinkMovementMethod, links in the HTML text would show but not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		LoeweTextView code = (LoeweTextView) getView().findViewById(R.id.tv_code);
		code.setText(SystemUtils.getDeviceId(getActivity()));
	}
}
