package contracts;

import kotlin.SinceKotlin;

/**
 * Describes a condition-dependent effect, as produced by [ConditionalScope.implies].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface ConditionalEffect extends Effect {
}
