package contracts;

import kotlin.SinceKotlin;

/**
 * Top-level interface for all effects.
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface Effect {
}
