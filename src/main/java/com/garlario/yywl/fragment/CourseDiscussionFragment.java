/*
 * Shows the course discussion tab by inflating a fixed layout; it binds no views, loads no data
 * and keeps no state.
 */
package com.garlario.yywl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlario.yywl.R;

public class CourseDiscussionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_detail_discussion_fragment, container, false);
    }
}
