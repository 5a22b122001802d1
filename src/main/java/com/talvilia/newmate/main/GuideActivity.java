/*
 * Shows three onboarding fragments in a ViewPager. initData finds the pager, fills fragmentList in
 * order and sets a MyPagerAdapter that reads that same list. toPrePage lets the pages move the
 * pager to a given index.
 */
package com.talvilia.newmate.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.main.guidePages.GuidePageOneFragment;
import com.talvilia.newmate.main.guidePages.GuidePageThreeFragment;
import com.talvilia.newmate.main.guidePages.GuidePageTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_guide;
    }
    /**
     * Filled only in initData; calling initData again would append a second set of three pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    @Override
    protected void initData() {
        viewPager =findViewById(R.id.view_pager);
        // A limit of 4 is above the three pages, so every page stays created while swiping.
        viewPager.setOffscreenPageLimit(4);
        fragmentList.add(new GuidePageOneFragment());
        fragmentList.add(new GuidePageTwoFragment());
        fragmentList.add(new GuidePageThreeFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
    }



    /**
     * Holds the activity's list itself, not a copy, so getItem and getCount follow whatever
     * initData added.
     */
    class MyPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> mFragmentList;
        MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
    /**
     * item is an index into fragmentList: 0 is the first page, 2 the last.
     */
    public void toPrePage(int item){
        viewPager.setCurrentItem(item);
    }
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }

}
