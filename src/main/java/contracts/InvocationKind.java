package contracts;

import kotlin.SinceKotlin;

/**
 * Describes how many times a callable would be invoked.
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.b_2
public enum InvocationKind {
@kotlin.internal.b_2
  AT_MOST_ONCE,
@kotlin.internal.b_2
  AT_LEAST_ONCE,
@kotlin.internal.b_2
  EXACTLY_ONCE,
/**
 * UNKNOWN is substituted when callsInPlace is called without a kind.
 */
@kotlin.internal.b_2
  UNKNOWN
}
