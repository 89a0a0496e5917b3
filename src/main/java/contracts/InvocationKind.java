package contracts;

import kotlin.SinceKotlin;

/**
 * Describes how many times a callable would be invoked.
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public enum InvocationKind {
@kotlin.internal.ContractsDsl
  AT_MOST_ONCE,
@kotlin.internal.ContractsDsl
  AT_LEAST_ONCE,
@kotlin.internal.ContractsDsl
  EXACTLY_ONCE,
/**
 * UNKNOWN is substituted when callsInPlace is called without a kind.
 */
@kotlin.internal.ContractsDsl
  UNKNOWN
}
