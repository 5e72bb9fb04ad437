/*
 * Fills the impressum screen. The body text is parsed from an HTML string resource, and a version
 * line is built from the installed package's versionName. When the package manager cannot find the
 * app's own package, a placeholder string is used instead.
 */
package com.dalbedex.loewe.smartaudio.ui.impressum;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.BaseFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

@BaseFragment.Layout(R.layout.layout_impressum)
public class ImpressumFragment extends BaseFragment {
    @Override
    protected void initView() {
        LoeweTextView impressumTextView = (LoeweTextView) getView().findViewById(R.id.impressum_body_textview);
        LoeweTextView versionTextView = (LoeweTextView) getView().findViewById(R.id.impressum_version_textview);

        impressumTextView.setText(Html.fromHtml(getString(R.string.impressum_text)));

        try {
            // Looks up its own package by name with no extra flags, going through the activity
            // instance rather than this fragment's context.
            PackageInfo packageInfo = MainActivity.getInstance().getPackageManager().getPackageInfo(MainActivity.getInstance().getPackageName(), 0);
            versionTextView.setText(getString(R.string.impressum_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            versionTextView.setText(getString(R.string.impressum_version, getString(R.string.impressum_unknown)));
        }
    }
}
