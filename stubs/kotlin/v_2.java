/*
 * Stand-in for a Kotlin function type that no served kotlin-stdlib holds under this name: a
 * function returning R (the block given to ContractBuilder.callsInPlace).
 */
package kotlin;

public interface v_2<R> extends Function<R> {
}
