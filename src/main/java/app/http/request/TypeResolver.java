/*
 * Reflection helpers for WeReq.OooO00o callbacks. One helper finds the class of the callback's
 * generic type argument by walking its interfaces and superclasses, and resolveCallbackClass
 * starts that walk from a callback's runtime class. The three thread checks look for the
 * OnNetThread annotation on a callback's public result methods. They answer true, meaning the main
 * thread, unless that method is found and is annotated.
 */
package app.http.request;

import com.webank.mbank.wehttp2.OnNetThread;
import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeResolver {
    /**
     * Resolves T for a class that implements or extends a generic callback. For class MyCb
     * implements OooO00o<User>, the first interface is parameterized with raw type OooO00o, so
     * User.class is returned. For class MyCb extends Base<List<User>>, where Base implements
     * OooO00o<T> and extends Object, Base's interface argument is the variable T, which has no raw
     * class. The method then falls back to List<User> and returns List.class.
     */
    public static <T> Class<T> resolveGenericClass(Class clz) {
        Type type = null;
        Type[] inters = clz.getGenericInterfaces();
        if (inters != null && inters.length != 0) {
            //如果有直接的接口的话，拿自己第一个泛型接口
            type = inters[0];
            // A direct interface that is not parameterized, such as a raw implementation, is
            // rejected here.
            if (!(type instanceof ParameterizedType)) {
                throw new IllegalArgumentException(
                        "找不到泛型类型的真实参数,因为拿到的泛型接口不是一个参数化类型:" + type);
            }

            //必须是 类似Callback<T>接口,不能是Callback2<T>
            if (!((ParameterizedType) type).getRawType().equals(WeReq.OooO00o.class)) {
                throw new IllegalArgumentException("Callback子类的第一个直接实现接口必须是Callback(如果有直接实现接口的话)"
                );
            }

        } else {
            //拿父类的泛型类型
            type = clz.getGenericSuperclass();
        }

        //循环取父类
        int limit = 0;
        // Non-generic superclasses are skipped upward, and a hierarchy that needs more than ten
        // such steps throws, which bounds the search.
        while (type instanceof Class) {
            type = ((Class) type).getGenericSuperclass();
            limit++;
            if (limit > 10) {
                throw new IllegalArgumentException("找不到泛型类型,可能是泛型嵌套太深");
            }
        }

        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("只支持参数化类型,但是这里的类型是:" + type);
        }

        ParameterizedType pt = (ParameterizedType) type;

        Type typeArgument = pt.getActualTypeArguments()[0];

        //获取父类的泛型类型
        type = pt.getRawType();
        Class rawClass = (Class) type;
        Class superClass = ((Class) type).getSuperclass();
        // The walk ends at the callback interface itself or at a class whose direct superclass is
        // Object; otherwise it restarts from the raw class's superclass.
        if (type.equals(WeReq.OooO00o.class) || superClass.equals(Object.class)) {
            //说明是我们的终结点了
            if (!type.equals(WeReq.OooO00o.class)) {
                //说明有自己的泛型接口,优于父类的泛型
                Type[] anInterfaces = rawClass.getGenericInterfaces();

                if (anInterfaces == null || anInterfaces.length == 0) {
                    throw new IllegalArgumentException("找不到泛型参数类型:" + type);
                }

                type = anInterfaces[0];
                if (!(type instanceof ParameterizedType)) {
                    throw new IllegalArgumentException("找不到泛型参数类型,需要参数化类型,结果拿到:" + type);
                }

                Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                if (actualTypeArguments == null || actualTypeArguments.length == 0) {
                    throw new IllegalArgumentException("接口找不到指定的泛型类型:" + type);
                }

                Type actualType = actualTypeArguments[0];
                Class<T> t = toRawClass(actualType);
                if (t != null) {
                    return t;
                }
                //其余情形特殊处理
            }

            Class<T> t = toRawClass(typeArgument);
            return t;
        } else {
            return resolveGenericClass(superClass);
        }
    }

    public static <T> Class<T> toRawClass(Type t) {
        // Maps a parameterized type to its raw class and a class to itself; type variables,
        // wildcards and generic array types give null, which callers treat as unresolved.
        Class rawClass;
        //其余情形特殊处理
        if (t instanceof ParameterizedType) {
            rawClass = (Class) ((ParameterizedType) t).getRawType();
        } else if (t instanceof Class) {
            rawClass = (Class) t;
        } else {
            return null;
        }
        return rawClass;
    }

    public static <T> boolean isSuccessOnMainThread(WeReq.OooO00o<T> callback) {
        Class<? extends WeReq.OooO00o> clz = callback.getClass();
        try {
            // getMethod finds only public methods, inherited ones included; if none matches, the
            // stack trace is printed and the default true is returned.
            Method method = clz.getMethod("OooO0O0", WeReq.class, Object.class);
            if (method.isAnnotationPresent(OnNetThread.class)) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return true;
    }

    public static <T> boolean isFailedOnMainThread(WeReq.OooO00o<T> callback) {
        Class<? extends WeReq.OooO00o> clz = callback.getClass();
        try {
            Method method = clz.getMethod(
                    "OooO00o",
                    WeReq.class,
                    WeReq.ErrType.class,
                    int.class,
                    String.class,
                    IOException.class);
            if (method.isAnnotationPresent(OnNetThread.class)) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static <T> Class<T> resolveCallbackClass(WeReq.OooO00o<T> callback) {
        Class<T> clz = resolveGenericClass(callback.getClass());
        return clz;
    }

    public static <T> boolean isFinishOnMainThread(WeReq.OooO00o<T> callback) {
        Class<? extends WeReq.OooO00o> clz = callback.getClass();
        try {
            // Same check as the success and failure variants, applied to the no-argument onFinish
            // method.
            Method method = clz.getMethod("onFinish");
            if (method.isAnnotationPresent(OnNetThread.class)) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return true;
    }
}
