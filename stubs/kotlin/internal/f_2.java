/*
 * Stand-in for an internal Kotlin marker annotation for methods that no served kotlin-stdlib holds
 * under this name; it carries no values.
 */
package kotlin.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface f_2 {
}
