package br.eti.ns.nscommons.collections;

import java.util.List;

public class CollectionsUtils {

    /**
     * Last element of the array, or null when the array is null or empty.
     */
    public static <T> T getLast(T[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        return array[array.length - 1];
    }

    /**
     * Last element of the list, or null when the list is null or empty. Callers rely on the null
     * to tell that a required record was not filled.
     */
    public static <T> T getLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }
}
