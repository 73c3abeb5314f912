/*
 * Reflection helpers that work only on the fields declared by an object's own class, so inherited
 * fields are never seen. One removes a single list element that has a null field. The others set
 * null fields to empty strings in place, recursing into ArrayList fields.
 */
package app.util.reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

    //遍历所有属性,若有null时移除对象(只移除找到的第一个)
    public static List<?> removeObjectWithNullField(List<?> list) {
        // Walks from the end, so the element removed is the last one in list order that qualifies.
        for (int obji = list.size() - 1; obji >= 0; obji--) {
            Object object = list.get(obji);
            Field[] declaredFields = object.getClass().getDeclaredFields();
            boolean ifRemove = false;
            // An object whose class declares no fields is removed as well.
            if (declaredFields.length == 0) {
                ifRemove = true;
            } else {
                for (int i = 0; i < declaredFields.length; i++) {
                    try {
                        String varName = declaredFields[i].getName();
                        boolean accFlag = declaredFields[i].isAccessible();
                        declaredFields[i].setAccessible(true);
                        Object fieldValue = declaredFields[i].get(object);
                        if (fieldValue == null) {
                            ifRemove = true;
                            break;
                        }
                        Log.i("devlog", "varName==" + varName + "  value==" + fieldValue);
                        declaredFields[i].setAccessible(accFlag);
                    } catch (Exception e) {
                        Log.i("devlog", "varName==");
                        continue;
                    }
                }
            }
            if (ifRemove) {
                list.remove(obji);
                break;
            }
        }
        return list;
    }


    //遍历所有对象,将为null的属性置为空字符串
    public static List<?> logAllObjects(List<?> list) {
        Log.i("devlog", "测试");
        // Fills the null fields of every element in place and returns the same list.
        for (int obji = list.size() - 1; obji >= 0; obji--) {
            Object object = list.get(obji);
            fillNullFieldsWithEmpty(object);
        }
        return list;
    }

    //遍历所有属性,将为null的属性置为空字符串,ArrayList属性递归处理
    public static void fillNullFieldsWithEmpty(Object object) {
        Field[] declaredFields = object.getClass().getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            try {
                declaredFields[i].setAccessible(true);
                Object fieldValue = declaredFields[i].get(object);
                if (fieldValue == null) {
                    // Setting "" into a non-String field throws IllegalArgumentException, which
                    // the empty catch swallows, so such fields stay null.
                    declaredFields[i].set(object, "");
                } else if (fieldValue instanceof ArrayList) {
                    ArrayList fieldValuelist = (ArrayList) fieldValue;
                    for (int j = 0; j < fieldValuelist.size(); j++) {
                        fillNullFieldsWithEmpty(fieldValuelist.get(j));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    //遍历所有属性,将为null的属性置为空字符串并返回该对象
    public static Object fillNullFields(Object object) {
        // Returns the same instance it was given, now modified.
        fillNullFieldsWithEmpty(object);
        return object;
    }
}
