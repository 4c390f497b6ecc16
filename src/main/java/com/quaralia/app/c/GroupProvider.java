/*
 * Provides grouped rows as a list of groups, each one a list of string maps.
 */
package com.quaralia.app.c;

import java.util.List;
import java.util.Map;

public interface GroupProvider {
    List<List<Map<String, String>>> getGroups();
}
