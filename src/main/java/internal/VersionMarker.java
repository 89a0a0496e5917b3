/*
 * Marker annotation that can only be placed on annotation types. It is kept in class files but not
 * at runtime, and its uses require opt-in through RequiresOptIn.
 */
package internal;

import meta.MetaMarker;
import meta.RetentionHint;
import meta.RetentionKind;
import meta.TargetAnnotation;
import meta.TargetKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;

@MetaMarker
@RetentionHint(RetentionKind.BINARY)
@TargetAnnotation(allowedTargets = {TargetKind.ANNOTATION_CLASS})
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@RequiresOptIn
public @interface VersionMarker {
}
