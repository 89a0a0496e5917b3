/*
 * Opt-in marker annotation placed on the contract DSL types; it is kept in class files but not
 * visible at runtime.
 */
package contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.SinceKotlin;
import kotlin.RequiresOptIn;

import meta.MetaMarker;
import meta.RetentionHint;
import meta.RetentionKind;

@MetaMarker
@RetentionHint(RetentionKind.BINARY)
@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn
@SinceKotlin(
  version = "1.3"
)
public @interface ContractDsl {
}
