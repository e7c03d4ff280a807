/*
 * Hosts the two bottom tabs. onCreate restores the saved login and then shows the course tab. Each
 * tap goes through showTab, which hides the fragments that exist, creates the chosen one on first
 * use or shows it again, and marks only the chosen tab as selected. Fragments are kept rather than
 * replaced, so each tab keeps its state while hidden.
 */
package com.garlario.yywl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.fragment.AccountFragment;
import com.garlario.yywl.fragment.CourseFragment;
import com.garlario.yywl.user.LoginManager;

/**
 * The start: the course and account tabs, each added once and switched with show/hide.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    private TextView mCourseTab;
    private TextView mAccountTab;
    private Fragment mCourseFragment;
    private Fragment mAccountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new process must restore the login before any screen reads it.
        LoginManager.localLogin(this);
        setContentView(R.layout.main_activity);

        mCourseTab = findViewById(R.id.tab_course);
        mAccountTab = findViewById(R.id.tab_account);
        mCourseTab.setOnClickListener(this);
        mAccountTab.setOnClickListener(this);

        showTab(mCourseTab);
    }

    @Override
    public void onClick(View v) {
        showTab(v);
    }

    /**
     * Any view other than mCourseTab selects the account tab; with only the two listeners set,
     * that view is mAccountTab.
     */
    private void showTab(View tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding both fragments first and then showing or adding the target keeps exactly one
        // visible, whatever was showing before.
        if (mCourseFragment != null) {
            transaction.hide(mCourseFragment);
        }
        if (mAccountFragment != null) {
            transaction.hide(mAccountFragment);
        }
        if (tab == mCourseTab) {
            if (mCourseFragment == null) {
                mCourseFragment = new CourseFragment();
                transaction.add(R.id.fragment_container, mCourseFragment);
            } else {
                transaction.show(mCourseFragment);
            }
        } else {
            if (mAccountFragment == null) {
                mAccountFragment = new AccountFragment();
                transaction.add(R.id.fragment_container, mAccountFragment);
            } else {
                transaction.show(mAccountFragment);
            }
        }
        // commit only schedules the change, while the tab highlight below updates at once.
        transaction.commit();
        mCourseTab.setSelected(tab == mCourseTab);
        mAccountTab.setSelected(tab == mAccountTab);
    }
}
