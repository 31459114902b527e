// Stand-in for the XXPermissions library (com.hjq.permissions, old API): callback of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * Some or all of the requested permissions are granted; all is true when every one is.
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * Some permissions are denied; quick is true when one of them may no longer be asked for
     * ("don't ask again"), so only the settings screen can grant it.
     */
    void noPermission(List<String> denied, boolean quick);
}
