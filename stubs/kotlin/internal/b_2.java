/*
 * Stand-in for an internal Kotlin marker annotation that no served kotlin-stdlib holds under this
 * name; it carries no values and is put on the contract DSL's types, members and constants.
 */
package kotlin.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface b_2 {
}
