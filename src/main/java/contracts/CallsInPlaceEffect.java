package contracts;

import kotlin.SinceKotlin;

/**
 * Describes an effect when the [InvocationKind] of some function parameter is known.
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface CallsInPlaceEffect extends Effect {
}
