/*
 * Home list fragment variant reporting type 2 through getType.
 */
package com.zalnonia.mobileplatform.business.fragment.home;

/**
 * 首页MSS待办
 */
public class HomeMSSTodoFragment extends HomeTodoFramgnet {


    @Override
    public int getType() {
        return 2;
    }
}
