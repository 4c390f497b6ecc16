/*
 * Named source of grouped rows, where each group is a list of string maps.
 */
package com.quaralia.app.c;

import java.util.List;
import java.util.Map;

public interface GroupDataSource {
    List<List<Map<String, String>>> getGroups();

    String getName();
}
