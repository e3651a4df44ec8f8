/*
 * Builds the settings screen: a night-mode switch, a notifications switch and four buttons that
 * open pages or the store listing. Both switches read their starting state from the "settings"
 * SharedPreferences file and write the new value back on every change, so the stored value and the
 * switch stay in step between visits. The night switch applies the mode app-wide through
 * AppCompatDelegate and then sends the bottom navigation back to home; the notification switch
 * turns Pushe notifications on or off. The about, privacy and other-apps buttons each open
 * WebViewViewer and differ only in the "slug" extra they pass.
 */
package com.lorbetix.zarinmag.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import co.ronash.pushe.Pushe;

import com.lorbetix.zarinmag.MainActivity;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.WebViewViewer;

public class SettingsFragment extends Fragment {

    private Context mContext;
    private Button about, privacy, rate, other_apps;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Switch switchNight = view.findViewById(R.id.switchNight);
        Switch switchNotif = view.findViewById(R.id.switchNotif);

        mContext = view.getContext();

        about = view.findViewById(R.id.btn_about);
        about.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));

        privacy = view.findViewById(R.id.btn_privacy);
        privacy.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));

        rate = view.findViewById(R.id.btn_rate);
        rate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));

        other_apps = view.findViewById(R.id.btn_other_apps);
        other_apps.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));

        switchNight.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));
        switchNotif.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));

        // Private file "settings" holds the int key "NightMode" and the boolean key "Notif".
        SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The stored value defaults to MODE_NIGHT_NO, so on a first run the switch starts off; it
        // is set before its listener is attached, so this setChecked does not trigger a write.
        if (settings.getInt("NightMode", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES)
            switchNight.setChecked(true);

        switchNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The stored int is the same AppCompatDelegate constant that is read back
                    // above to set the switch.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                    settings.edit().putInt("NightMode", AppCompatDelegate.MODE_NIGHT_YES).apply();
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                    settings.edit().putInt("NightMode", AppCompatDelegate.MODE_NIGHT_NO).apply();
                }

                // Selecting the home item on MainActivity's static bottomNavigationView takes the
                // user off this screen after every toggle.
                MainActivity.bottomNavigationView.setSelectedItemId(R.id.action_home);
            }
        });

        // The default is true, so notifications count as on until the user turns them off; as with
        // the night switch, this runs before the listener exists.
        if (settings.getBoolean("Notif", true))
            switchNotif.setChecked(true);

        switchNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pushe.setNotificationOn(mContext);

                    settings.edit().putBoolean("Notif", true).apply();
                } else {
                    Pushe.setNotificationOff(mContext);

                    settings.edit().putBoolean("Notif", false).apply();
                }
            }
        });

        about.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewViewer.class);
            intent.putExtra("slug", "about-us");
            startActivity(intent);
            // The slide-in animation is set right after startActivity, where
            // overridePendingTransition takes effect.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        });

        privacy.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewViewer.class);
            intent.putExtra("slug", "privacy-policy");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        });

        rate.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store URL is built from this app's package name and the intent is pinned to
                // com.android.vending; if that app is absent, startActivity throws, the catch
                // discards the exception and the tap does nothing.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (Exception ignored) {
            }
        });

        other_apps.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewViewer.class);
            intent.putExtra("slug", "other-apps");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        });

        return view;
    }
}
