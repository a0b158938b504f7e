/*
 * Signs an object by reflection. Each field that is not null, not an empty string and not named
 * sign becomes "name=value&", using the SerializedName value as the name when present. The pairs
 * are sorted case-insensitively and joined, "key=" and the key are appended, and the SHA-1 hex of
 * the result is upper-cased.
 */
package com.welratro.edc.utils;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SignUtil {

    public static String buildSignature(Object obj, String key) throws IllegalAccessException {
        ArrayList list = new ArrayList();
        int n = 0;
        Class<?> clazz = obj.getClass();
        // getFields adds inherited public fields, and getDeclaredFields adds the class's own
        // fields of any access, static ones included. Inherited non-public fields are not signed.
        Field[] publicFields = clazz.getFields();
        Field[] allFields = clazz.getDeclaredFields();
        // A set, so that a public field the class declares itself is signed once
        Set<Field> fields = new LinkedHashSet<Field>(Arrays.asList(publicFields));
        fields.addAll(Arrays.asList(allFields));

        for (Field field : fields) {
            field.setAccessible(true);
            // A field holding "" is skipped just like a null one, so both give the same signature.
            if (field.get(obj) == null || "".equals(field.get(obj)) || "sign".equals(field.getName()))
                continue;

            String fieldName = field.getName();

            SerializedName serializedNameAnnotation = field.getAnnotation(SerializedName.class);
            if (serializedNameAnnotation != null)
                fieldName = serializedNameAnnotation.value();

            // The value is appended in its string form, so an Integer 100 under SerializedName
            // "total_fee" gives "total_fee=100&".
            list.add(new StringBuilder(fieldName).append("=").append(field.get(obj)).append("&")
                    .toString());
        }
        String[] arrayToSort = (String[]) list.toArray(new String[list.size()]);
        // The sort covers whole "name=value&" strings. For example, "b=1&" and "A=2&" with key K
        // produce "A=2&b=1&key=K" before hashing.
        Arrays.sort(arrayToSort, String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        int size = arrayToSort.length;
        while (n < size) {
            sb.append(arrayToSort[n]);
            n++;
        }
        sb.append("key=").append(key);
        return MacUtil.sha1Hex(sb.toString()).toUpperCase();
    }
}
