/*
 * Stand-in for a Kotlin meta-annotation that no served kotlin-stdlib holds under this name. It
 * marks annotation classes that require an opt-in, with the level a use that has not opted in is
 * reported at.
 */
package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface c1 {
    a_2 level() default a_2.WARNING;

    /** How a use without opt-in is reported. */
    enum a_2 {
        WARNING,
        ERROR
    }
}
