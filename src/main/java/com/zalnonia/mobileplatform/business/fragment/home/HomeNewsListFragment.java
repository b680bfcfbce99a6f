/*
 * Home list fragment variant whose getType returns 1, so it lists announcements.
 */
package com.zalnonia.mobileplatform.business.fragment.home;

/**
 * 首页公告列表
 */
public class HomeNewsListFragment extends HomeTodoFramgnet{

    @Override
    public int getType() {
        return 1;
    }

}
