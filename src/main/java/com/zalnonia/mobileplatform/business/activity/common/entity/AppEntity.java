/*
 * Holds one app's catalogue data together with its mutable display state for the list screens.
 * Values fixed at creation come only through the nested Builder: its constructor takes the five
 * required strings, chained setters override the other defaults, and build() hands the Builder to
 * the private constructor, which copies every value once. Fields declared final then never change.
 * The edit-state, to-do count, install, new-version and download fields keep setters so screens
 * can update an existing instance in place instead of rebuilding it. toString renders every field
 * as quoted name/value text.
 */
package com.zalnonia.mobileplatform.business.activity.common.entity;

/**
 * 应用实体类，定义的应用属性
 */
public class AppEntity {

    private final String type;          //应用类型

    private final String id;            //应用ID

    private final String name;            //应用名称

    private final String appIcon;        //应用图标URL

    private final String appUrl;         //应用URL

    private final String lastVersion;    //应用最新版本

    private final String updateTime;      //更新时间

    private final boolean defaultAdd;     //是否默认添加

    private final boolean forbidden;      //是否禁用

    private final boolean forceUpdate;    //是否强制更新

    private final boolean showNavTitleBar;//是否显示导航标题栏

    /**
     * The two edit-state flags and isDownloads are never taken from the Builder, so every new
     * instance starts with all three false until a setter changes them.
     */
    private boolean editStateAdd = false;        //是否是编辑状态-增加

    private boolean editStateDel = false;        //是否是编辑状态-删除

    /**
     * This initializer is always replaced by the constructor with the Builder's count, which
     * itself defaults to 0; setToDoNum overwrites it later.
     */
    private int toDoNum = 0;

    private final String nativeAppClassName;//要启动的原生控件的类名

    private final String nativeAppPackageName;    //要启动的原生控件的包名

    private final String domain;    //邮箱应用的域名
    /**
     * Copied as-is from the Builder, which gives it no default, so it stays null unless
     * setTodoCountPath was called before build().
     */
    private final String todoCountPath;

    /**
     * The false initializers here and on hasNewVer are overwritten by the constructor with the
     * Builder's values; only isDownloads keeps its initializer.
     */
    private boolean isInstall = false;        //是否安装

    private boolean hasNewVer = false;        //是否有新版本

    private boolean isDownloads = false;        //是否点击下载

    /**
     * 私有构造函数
     *
     * @param builder
     */
    private AppEntity(Builder builder) {
        // Any setter not called leaves the Builder default in place. For example, a Builder given
        // only its five constructor arguments yields defaultAdd true, forceUpdate true,
        // showNavTitleBar false, a to-do count of 0, and empty version, update-time, native-launch
        // and domain strings.
        type = builder.mType;
        id = builder.mId;
        name = builder.mName;
        appIcon = builder.mIconUrl;
        appUrl = builder.mAppUrl;
        lastVersion = builder.mLastVersion;
        updateTime = builder.mUpdateTime;
        defaultAdd = builder.mDefaultAdd;
        forbidden = builder.mForbidden;
        forceUpdate = builder.mForceUpdate;
        showNavTitleBar = builder.mShowNavTitleBar;
        nativeAppClassName = builder.mNativeAppClassName;
        nativeAppPackageName = builder.mNativeAppPackageName;
        domain = builder.mDomain;
        toDoNum = builder.mToDoNum;
        isInstall = builder.mIsInstall;
        hasNewVer = builder.mHasNewVersion;
        todoCountPath = builder.todoCountPath;
    }

    public String getTodoCountPath() {
        return todoCountPath;
    }

    public void setEditStateAdd(boolean editStateAdd) {
        this.editStateAdd = editStateAdd;
    }

    public void setEditStateDel(boolean editStateDel) {
        this.editStateDel = editStateDel;
    }

    public void setToDoNum(int toDoNum) {
        this.toDoNum = toDoNum;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public boolean isShowNavTitleBar() {
        return showNavTitleBar;
    }

    public boolean isEditStateAdd() {
        return editStateAdd;
    }

    public boolean isEditStateDel() {
        return editStateDel;
    }

    public int getToDoNum() {
        return toDoNum;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getNativeAppClassName() {
        return nativeAppClassName;
    }

    public String getNativeAppPackageName() {
        return nativeAppPackageName;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public boolean isHasNewVer() {
        return hasNewVer;
    }

    public boolean isDownloads() {
        return isDownloads;
    }

    public void setDownloads(boolean downloads) {
        isDownloads = downloads;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public void setHasNewVer(boolean hasNewVer) {
        this.hasNewVer = hasNewVer;
    }

    public boolean isDefaultAdd() {
        return defaultAdd;
    }

    /**
     * toJson方法
     *
     * @return string
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{")
                .append("\"type\":").append("\"").append(type).append("\",")
                .append("\"id\":").append("\"").append(id).append("\",")
                .append("\"name\":").append("\"").append(name).append("\",")
                .append("\"appIcon\":").append("\"").append(appIcon).append("\",")
                .append("\"mAppUrl\":").append("\"").append(appUrl).append("\"")
                .append("\"lastVersion\":").append("\"").append(lastVersion).append("\"")
                .append("\"updateTime\":").append("\"").append(updateTime).append("\"")
                .append("\"defaultAdd\":").append("\"").append(defaultAdd).append("\"")
                .append("\"forbidden\":").append("\"").append(forbidden).append("\"")
                .append("\"forceUpdate\":").append("\"").append(forceUpdate).append("\"")
                .append("\"showNavTitleBar\":").append("\"").append(showNavTitleBar).append("\"")
                .append("\"editStateAdd\":").append("\"").append(editStateAdd).append("\"")
                .append("\"editStateDel\":").append("\"").append(editStateDel).append("\"")
                .append("\"toDoNum\":").append("\"").append(toDoNum).append("\"")
                .append("\"nativeAppClassName\":").append("\"").append(nativeAppClassName).append("\"")
                .append("\"nativeAppPackageName\":").append("\"").append(nativeAppPackageName).append("\"")
                .append("\"domain\":").append("\"").append(domain).append("\"")
                .append("\"isInstall\":").append("\"").append(isInstall).append("\"")
                .append("\"hasNewVer\":").append("\"").append(hasNewVer).append("\"")
                .append("\"isDownloads\":").append("\"").append(isDownloads).append("\"")
                .append("}");
        return buffer.toString();
    }

    /**
     * 应用实体构建器.
     */
    public static class Builder {
        /**
         * The five final fields are required and are set only by the constructor. Every other
         * field carries the default shown and can be changed in any order before build().
         */
        private final String mType;

        private final String mId;

        private final String mName;

        private final String mIconUrl;

        private final String mAppUrl;

        /**
         * The empty-string defaults mean an entity built without versionSettings,
         * launchNativeSettings or setMailDomain gets empty rather than null values for those
         * fields, unless null is passed explicitly.
         */
        private String mLastVersion = "";

        private String mUpdateTime = "";

        /**
         * Defaults to true. In edit mode AppViewHolder shows a disabled delete icon for apps with
         * this flag, so an app built without defaultAdd(false) cannot be deleted there.
         */
        private boolean mDefaultAdd = true;

        private boolean mForbidden = false;

        /**
         * Defaults to true, so an entity is marked force-update unless forceUpdate(false) is
         * called.
         */
        private boolean mForceUpdate = true;

        private boolean mShowNavTitleBar = false;

        private int mToDoNum = 0;

        private String mNativeAppClassName = "";//要启动的原生控件的类名

        private String mNativeAppPackageName = "";    //要启动的原生控件的包名

        private String mDomain = "";         //邮箱应用的域名

        private boolean mIsInstall = false;        //是否安装

        private boolean mHasNewVersion = false;        //是否有新版本
        private String todoCountPath;

        /**
         * Arguments are stored without any checks, so a null passed here reaches the built entity
         * and its getters unchanged.
         */
        public Builder(String mType, String mId, String mName, String mIconUrl, String mAppUrl) {
            this.mType = mType;
            this.mId = mId;
            this.mName = mName;
            this.mIconUrl = mIconUrl;
            this.mAppUrl = mAppUrl;
        }

        /**
         * Sets both version fields as a pair. Like every setter here it returns this, so calls can
         * be chained before build().
         */
        public Builder versionSettings(String lastVersion, String updateTime) {
            this.mLastVersion = lastVersion;
            this.mUpdateTime = updateTime;
            return this;
        }

        /**
         * The class name and package name are always set together; neither is validated here.
         */
        public Builder launchNativeSettings(String nativeAppClassName, String nativeAppPackageName) {
            this.mNativeAppClassName = nativeAppClassName;
            this.mNativeAppPackageName = nativeAppPackageName;
            return this;
        }

        public Builder defaultAdd(boolean defaultAdd) {
            this.mDefaultAdd = defaultAdd;
            return this;
        }

        public Builder forbidden(boolean forbidden) {
            this.mForbidden = forbidden;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.mForceUpdate = forceUpdate;
            return this;
        }

        public Builder showNavTitleBar(boolean showNavTitleBar) {
            this.mShowNavTitleBar = showNavTitleBar;
            return this;
        }


        public Builder setMailDomain(String domain) {
            this.mDomain = domain;
            return this;
        }

        public Builder todoNum(int todoNum) {
            this.mToDoNum = todoNum;
            return this;
        }

        public Builder setTodoCountPath(String todoCountPath) {
            this.todoCountPath = todoCountPath;
            return this;
        }

        public Builder setIsInstall(boolean installed) {
            this.mIsInstall = installed;
            return this;
        }

        public Builder setHasNewVer(boolean hasNewVersion) {
            this.mHasNewVersion = hasNewVersion;
            return this;
        }

        /**
         * Each call creates a new entity from the Builder's current values, so one Builder can
         * produce several independent instances.
         */
        public AppEntity build() {
            return new AppEntity(this);
        }

    }
}
