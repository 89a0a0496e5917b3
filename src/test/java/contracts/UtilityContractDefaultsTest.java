/*
 * ContractBuilder.DefaultArgs.callsInPlaceWithDefaults with a ContractBuilder handed in by the
 * caller (nothing in the app implements one, so the test hands in its own).
 */
package contracts;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UtilityContractDefaultsTest {

    /**
     * Records each kind the builder's callsInPlace receives, in call order; JUnit builds a fresh
     * instance per test, so index 0 is that test's first call.
     */
    private final List<InvocationKind> kinds = new ArrayList<>();
    /**
     * One fixed result object, so assertSame can prove the helper returns the builder's effect
     * unchanged.
     */
    private final CallsInPlaceEffect effect = new CallsInPlaceEffect() {
    };
    /**
     * The block must never run: callsInPlace only receives it, and invoking it fails the test.
     */
    private final Function0<String> block = new Function0<String>() {
        @Override
        public String invoke() {
            throw new AssertionError();
        }
    };

    /**
     * Only callsInPlace may be reached; any other contract method fails the test.
     */
    private final ContractBuilder builder = new ContractBuilder() {
        @Override
        public ReturnsScope returns() {
            throw new AssertionError();
        }

        @Override
        public ReturnsScope returnsValue(Object value) {
            throw new AssertionError();
        }

        @Override
        public <R> CallsInPlaceEffect callsInPlace(Function0<? extends R> given, InvocationKind kind) {
            // The helper must hand on the same block object, not a wrapper.
            assertSame(block, given);
            kinds.add(kind);
            return effect;
        }

        @Override
        public ImpliesScope implies() {
            throw new AssertionError();
        }
    };

    @Test
    public void omittedKindBecomesUnknown() {
        // Mask 2 marks the kind as omitted, so the EXACTLY_ONCE passed here is replaced by
        // UNKNOWN.
        assertSame(effect, ContractBuilder.DefaultArgs.callsInPlaceWithDefaults(
                builder, block, InvocationKind.EXACTLY_ONCE, 2, null));
        assertEquals(InvocationKind.UNKNOWN, kinds.get(0));
    }

    @Test
    public void givenKindPassesAndMarkerIsRefused() {
        // With mask 1 the given kind reaches the builder as it is.
        ContractBuilder.DefaultArgs.callsInPlaceWithDefaults(builder, block, InvocationKind.AT_MOST_ONCE, 1, null);
        assertEquals(InvocationKind.AT_MOST_ONCE, kinds.get(0));

        try {
            // A non-null last argument makes the helper throw.
            ContractBuilder.DefaultArgs.callsInPlaceWithDefaults(builder, block, null, 2, new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().contains("callsInPlace"));
        }
        // Still one recorded kind, so the refused call never reached callsInPlace.
        assertEquals(1, kinds.size());
    }
}
