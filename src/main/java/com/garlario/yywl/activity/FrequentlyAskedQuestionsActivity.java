/*
 * Shows a static frequently-asked-questions page; all of its content comes from the layout.
 */
package com.garlario.yywl.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlario.yywl.R;

public class FrequentlyAskedQuestionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_frequently_asked_questions_activity);
    }
}
