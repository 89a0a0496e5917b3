package meta;

/*
  How long an annotation marked with RetentionHint is meant to be kept.
 */
public enum RetentionKind {
  // Kept in the compiled class files, but not visible through runtime reflection.
  BINARY
}
