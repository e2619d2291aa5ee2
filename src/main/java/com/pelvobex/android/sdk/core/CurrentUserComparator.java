/*
 * Sorts stored accounts so that the one matching the signed-in user's id and login key comes
 * first, reading both values from the UserManager singleton on every comparison.
 */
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
    public final int compare(Object first, Object second) {
        boolean firstIsCurrent = false;
        boolean secondIsCurrent = false;
        UserAccount firstUser = (UserAccount) first;
        UserAccount secondUser = (UserAccount) second;
        String userId = UserManager.getInstance().getUserId();
        String loginKey = UserManager.getInstance().getLoginKey();

        firstIsCurrent = firstUser.userId.equals(userId) && firstUser.loginKey.equals(loginKey);
        secondIsCurrent = secondUser.userId.equals(userId) && secondUser.loginKey.equals(loginKey);
        // Any pair without the current account compares equal, and Collections.sort is stable, so
        // the rest keep their stored order; for [A, B, C] with B current the result is [B, A, C].
        if (!firstIsCurrent && !secondIsCurrent)
            return 0;
        if (firstIsCurrent && !secondIsCurrent)
            return -1;
        return !firstIsCurrent && secondIsCurrent ? 1 : 0;
    }

}
