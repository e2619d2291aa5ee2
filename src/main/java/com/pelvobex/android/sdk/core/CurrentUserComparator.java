package com.pelvobex.android.sdk.core;

import java.util.Comparator;

/**
 * Orders the currently logged-in account before the others.
 */
final class CurrentUserComparator implements Comparator {
    final UserManager manager;

    CurrentUserComparator(UserManager mngr){
        manager = mngr;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        boolean obj_isCu = false;
        boolean obj1_isCu = false;
        UserAccount obj_user = (UserAccount) obj;
        UserAccount obj1_user = (UserAccount) obj1;
        String userId = UserManager.getInstance().getUserId();
        String loginKey = UserManager.getInstance().getLoginKey();

        obj_isCu = obj_user.userId.equals(userId) && obj_user.loginKey.equals(loginKey);
        obj1_isCu = obj1_user.userId.equals(userId) && obj1_user.loginKey.equals(loginKey);
        if (!obj_isCu && !obj1_isCu)
            return 0;
        if (obj_isCu && !obj1_isCu)
            return -1;
        return !obj_isCu && obj1_isCu ? 1 : 0;
    }

}
