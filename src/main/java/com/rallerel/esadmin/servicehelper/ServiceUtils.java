/*
 * Provides one lazily created shared instance whose join concatenates strings with a separator.
 */
package com.rallerel.esadmin.servicehelper;

import java.util.List;

/**
 * Shared string helpers for building requests.
 */
public class ServiceUtils {

    private static ServiceUtils _instance = null;

    public static ServiceUtils Instance() {
        if (_instance == null) {
            _instance = new ServiceUtils();
        }
        return _instance;
    }

    /**
     * The separator goes only between items: [a, b, c] with ", " gives "a, b, c"; a single item
     * comes back alone; an empty list gives ""; and a null item appends the text null.
     */
    public String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
