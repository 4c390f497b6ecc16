package com.quaralia.ui.util.gesture.lock.constant;

/**
 * 手势锁、指纹锁页面的请求码（同时作为 startActivityForResult 的请求码与 "requestCode" 参数）
 */
public class LockRequestCode {
    /** 手势解锁（回到前台时） */
    public static final int REQUEST_DEFAULT = 0;
    /** 指纹解锁（回到前台时） */
    public static final int REQUEST_UNLOCK = REQUEST_DEFAULT;
    /** 只验证，返回结果 */
    public static final int REQUEST_VERIFY = 1;
    /** 验证后修改手势 */
    public static final int REQUEST_MODIFY = 2;

    /** 安全设置：设置、关闭、修改手势，开关指纹（指纹验证页以 REQUEST_VERIFY 返回） */
    public static final int CREATE_GESTURE = 3;
    /**
     * Codes 3 to 5 do not overlap 0 to 2, so one result handler can route both groups.
     */
    public static final int CLOSE_GESTURE = 4;
    public static final int UPDATE_GESTURE = 5;
    /**
     * Equal to REQUEST_VERIFY, so a result handler cannot tell these two apart by code alone.
     */
    public static final int FINGER_LOGIN = REQUEST_VERIFY;
}
