package com.quaralia.app.c;

import com.quaralia.ui.baseactivity.control.Startable;

import java.util.Map;

/**
 * The login page's presenter: lock check, login request, request state.
 */
public interface FormView extends Startable {
    boolean isRequesting();

    boolean isNotLocked(String loginId);

    void clearAccount();

    /**
     * map holds extra fields for the token request (may be null).
     */
    void login(String username, String password, Map<String, String> map);
}
