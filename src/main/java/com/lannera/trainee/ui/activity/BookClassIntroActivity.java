/*
 * Displays its intro layout and adds no logic of its own; onBackPressed(View) has the View-taking
 * signature used by layout onClick attributes and acts like the system back key.
 */
package com.lannera.trainee.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_book_class_intro)
public class BookClassIntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }
}
