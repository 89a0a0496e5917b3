package meta;

/*
  Declaration sites that TargetAnnotation can list as allowed targets of an annotation class.
 */
public enum TargetKind {
  // The annotated annotation may only be put on other annotation classes.
  ANNOTATION_CLASS
}
