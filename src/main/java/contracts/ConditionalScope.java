package contracts;

import kotlin.SinceKotlin;

/**
 * Effect that can be made conditional with [implies].
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface ConditionalScope extends Effect {
    /**
     * Declares the condition implied by this effect.
     *
     * @see ContractBuilder.returns
     */
@ContractDsl
@kotlin.internal.ContractsDsl
    @org.jetbrains.annotations.NotNull
    ConditionalEffect implies(boolean value);
}
