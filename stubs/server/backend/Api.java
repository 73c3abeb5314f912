package backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler of the backend stand-in: a {@code static Object name(Req r)} method in one of the
 * area classes listed in {@link BackendServer}, answering the given paths (no leading "/").
 * What it returns becomes the envelope's data; an {@link ApiError} it throws becomes the errcode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Api {
    String[] value();
}
