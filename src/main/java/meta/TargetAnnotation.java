package meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation specifies which declaration targets are allowed for the
 * annotated annotation class.
 */
@MetaMarker
@TargetAnnotation(allowedTargets = {TargetKind.ANNOTATION_CLASS})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TargetAnnotation {
  // Each listed kind names a declaration site where the annotated annotation class may be applied.
  TargetKind[] allowedTargets();
}
