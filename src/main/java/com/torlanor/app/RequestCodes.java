/*
 * Distinct integer codes from 0 to 13. Because no two are equal, a result handler can tell which
 * request a returned result belongs to.
 */
package com.torlanor.app;

public interface RequestCodes {
    public static final int ITEM_EDIT = 0;
    public static final int CATEGORY_UPDATE = 1;
    public static final int SELECT_PICTURE = 2;
    public static final int ITEM_VIEW = 3;
    public static final int SEND_MESSAGE = 4;
    public static final int CONVERSATION_VIEW = 5;
    public static final int USER_EDIT = 6;
    public static final int ITEM_SHARE = 7;
    public static final int CHANGE_PASSWORD = 8;
    public static final int TRASH_CONVERSATION = 9;
    public static final int ALERT_EDIT = 10;
    public static final int EMAIL_EDIT = 11;
    public static final int CHECK_NOTIFICATIONS = 12;
    public static final int PROMOTION = 13;
}
