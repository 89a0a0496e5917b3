package contracts;

import kotlin.SinceKotlin;

/**
 * Returned by [ContractBuilder.implies].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface ImpliesScope extends ConditionalScope {
}
