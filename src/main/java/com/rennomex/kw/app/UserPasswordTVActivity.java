/*
 * Shows the TV account-choice screen with a language spinner: picking a language other than the
 * current one saves it and restarts this screen so the new locale loads. The three buttons get
 * listener objects that carry this activity and a fixed code. Back first returns from the right
 * panel to the left one, and only from the left panel does it leave for the authentication screen.
 */
package com.rennomex.kw.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.search.AppHelper;
import app.search.SessionPrefs;

import app.songs.StringSpinnerAdapter;

import app.tv.ActivityClickListener;
import app.tv.DialogClickListener;
import app.tv.ScreenClickListener;

import com.rennomex.kw.app.ez.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Objects;

public final class UserPasswordTVActivity extends AppCompatActivity {

    /**
     * Maps a view id to its View, filled lazily by findCachedViewById and kept for the activity's
     * lifetime.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.Helper helper = AppHelper.helper;
        // The locale is applied before setContentView so the inflated layout uses the chosen
        // language's strings.
        helper.applyLocale(this);
        setContentView(R.layout.activity_userpasstv);
        Spinner spinner = (Spinner) findCachedViewById(R.id.langsp);
        String[] languages = getResources().getStringArray(R.array.language);
        spinner.setAdapter(new StringSpinnerAdapter(this, languages));
        ((Spinner) findCachedViewById(R.id.langsp)).setSelection(helper.getThaiFlag());
        ((Spinner) findCachedViewById(R.id.langsp)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String language;
                SessionPrefs sessionPrefs = SessionPrefs.instance;
                if (sessionPrefs.isLoggedIn()) {
                    language = sessionPrefs.getUserLanguage();
                } else {
                    language = sessionPrefs.getLanguage();
                }
                String defaultLanguage = "en";
                // Position of the language currently in use: 1 for Thai, 0 otherwise.
                int currentIndex = (!Objects.equals(language, "en") && Objects.equals(language, "th")) ? 1 : 0;
                if (position != currentIndex) {
                    SessionPrefs savedPrefs = SessionPrefs.instance;
                    // Position 0 maps to English and any other position to Thai.
                    savedPrefs.saveLanguage(position != 0 ? "th" : defaultLanguage);
                    // Starting a fresh instance and calling finishAffinity rebuilds the screen so
                    // the new language takes effect.
                    UserPasswordTVActivity.this.startActivity(new Intent(UserPasswordTVActivity.this, UserPasswordTVActivity.class));
                    UserPasswordTVActivity.this.finishAffinity();
                }
            }
        });
        ((Button) findCachedViewById(R.id.registerbn)).setOnClickListener(new ActivityClickListener(this, 2));
        ((Button) findCachedViewById(R.id.signupbn)).setOnClickListener(new DialogClickListener(this, 1));
        ((Button) findCachedViewById(R.id.signinbn)).setOnClickListener(new ScreenClickListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        // From the left panel, back runs the superclass handling first, which closes this
        // activity, and then opens the authentication screen.
        if (((ConstraintLayout) findCachedViewById(R.id.leftlayout)).getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            startActivity(new Intent(this, AuthenTVActivity.class));
            return;
        }
        ((ConstraintLayout) findCachedViewById(R.id.leftlayout)).setVisibility(View.VISIBLE);
        ((ConstraintLayout) findCachedViewById(R.id.rightlayout)).setVisibility(View.GONE);
    }

    // Looks a view up by id once and keeps it for later calls.
    public final View findCachedViewById(int id) {
        View foundView;
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(id));
        // A null from findViewById is not cached, so a missing id is looked up again on each call.
        if (view == null && (foundView = findViewById(id)) != null) {
            linkedHashMap.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }
}
