/*
 * Supplies the course detail pages to a ViewPager. It pairs each position with a fresh fragment
 * instance and with the title at the same index of the caller's array.
 */
package com.garlario.yywl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlario.yywl.fragment.CourseExamFragment;
import com.garlario.yywl.fragment.CourseIntroductionFragment;
import com.garlario.yywl.fragment.CourseMaterialFragment;
import com.garlario.yywl.fragment.CourseSectionFragment;

/**
 * 课程详情的四个页面：简介、章节、资料、考试，标题取自传入的数组
 */
public class CourseFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public CourseFragmentPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is attached yet.
        // Position 3 and every higher position return an exam fragment.
        switch (position) {
            case 0:
                return new CourseIntroductionFragment();
            case 1:
                return new CourseSectionFragment();
            case 2:
                return new CourseMaterialFragment();
            default:
                return new CourseExamFragment();
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array. With four titles each fragment type appears
        // once; each extra title adds another exam page.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
