package contracts;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function0;

/**
 * Entry point of the contract DSL: every method returns an effect or scope, and none of them
 * returns null.
 */
@ContractDsl
@SinceKotlin(
  version = "1.3"
)
@kotlin.internal.ContractsDsl
public interface ContractBuilder {
    /**
     * Describes that the function returns.
     */
@kotlin.internal.ContractsDsl
    @org.jetbrains.annotations.NotNull
    ReturnsScope returns();

    /**
     * Describes that the function returns the [value].
     */
@kotlin.internal.ContractsDsl
    @org.jetbrains.annotations.NotNull
    ReturnsScope returnsValue(@org.jetbrains.annotations.Nullable Object value);

    /**
     * Specifies that the callable declaration is invoked in-place.
     *
     * @return [CallsInPlaceEffect] which is useful only for the specification of the invocation kind.
     */
@kotlin.internal.ContractsDsl
    @org.jetbrains.annotations.NotNull
    <R	> CallsInPlaceEffect callsInPlace(@org.jetbrains.annotations.NotNull Function0<? extends R> block, @org.jetbrains.annotations.NotNull InvocationKind kind);

    /**
     * @return [ImpliesScope] for the declaration of an implied condition.
     */
@kotlin.internal.ContractsDsl
    @org.jetbrains.annotations.NotNull
    ImpliesScope implies();

    /**
     * Supplies [InvocationKind.UNKNOWN] when bit 2 of the mask says the kind was omitted.
     */
    final class DefaultArgs {
        /**
         * A non-null marker means a super call, which is rejected before the mask is read.
         */
        public static CallsInPlaceEffect callsInPlaceWithDefaults(ContractBuilder builder, Function0 block, InvocationKind kind, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            }
            // Only the value 2 is tested: mask 3 yields UNKNOWN, while mask 1 passes kind through
            // unchanged.
            return builder.callsInPlace(block, (mask & 2) != 0 ? InvocationKind.UNKNOWN : kind);
        }
    }
}
