/*
 * Device list reply; detail starts as an empty list, so it is never null for a new instance.
 */
package cn.com.chinatelecom.account.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 免密设备列表结果
 */
public class UserDeviceInfoResModel {
    public int result;
    public String msg;
    public List<UserDeviceInfo> detail = new ArrayList<>();
}
