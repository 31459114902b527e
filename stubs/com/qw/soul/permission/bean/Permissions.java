// Stand-in for the SoulPermission library (com.qw.soul.permission): the permissions of one request.
package com.qw.soul.permission.bean;

public class Permissions {

    private final String[] permissions;

    private Permissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getPermissionsString() {
        return permissions.clone();
    }
}
