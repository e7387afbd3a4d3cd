/*
 * Declares login, two-text share and logout calls. The implicitly static initialized constant is
 * set once by initPermissions when the interface is initialized, and it is always true.
 */
package com.sysavel.platform;

import java.util.Arrays;
import java.util.List;

public interface PermissionsHandler {
    boolean initialized = initPermissions();
    
    static boolean initPermissions() {
        final List<String> PERMISSIONS = Arrays.asList("publish_actions", "user_friends", "read_friendlists", "user_birthday");
        return true;
    }
    void login();

    void share(String description, String caption);

    void logout();
}
