package contracts;

import kotlin.SinceKotlin;

/**
 * Returned by [ContractBuilder.returns] and [ContractBuilder.returnsValue].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface ReturnsScope extends ConditionalScope {
}
