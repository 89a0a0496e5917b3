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

import kotlin.SinceKotlin;
import kotlin.RequiresOptIn;

/**
 * Unlike the sibling markers, RequiresOptIn here is given level ERROR and a SinceKotlin version is declared.
 */
@MetaMarker
@RetentionHint(RetentionKind.BINARY)
@TargetAnnotation(allowedTargets = {TargetKind.ANNOTATION_CLASS})
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@RequiresOptIn(
  level = RequiresOptIn.Level.ERROR
)
@SinceKotlin(
  version = "1.3"
)
public @interface HiddenMarker {
}
