package internal;

import kotlin.SinceKotlin;
import kotlin.internal.f_2;

/**
 * Each helper widens its operands to int, applies the operator, then narrows, so only the low 8 or
 * 16 bits survive.
 */
public final class BitwiseOpsKt {
	
    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final byte andByte(byte value, byte other) {
        return (byte)(value & other);
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final short andShort(short value, short other) {
        return (short)(value & other);
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final byte invByte(byte value) {
        // The operand widens first: invByte of 0x0F gives int 0xFFFFFFF0, cast back to byte 0xF0,
        // which is -16.
        return (byte)~value;
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final short invShort(short value) {
        return (short)~value;
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final byte orByte(byte value, byte other) {
        return (byte)(value | other);
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final short orShort(short value, short other) {
        return (short)(value | other);
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final byte xorByte(byte value, byte other) {
        return (byte)(value ^ other);
    }

    @f_2
    @SinceKotlin(
  version = "1.1"
)
    private static final short xorShort(short value, short other) {
        return (short)(value ^ other);
    }
}
