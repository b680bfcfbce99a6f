package com.zalnonia.mobileplatform.business.activity.common.utils;

import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

import java.util.Comparator;

public class AppListComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        AppEntity app1 = (AppEntity) o1;
        AppEntity app2= (AppEntity) o2;
        int num1 = app1.getToDoNum();
        int num2 = app2.getToDoNum();
        // When both arguments are the same object the result is 0 either way.
        if (app1 != app2) {
            return num2 - num1;
        } else {
            return num1 - num2;
        }
    }
}
