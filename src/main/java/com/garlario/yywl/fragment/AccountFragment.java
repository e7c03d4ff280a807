/*
 * Shows the account page: an avatar, a blurred copy of it as the header background, a login or
 * logout button, and entries to purchased courses, downloads, FAQ and customer service.
 * onCreateView inflates the layout and initView binds the views and click handlers; refreshData
 * redraws the avatar and buttons from LoginManager's static login state. The isNeedToRefreshData
 * flag links them: handlers that open LoginActivity set it, and onResume or onHiddenChanged call
 * refreshData only while it is set. Course and download entries require a login, checked as a
 * non-null LoginManager.unionId.
 */
package com.garlario.yywl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garlario.yywl.R;
import com.garlario.yywl.activity.ContactCustomerServiceActivity;
import com.garlario.yywl.activity.CoursePurchasedListActivity;
import com.garlario.yywl.activity.DownloadedVideoListActivity;
import com.garlario.yywl.activity.FrequentlyAskedQuestionsActivity;
import com.garlario.yywl.activity.LoginActivity;
import com.garlario.yywl.picasso.transformations.RoundTransformation;
import com.garlario.yywl.user.LoginManager;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class AccountFragment extends Fragment {
    private static final String TAG = "AccountFragment";

    private Context mContext;
    private Button mLoginBtn;
    private Button mLogoutBtn;
    private ImageView mHeadImg;
    private ImageView mTopBackgroundImg;

    private View mTop;
    private View mCourseList;
    private View mDownloadList;
    private View mFrequentlyAskedQuestion;
    private View mContactCustomerService;
    /**
     * Starts true so the first onResume fills the views. Each way to LoginActivity sets it again so
     * that returning from it redraws the views.
     */
    private boolean isNeedToRefreshData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment, container, false);
        // Set before initView so the click handlers and the Picasso calls in refreshData can use
        // it.
        mContext = getContext();

        initView(view);
        return view;
    }

    private void initView(View view) {
        mTop = view.findViewById(R.id.layout_top);
        mCourseList = view.findViewById(R.id.layout_courseList);
        mDownloadList = view.findViewById(R.id.layout_download);
        mFrequentlyAskedQuestion = view.findViewById(R.id.layout_frequentlyAskedQuestion);
        mContactCustomerService = view.findViewById(R.id.layout_contactUs);

        mHeadImg = view.findViewById(R.id.iv_headImg);
        mTopBackgroundImg = view.findViewById(R.id.iv_background);
        mLoginBtn = view.findViewById(R.id.bt_login);
        mLogoutBtn = view.findViewById(R.id.bt_logout);

        // Without a login this entry sends the user to LoginActivity with PRE_PAGE_KEY 1 and marks
        // the page for refresh; with one it opens the purchased course list.
        mCourseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginManager.unionId==null) {
                    isNeedToRefreshData = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("PRE_PAGE_KEY", 1);
                    mContext.startActivity(intent);
                } else{
                    Intent intent = new Intent(mContext, CoursePurchasedListActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Same login gate as the course entry, leading to the downloaded video list instead.
        mDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginManager.unionId==null) {
                    isNeedToRefreshData = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("PRE_PAGE_KEY", 1);
                    mContext.startActivity(intent);
                } else{
                    Intent intent = new Intent(mContext, DownloadedVideoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The FAQ and customer service entries open without any login check.
        mFrequentlyAskedQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FrequentlyAskedQuestionsActivity.class);
                startActivity(intent);
            }
        });

        // Visible only while logged out (see refreshData); sets the flag so returning from
        // LoginActivity redraws the avatar and buttons.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedToRefreshData = true;
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("PRE_PAGE_KEY", 1);
                startActivity(intent);
            }
        });

        // Redraws at once from whatever state LoginManager holds after logout, because no other
        // screen is opened here that would bring an onResume.
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.logout(mContext);
                refreshData();
            }
        });

        mContactCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactCustomerServiceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * With a unionId the user's headImgUrl is loaded, otherwise the bundled default avatar. Each
     * source is drawn twice: rounded into the head image and blurred with radius 25 and sampling 6
     * into the top background.
     */
    private void refreshData() {
        if(LoginManager.unionId!=null) {
            Picasso.with(mContext).load(LoginManager.headImgUrl)
                    .transform(new RoundTransformation())
                    .fit()
                    .into(mHeadImg);
            Picasso.with(mContext).load(LoginManager.headImgUrl)
                    .transform(new BlurTransformation(mContext, 25, 6))
                    .fit()
                    .into(mTopBackgroundImg);
        } else {
            Picasso.with(mContext).load(R.mipmap.default_avatar)
                    .transform(new RoundTransformation())
                    .fit()
                    .into(mHeadImg);
            Picasso.with(mContext).load(R.mipmap.default_avatar)
                    .transform(new BlurTransformation(mContext, 25, 6))
                    .fit()
                    .into(mTopBackgroundImg);
        }

        // Exactly one of the two buttons is visible: login when unionId is null, logout otherwise.
        if(LoginManager.unionId==null) {
            mLoginBtn.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.GONE);
        } else  {
            mLoginBtn.setVisibility(View.GONE);
            mLogoutBtn.setVisibility(View.VISIBLE);
        }

        // Clearing the flag stops later onResume or unhide calls from reloading images until a
        // login flow sets it again.
        isNeedToRefreshData = false;
    }

    /**
     * Showing or hiding a fragment through a transaction does not change its lifecycle state, so
     * onResume does not run; checking here covers switching back to this page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(TAG, "onHiddenChanged: hidden=" + hidden);
        super.onHiddenChanged(hidden);
        if(!hidden && isNeedToRefreshData) {
            refreshData();
        }
    }

    /**
     * Covers the first display and the return from LoginActivity, redrawing only while the flag is
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isNeedToRefreshData) {
            refreshData();
        }
    }
}
