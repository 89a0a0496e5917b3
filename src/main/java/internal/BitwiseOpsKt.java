/*
 * Eight private helpers apply and, or, xor and not to byte and short values. Each widens its
 * operands to int, applies the operator and casts back; the low bits come out the same either way,
 * so the cast loses nothing.
 */
package internal;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitwiseOpsKt {
	
    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final byte andByte(byte value, byte other) {
        // For example, (byte) 0x0F & (byte) 0x3C gives 0x0C.
        return (byte)(value & other);
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final short andShort(short value, short other) {
        return (short)(value & other);
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final byte invByte(byte value) {
        // For example, invByte((byte) 0) computes ~0 = -1 and keeps -1 as a byte.
        return (byte)~value;
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final short invShort(short value) {
        return (short)~value;
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final byte orByte(byte value, byte other) {
        return (byte)(value | other);
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final short orShort(short value, short other) {
        return (short)(value | other);
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final byte xorByte(byte value, byte other) {
        return (byte)(value ^ other);
    }

    @InlineOnly
    @SinceKotlin(
  version = "1.1"
)
    private static final short xorShort(short value, short other) {
        return (short)(value ^ other);
    }
}
