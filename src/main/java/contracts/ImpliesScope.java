package contracts;

import kotlin.SinceKotlin;

/**
 * Returned by [ContractBuilder.implies].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.b_2
public interface ImpliesScope extends ConditionalScope {
}
