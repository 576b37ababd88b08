/* Replacement for MPermissions (com.zhy.m.permission, not served by any registry), written from
 * this app's callers: results go to the activity's generated $$PermissionProxy. */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
