package meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Records, on an annotation class, the retention its declaration intends. It names the kind only;
 * the compiler still follows the annotation's own @Retention.
 */
@MetaMarker
@TargetAnnotation(allowedTargets = {TargetKind.ANNOTATION_CLASS})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface RetentionHint {
  RetentionKind value();
}
