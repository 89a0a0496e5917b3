package contracts;

import kotlin.SinceKotlin;

/**
 * Describes a condition-dependent effect, as produced by [ConditionalScope.implies].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.b_2
public interface ConditionalEffect extends Effect {
}
