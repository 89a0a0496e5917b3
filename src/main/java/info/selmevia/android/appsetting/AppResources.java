/*
 * Groups int resource constants by category into static nested holder classes. Each holder is
 * final and has only a private constructor, so it is never instantiated or subclassed, and callers
 * read values as AppResources.HolderName.field. Every int field has a literal initializer, which
 * makes it a compile-time constant: javac copies the literal into each class that uses it, so a
 * changed value reaches a caller only after that caller is recompiled. The one field that is not a
 * constant, StyleableResources.a, is an array built when its holder is first initialized. No
 * methods exist beyond the private constructors, no instance state exists, and no call order is
 * required.
 */
package info.selmevia.android.appsetting;

/**
 * Helper class for accessing app resources
 */
public final class AppResources {
  /**
   * The private constructor blocks construction from outside the class. Because every member is
   * static, an instance would carry nothing, and because the class is final and has no other
   * constructor, it cannot be subclassed either.
   */
  private AppResources() {}

  /**
   * Holds a single constant. The field name a appears in every holder, so callers must qualify it
   * with the holder name. Statically importing a from two holders compiles, but any unqualified
   * use of a then fails as ambiguous.
   */
  public static final class BoolResources {
    /**
     * The value 2130772001 is a constant expression, so it can be used as a switch case label or
     * as an annotation element value. Either use fixes the literal into the using class at compile
     * time.
     */
    public static final int a = 2130772001;
    /**
     * The private constructor keeps this holder from being instantiated, like the enclosing class.
     * The same pattern closes every holder below.
     */
    private BoolResources() {}
  }

  /**
   * Holds five constants named a through e, with values 2130903040 through 2130903044 that step by
   * exactly 1. Nothing in the code derives one value from another, so treat each as an opaque
   * value. Do not reach a neighbour by adding 1; other holders show gaps between adjacent names.
   */
  public static final class LayoutResources {
    /**
     * This is the lowest value in this holder. A caller that needs a different layout constant
     * must name that field, not offset from this one.
     */
    public static final int a = 2130903040;

    public static final int b = 2130903041;

    public static final int c = 2130903042;

    public static final int d = 2130903043;

    public static final int e = 2130903044;
    private LayoutResources() {}
  }

  /**
   * Names run a through z and then continue with A through O. Values rise in declaration order but
   * are not contiguous. For example, b = 2131099676 is followed by c = 2131099704, so neighbouring
   * names say nothing about neighbouring values.
   */
  public static final class ColorResources {
    /**
     * Used as a switch case label together with other holders' constants, a value here could
     * collide only if the literals matched. Within this holder the values strictly increase, so no
     * two fields here are equal.
     */
    public static final int a = 2131099675;

    public static final int b = 2131099676;

    public static final int c = 2131099704;

    public static final int d = 2131099705;

    public static final int e = 2131099706;

    public static final int f = 2131099713;

    public static final int g = 2131099718;

    public static final int h = 2131099719;

    public static final int i = 2131099722;

    public static final int j = 2131099730;

    public static final int k = 2131099731;

    public static final int l = 2131099732;

    public static final int m = 2131099744;

    public static final int n = 2131099745;

    public static final int o = 2131099746;

    public static final int p = 2131099747;

    public static final int q = 2131099790;

    public static final int r = 2131099791;

    public static final int s = 2131099792;

    public static final int t = 2131099795;

    public static final int u = 2131099798;

    public static final int v = 2131099801;

    public static final int w = 2131099802;

    public static final int x = 2131099803;

    public static final int y = 2131099899;

    public static final int z = 2131099900;

    /**
     * The uppercase series carries on from the lowercase one: z = 2131099900 and A = 2131099902.
     * Ordering by value therefore matches the order a to z followed by A to O.
     */
    public static final int A = 2131099902;

    public static final int B = 2131099909;

    public static final int C = 2131099910;

    public static final int D = 2131099911;

    public static final int E = 2131099912;

    public static final int F = 2131099919;

    public static final int G = 2131099920;

    public static final int H = 2131099921;

    public static final int I = 2131099922;

    public static final int J = 2131099923;

    public static final int K = 2131099928;

    public static final int L = 2131099929;

    public static final int M = 2131099930;

    public static final int N = 2131099931;

    public static final int O = 2131099932;
    private ColorResources() {}
  }

  /**
   * Names run a to z and then A to R, and the values strictly increase in that order. Because they
   * are distinct compile-time constants, any subset of them can serve as case labels in one switch
   * without a duplicate-label compile error. Adding a field that repeats an existing value would
   * break such a switch.
   */
  public static final class DimenResources {
    public static final int a = 2131165263;

    public static final int b = 2131165264;

    public static final int c = 2131165265;

    public static final int d = 2131165266;

    public static final int e = 2131165267;

    public static final int f = 2131165268;

    public static final int g = 2131165278;

    public static final int h = 2131165279;

    public static final int i = 2131165280;

    public static final int j = 2131165281;

    public static final int k = 2131165284;

    public static final int l = 2131165285;

    public static final int m = 2131165286;

    public static final int n = 2131165287;

    public static final int o = 2131165301;

    public static final int p = 2131165349;

    public static final int q = 2131165352;

    public static final int r = 2131165357;

    public static final int s = 2131165365;

    public static final int t = 2131165366;

    public static final int u = 2131165367;

    public static final int v = 2131165371;

    public static final int w = 2131165372;

    public static final int x = 2131165402;

    /**
     * This field marks the largest jump in this holder: x = 2131165402 and y = 2131165601. The gap
     * is not filled by any field here.
     */
    public static final int y = 2131165601;

    public static final int z = 2131165602;

    public static final int A = 2131165603;

    public static final int B = 2131165604;

    public static final int C = 2131165605;

    public static final int D = 2131165606;

    public static final int E = 2131165607;

    public static final int F = 2131165608;

    public static final int G = 2131165609;

    public static final int H = 2131165610;

    public static final int I = 2131165611;

    public static final int J = 2131165612;

    public static final int K = 2131165613;

    public static final int L = 2131165614;

    public static final int M = 2131165617;

    public static final int N = 2131165618;

    public static final int O = 2131165627;

    public static final int P = 2131165628;

    public static final int Q = 2131165629;

    public static final int R = 2131165630;


    private DimenResources() {}
  }

  /**
   * Names use a..z, then A..Z, and then add a digit suffix (a0 to z0, A0 to P0) once the single
   * letters run out. Values increase along that sequence with gaps, for example C = 2131230912 to
   * D = 2131230940. Look each up by name rather than by its position or by arithmetic.
   */
  public static final class DrawableResources {
    public static final int a = 2131230822;

    public static final int b = 2131230823;

    public static final int c = 2131230824;

    public static final int d = 2131230825;

    public static final int e = 2131230828;

    public static final int f = 2131230829;

    public static final int g = 2131230890;

    public static final int h = 2131230891;

    public static final int i = 2131230892;

    public static final int j = 2131230893;

    public static final int k = 2131230894;

    public static final int l = 2131230895;

    public static final int m = 2131230896;

    public static final int n = 2131230897;

    public static final int o = 2131230898;

    public static final int p = 2131230899;

    public static final int q = 2131230900;

    public static final int r = 2131230901;

    public static final int s = 2131230902;

    public static final int t = 2131230903;

    public static final int u = 2131230904;

    public static final int v = 2131230905;

    public static final int w = 2131230906;

    public static final int x = 2131230907;

    public static final int y = 2131230908;

    public static final int z = 2131230909;

    /**
     * The uppercase series starts directly after the lowercase one: z = 2131230909 and A =
     * 2131230910, a step of 1 here only by coincidence of the values chosen.
     */
    public static final int A = 2131230910;

    public static final int B = 2131230911;

    public static final int C = 2131230912;

    public static final int D = 2131230940;

    public static final int E = 2131230941;

    public static final int F = 2131230942;

    public static final int G = 2131230943;

    public static final int H = 2131230944;

    public static final int I = 2131230945;

    public static final int J = 2131230946;

    public static final int K = 2131230947;

    public static final int L = 2131230948;

    public static final int M = 2131230949;

    public static final int N = 2131230950;

    public static final int O = 2131230951;

    public static final int P = 2131230952;

    public static final int Q = 2131230953;

    public static final int R = 2131230954;

    public static final int S = 2131230955;

    public static final int T = 2131230956;

    public static final int U = 2131230957;

    public static final int V = 2131230958;

    public static final int W = 2131230959;

    public static final int X = 2131230960;

    public static final int Y = 2131230968;

    public static final int Z = 2131230969;

    /**
     * The suffixed series starts after Z = 2131230969 at a0 = 2131230971, skipping one value. The
     * suffix is part of the identifier, not a number to compute with.
     */
    public static final int a0 = 2131230971;

    public static final int b0 = 2131230972;

    public static final int c0 = 2131230973;

    public static final int d0 = 2131230974;

    public static final int e0 = 2131230975;

    public static final int f0 = 2131230976;

    public static final int g0 = 2131230977;

    public static final int h0 = 2131230978;

    public static final int i0 = 2131230983;

    public static final int j0 = 2131230984;

    public static final int k0 = 2131230985;

    public static final int l0 = 2131230986;

    public static final int m0 = 2131230987;

    public static final int n0 = 2131230988;

    public static final int o0 = 2131230989;

    public static final int p0 = 2131230990;

    public static final int q0 = 2131230991;

    public static final int r0 = 2131230992;

    public static final int s0 = 2131230993;

    public static final int t0 = 2131230994;

    public static final int u0 = 2131230995;

    public static final int v0 = 2131230996;

    public static final int w0 = 2131230997;

    public static final int x0 = 2131231031;

    public static final int y0 = 2131231032;

    public static final int z0 = 2131231033;

    public static final int A0 = 2131231034;

    public static final int B0 = 2131231035;

    public static final int C0 = 2131231036;

    public static final int D0 = 2131231037;

    public static final int E0 = 2131231038;

    public static final int F0 = 2131231039;

    public static final int G0 = 2131231040;

    public static final int H0 = 2131231041;

    public static final int I0 = 2131231051;

    public static final int J0 = 2131231052;

    public static final int K0 = 2131231053;

    public static final int L0 = 2131231055;

    public static final int M0 = 2131231056;

    public static final int N0 = 2131231057;

    public static final int O0 = 2131231060;

    public static final int P0 = 2131231061;


    private DrawableResources() {}
  }

  /**
   * This is the largest holder. Its names follow a..z, A..Z and then repeat with suffixes 0, 1 and
   * 2, ending at K2. Checked field by field, the values strictly increase in declaration order,
   * from a = 2131296304 up to K2 = 2131296920, though with many gaps.
   */
  public static final class StringResources {
    public static final int a = 2131296304;

    public static final int b = 2131296305;

    public static final int c = 2131296306;

    public static final int d = 2131296316;

    public static final int e = 2131296318;

    public static final int f = 2131296326;

    public static final int g = 2131296330;

    public static final int h = 2131296342;

    public static final int i = 2131296343;

    public static final int j = 2131296344;

    public static final int k = 2131296345;

    public static final int l = 2131296348;

    public static final int m = 2131296349;

    public static final int n = 2131296368;

    public static final int o = 2131296372;

    public static final int p = 2131296376;

    public static final int q = 2131296385;

    public static final int r = 2131296387;

    public static final int s = 2131296390;

    public static final int t = 2131296391;

    public static final int u = 2131296397;

    public static final int v = 2131296398;

    public static final int w = 2131296399;

    public static final int x = 2131296400;

    public static final int y = 2131296401;

    public static final int z = 2131296402;

    public static final int A = 2131296403;

    public static final int B = 2131296404;

    public static final int C = 2131296405;

    public static final int D = 2131296406;

    public static final int E = 2131296407;

    public static final int F = 2131296408;

    public static final int G = 2131296409;

    public static final int H = 2131296410;

    public static final int I = 2131296411;

    public static final int J = 2131296412;

    public static final int K = 2131296413;

    public static final int L = 2131296414;

    public static final int M = 2131296415;

    public static final int N = 2131296416;

    public static final int O = 2131296417;

    public static final int P = 2131296418;

    public static final int Q = 2131296421;

    public static final int R = 2131296422;

    public static final int S = 2131296428;

    public static final int T = 2131296444;

    public static final int U = 2131296450;

    public static final int V = 2131296457;

    public static final int W = 2131296477;

    public static final int X = 2131296484;

    public static final int Y = 2131296485;

    public static final int Z = 2131296490;

    /**
     * The 0-suffix series begins after Z = 2131296490 at a0 = 2131296495. The skipped values
     * belong to no field in this holder.
     */
    public static final int a0 = 2131296495;

    public static final int b0 = 2131296503;

    public static final int c0 = 2131296516;

    public static final int d0 = 2131296535;

    public static final int e0 = 2131296539;

    public static final int f0 = 2131296546;

    public static final int g0 = 2131296547;

    public static final int h0 = 2131296554;

    public static final int i0 = 2131296555;

    public static final int j0 = 2131296565;

    public static final int k0 = 2131296566;

    public static final int l0 = 2131296567;

    public static final int m0 = 2131296568;

    public static final int n0 = 2131296569;

    public static final int o0 = 2131296570;

    public static final int p0 = 2131296571;

    public static final int q0 = 2131296572;

    public static final int r0 = 2131296594;

    public static final int s0 = 2131296595;

    public static final int t0 = 2131296596;

    public static final int u0 = 2131296597;

    public static final int v0 = 2131296598;

    public static final int w0 = 2131296599;

    public static final int x0 = 2131296600;

    public static final int y0 = 2131296601;

    public static final int z0 = 2131296602;

    public static final int A0 = 2131296603;

    public static final int B0 = 2131296604;

    public static final int C0 = 2131296605;

    public static final int D0 = 2131296606;

    public static final int E0 = 2131296607;

    public static final int F0 = 2131296608;

    public static final int G0 = 2131296655;

    public static final int H0 = 2131296656;

    public static final int I0 = 2131296664;

    public static final int J0 = 2131296665;

    public static final int K0 = 2131296680;

    public static final int L0 = 2131296681;

    public static final int M0 = 2131296682;

    public static final int N0 = 2131296718;

    public static final int O0 = 2131296719;

    public static final int P0 = 2131296720;

    public static final int Q0 = 2131296721;

    public static final int R0 = 2131296722;

    public static final int S0 = 2131296723;

    public static final int T0 = 2131296727;

    public static final int U0 = 2131296728;

    public static final int V0 = 2131296729;

    public static final int W0 = 2131296730;

    public static final int X0 = 2131296731;

    public static final int Y0 = 2131296747;

    public static final int Z0 = 2131296748;

    /**
     * The 1-suffix series follows Z0 = 2131296748 at a1 = 2131296749. The next field, b1 =
     * 2131296750, is followed by a jump to c1 = 2131296789.
     */
    public static final int a1 = 2131296749;

    public static final int b1 = 2131296750;

    public static final int c1 = 2131296789;

    public static final int d1 = 2131296807;

    public static final int e1 = 2131296812;

    public static final int f1 = 2131296813;

    public static final int g1 = 2131296814;

    public static final int h1 = 2131296815;

    public static final int i1 = 2131296816;

    public static final int j1 = 2131296817;

    public static final int k1 = 2131296818;

    public static final int l1 = 2131296819;

    public static final int m1 = 2131296820;

    public static final int n1 = 2131296821;

    public static final int o1 = 2131296822;

    public static final int p1 = 2131296823;

    public static final int q1 = 2131296824;

    public static final int r1 = 2131296825;

    public static final int s1 = 2131296826;

    public static final int t1 = 2131296838;

    public static final int u1 = 2131296839;

    public static final int v1 = 2131296840;

    public static final int w1 = 2131296841;

    public static final int x1 = 2131296842;

    public static final int y1 = 2131296843;

    public static final int z1 = 2131296844;

    public static final int A1 = 2131296845;

    public static final int B1 = 2131296846;

    public static final int C1 = 2131296847;

    public static final int D1 = 2131296848;

    public static final int E1 = 2131296849;

    public static final int F1 = 2131296850;

    public static final int G1 = 2131296851;

    public static final int H1 = 2131296852;

    public static final int I1 = 2131296853;

    public static final int J1 = 2131296854;

    public static final int K1 = 2131296855;

    public static final int L1 = 2131296856;

    public static final int M1 = 2131296857;

    public static final int N1 = 2131296858;

    public static final int O1 = 2131296859;

    public static final int P1 = 2131296860;

    public static final int Q1 = 2131296861;

    public static final int R1 = 2131296862;

    public static final int S1 = 2131296863;

    public static final int T1 = 2131296864;

    public static final int U1 = 2131296865;

    public static final int V1 = 2131296866;

    public static final int W1 = 2131296867;

    public static final int X1 = 2131296868;

    public static final int Y1 = 2131296869;

    public static final int Z1 = 2131296870;

    /**
     * The 2-suffix series continues directly from Z1 = 2131296870 with a2 = 2131296871. It then
     * runs consecutively to D2 = 2131296900 before the gaps resume.
     */
    public static final int a2 = 2131296871;

    public static final int b2 = 2131296872;

    public static final int c2 = 2131296873;

    public static final int d2 = 2131296874;

    public static final int e2 = 2131296875;

    public static final int f2 = 2131296876;

    public static final int g2 = 2131296877;

    public static final int h2 = 2131296878;

    public static final int i2 = 2131296879;

    public static final int j2 = 2131296880;

    public static final int k2 = 2131296881;

    public static final int l2 = 2131296882;

    public static final int m2 = 2131296883;

    public static final int n2 = 2131296884;

    public static final int o2 = 2131296885;

    public static final int p2 = 2131296886;

    public static final int q2 = 2131296887;

    public static final int r2 = 2131296888;

    public static final int s2 = 2131296889;

    public static final int t2 = 2131296890;

    public static final int u2 = 2131296891;

    public static final int v2 = 2131296892;

    public static final int w2 = 2131296893;

    public static final int x2 = 2131296894;

    public static final int y2 = 2131296895;

    public static final int z2 = 2131296896;

    public static final int A2 = 2131296897;

    public static final int B2 = 2131296898;

    public static final int C2 = 2131296899;

    public static final int D2 = 2131296900;

    public static final int E2 = 2131296904;

    public static final int F2 = 2131296906;

    public static final int G2 = 2131296911;

    public static final int H2 = 2131296912;

    public static final int I2 = 2131296914;

    public static final int J2 = 2131296919;

    public static final int K2 = 2131296920;


    private StringResources() {}
  }

  /**
   * Names run a..z and then A..O, and the values increase but jump. For example, d = 2131492895 is
   * followed by e = 2131492897, and x = 2131492939 by y = 2131493005.
   */
  public static final class MenuResources {
    public static final int a = 2131492892;

    public static final int b = 2131492893;

    public static final int c = 2131492894;

    public static final int d = 2131492895;

    public static final int e = 2131492897;

    public static final int f = 2131492898;

    public static final int g = 2131492901;

    public static final int h = 2131492906;

    public static final int i = 2131492907;

    public static final int j = 2131492908;

    public static final int k = 2131492909;

    public static final int l = 2131492925;

    public static final int m = 2131492926;

    public static final int n = 2131492927;

    public static final int o = 2131492928;

    public static final int p = 2131492929;

    public static final int q = 2131492930;

    public static final int r = 2131492933;

    public static final int s = 2131492934;

    public static final int t = 2131492935;

    public static final int u = 2131492936;

    public static final int v = 2131492937;

    public static final int w = 2131492938;

    public static final int x = 2131492939;

    /**
     * A jump of 66 separates x = 2131492939 from this field. Code that builds ranges of menu
     * constants by subtraction would span values that no field here holds.
     */
    public static final int y = 2131493005;

    public static final int z = 2131493006;

    public static final int A = 2131493007;

    public static final int B = 2131493008;

    public static final int C = 2131493009;

    public static final int D = 2131493010;

    public static final int E = 2131493014;

    public static final int F = 2131493015;

    public static final int G = 2131493016;

    public static final int H = 2131493017;

    public static final int I = 2131493018;

    public static final int J = 2131493019;

    public static final int K = 2131493020;

    public static final int L = 2131493036;

    public static final int M = 2131493037;

    public static final int N = 2131493038;

    public static final int O = 2131493039;

    private MenuResources() {}
  }

  /**
   * Holds six constants named a through f, whose values are not evenly spaced. The step is 2 from
   * a to b (2131558400 to 2131558402) and from b to c, then 1 for the rest up to f = 2131558407.
   */
  public static final class IntegerResources {
    public static final int a = 2131558400;

    /**
     * Because of the gap from a, b is not a + 1. Any code that needs b must use this field
     * directly.
     */
    public static final int b = 2131558402;

    public static final int c = 2131558404;

    public static final int d = 2131558405;

    public static final int e = 2131558406;

    public static final int f = 2131558407;

    private IntegerResources() {}
  }

  /**
   * Holds four constants named a through d, with consecutive values 2131623936 through 2131623939.
   * As with every holder, each is an independent compile-time constant.
   */
  public static final class RawResources {
    public static final int a = 2131623936;

    public static final int b = 2131623937;

    public static final int c = 2131623938;

    public static final int d = 2131623939;


    private RawResources() {}
  }

  /**
   * Declaration order here differs from value order. The uppercase A..Z are declared first and
   * hold 2131820610 to 2131820637. The lowercase a..z come after them and are interleaved with
   * a0..z0, yet hold smaller values, 2131820571 to 2131820609. Sorted by value, the fields run
   * a..z, A..Z, a0..z0, A0..Z0, a1.. and so on, up to r4 = 2131821026. Find a field by its name,
   * never by its place in the source.
   */
  public static final class IdResources {
    public static final int A = 2131820610;

    public static final int B = 2131820611;

    public static final int C = 2131820612;

    public static final int D = 2131820613;

    public static final int E = 2131820614;

    public static final int F = 2131820615;

    public static final int G = 2131820616;

    public static final int H = 2131820617;

    public static final int I = 2131820618;

    public static final int J = 2131820619;

    public static final int K = 2131820620;

    public static final int L = 2131820621;

    public static final int M = 2131820622;

    public static final int N = 2131820623;

    public static final int O = 2131820624;

    public static final int P = 2131820625;

    public static final int Q = 2131820626;

    public static final int R = 2131820627;

    public static final int S = 2131820628;

    public static final int T = 2131820631;

    public static final int U = 2131820632;

    public static final int V = 2131820633;

    public static final int W = 2131820634;

    public static final int X = 2131820635;

    public static final int Y = 2131820636;

    public static final int Z = 2131820637;

    /**
     * Although declared after Z = 2131820637, this field holds the smallest value in the holder,
     * 2131820571. The lowercase series ends at z = 2131820609, just below A = 2131820610.
     */
    public static final int a = 2131820571;

    /**
     * Placed next to a in the source, this field's value follows Z = 2131820637 after a gap, at
     * 2131820645. Adjacency in the file therefore does not mean adjacency in value.
     */
    public static final int a0 = 2131820645;

    public static final int b = 2131820572;

    public static final int b0 = 2131820646;

    public static final int c = 2131820573;

    public static final int c0 = 2131820647;

    public static final int d = 2131820574;

    public static final int d0 = 2131820671;

    public static final int e = 2131820575;

    public static final int e0 = 2131820672;

    public static final int f = 2131820576;

    public static final int f0 = 2131820673;

    public static final int g = 2131820577;

    public static final int g0 = 2131820674;

    public static final int h = 2131820578;

    public static final int h0 = 2131820675;

    public static final int i = 2131820579;

    public static final int i0 = 2131820676;

    public static final int j = 2131820580;

    public static final int j0 = 2131820677;

    public static final int k = 2131820581;

    public static final int k0 = 2131820678;

    public static final int l = 2131820582;

    public static final int l0 = 2131820679;

    public static final int m = 2131820583;

    public static final int m0 = 2131820680;

    public static final int n = 2131820584;

    public static final int n0 = 2131820682;

    public static final int o = 2131820585;

    public static final int o0 = 2131820683;

    public static final int p = 2131820586;

    public static final int p0 = 2131820684;

    public static final int q = 2131820587;

    public static final int q0 = 2131820685;

    public static final int r = 2131820588;

    public static final int r0 = 2131820686;

    public static final int s = 2131820590;

    public static final int s0 = 2131820687;

    public static final int t = 2131820591;

    public static final int t0 = 2131820688;

    public static final int u = 2131820592;

    public static final int u0 = 2131820689;

    public static final int v = 2131820593;

    public static final int v0 = 2131820690;

    public static final int w = 2131820606;

    public static final int w0 = 2131820691;

    public static final int x = 2131820607;

    public static final int x0 = 2131820692;

    public static final int y = 2131820608;

    public static final int y0 = 2131820693;

    public static final int z = 2131820609;

    public static final int z0 = 2131820696;

    /**
     * The uppercase 0-suffix series follows z0 = 2131820696 at A0 = 2131820697. The same
     * lowercase-then-uppercase pattern repeats for suffixes 1, 2 and 3.
     */
    public static final int A0 = 2131820697;

    public static final int B0 = 2131820698;

    public static final int C0 = 2131820699;

    public static final int D0 = 2131820700;

    public static final int E0 = 2131820701;

    public static final int F0 = 2131820702;

    public static final int G0 = 2131820703;

    public static final int H0 = 2131820704;

    public static final int I0 = 2131820705;

    public static final int J0 = 2131820706;

    public static final int K0 = 2131820707;

    public static final int L0 = 2131820708;

    public static final int M0 = 2131820709;

    public static final int N0 = 2131820710;

    public static final int O0 = 2131820711;

    public static final int P0 = 2131820713;

    public static final int Q0 = 2131820714;

    public static final int R0 = 2131820721;

    public static final int S0 = 2131820722;

    public static final int T0 = 2131820723;

    public static final int U0 = 2131820724;

    public static final int V0 = 2131820725;

    public static final int W0 = 2131820726;

    public static final int X0 = 2131820727;

    public static final int Y0 = 2131820728;

    public static final int Z0 = 2131820729;

    public static final int a1 = 2131820736;

    public static final int b1 = 2131820747;

    public static final int c1 = 2131820774;

    public static final int d1 = 2131820775;

    public static final int e1 = 2131820776;

    public static final int f1 = 2131820777;

    public static final int g1 = 2131820778;

    public static final int h1 = 2131820779;

    public static final int i1 = 2131820780;

    public static final int j1 = 2131820781;

    public static final int k1 = 2131820782;

    public static final int l1 = 2131820783;

    public static final int m1 = 2131820784;

    public static final int n1 = 2131820786;

    public static final int o1 = 2131820787;

    public static final int p1 = 2131820788;

    public static final int q1 = 2131820789;

    public static final int r1 = 2131820791;

    public static final int s1 = 2131820792;

    public static final int t1 = 2131820793;

    public static final int u1 = 2131820794;

    public static final int v1 = 2131820795;

    public static final int w1 = 2131820796;

    public static final int x1 = 2131820797;

    public static final int y1 = 2131820798;

    public static final int z1 = 2131820799;

    public static final int A1 = 2131820801;

    public static final int B1 = 2131820802;

    public static final int C1 = 2131820803;

    public static final int D1 = 2131820804;

    public static final int E1 = 2131820805;

    public static final int F1 = 2131820806;

    public static final int G1 = 2131820807;

    public static final int H1 = 2131820808;

    public static final int I1 = 2131820824;

    public static final int J1 = 2131820825;

    public static final int K1 = 2131820826;

    public static final int L1 = 2131820827;

    public static final int M1 = 2131820866;

    public static final int N1 = 2131820867;

    public static final int O1 = 2131820868;

    public static final int P1 = 2131820869;

    public static final int Q1 = 2131820870;

    public static final int R1 = 2131820871;

    public static final int S1 = 2131820872;

    public static final int T1 = 2131820873;

    public static final int U1 = 2131820874;

    public static final int V1 = 2131820875;

    public static final int W1 = 2131820876;

    public static final int X1 = 2131820877;

    public static final int Y1 = 2131820881;

    public static final int Z1 = 2131820889;

    public static final int a2 = 2131820890;

    public static final int b2 = 2131820891;

    public static final int c2 = 2131820892;

    public static final int d2 = 2131820893;

    public static final int e2 = 2131820894;

    public static final int f2 = 2131820895;

    public static final int g2 = 2131820896;

    public static final int h2 = 2131820897;

    public static final int i2 = 2131820903;

    public static final int j2 = 2131820904;

    public static final int k2 = 2131820905;

    public static final int l2 = 2131820906;

    public static final int m2 = 2131820907;

    public static final int n2 = 2131820908;

    public static final int o2 = 2131820909;

    public static final int p2 = 2131820910;

    public static final int q2 = 2131820911;

    public static final int r2 = 2131820912;

    public static final int s2 = 2131820913;

    public static final int t2 = 2131820914;

    public static final int u2 = 2131820915;

    public static final int v2 = 2131820916;

    public static final int w2 = 2131820917;

    public static final int x2 = 2131820918;

    public static final int y2 = 2131820919;

    public static final int z2 = 2131820920;

    public static final int A2 = 2131820921;

    public static final int B2 = 2131820922;

    public static final int C2 = 2131820923;

    public static final int D2 = 2131820924;

    public static final int E2 = 2131820925;

    public static final int F2 = 2131820926;

    public static final int G2 = 2131820927;

    public static final int H2 = 2131820928;

    public static final int I2 = 2131820929;

    public static final int J2 = 2131820930;

    public static final int K2 = 2131820938;

    public static final int L2 = 2131820939;

    public static final int M2 = 2131820940;

    public static final int N2 = 2131820941;

    public static final int O2 = 2131820943;

    public static final int P2 = 2131820944;

    public static final int Q2 = 2131820945;

    public static final int R2 = 2131820946;

    public static final int S2 = 2131820947;

    public static final int T2 = 2131820948;

    public static final int U2 = 2131820949;

    public static final int V2 = 2131820950;

    public static final int W2 = 2131820951;

    public static final int X2 = 2131820952;

    public static final int Y2 = 2131820953;

    public static final int Z2 = 2131820954;

    public static final int a3 = 2131820955;

    public static final int b3 = 2131820956;

    public static final int c3 = 2131820957;

    public static final int d3 = 2131820958;

    public static final int e3 = 2131820959;

    public static final int f3 = 2131820960;

    public static final int g3 = 2131820961;

    public static final int h3 = 2131820962;

    public static final int i3 = 2131820963;

    public static final int j3 = 2131820964;

    public static final int k3 = 2131820965;

    public static final int l3 = 2131820966;

    public static final int m3 = 2131820967;

    public static final int n3 = 2131820968;

    public static final int o3 = 2131820969;

    public static final int p3 = 2131820970;

    public static final int q3 = 2131820971;

    public static final int r3 = 2131820972;

    public static final int s3 = 2131820974;

    public static final int t3 = 2131820975;

    public static final int u3 = 2131820976;

    public static final int v3 = 2131820977;

    public static final int w3 = 2131820978;

    public static final int x3 = 2131820979;

    public static final int y3 = 2131820980;

    public static final int z3 = 2131820981;

    public static final int A3 = 2131820982;

    public static final int B3 = 2131820983;

    public static final int C3 = 2131820984;

    public static final int D3 = 2131820985;

    public static final int E3 = 2131820986;

    public static final int F3 = 2131820987;

    public static final int G3 = 2131820988;

    public static final int H3 = 2131820989;

    public static final int I3 = 2131820990;

    public static final int J3 = 2131820991;

    public static final int K3 = 2131820992;

    public static final int L3 = 2131820993;

    public static final int M3 = 2131820994;

    public static final int N3 = 2131820995;

    public static final int O3 = 2131820996;

    public static final int P3 = 2131820997;

    public static final int Q3 = 2131820998;

    public static final int R3 = 2131820999;

    public static final int S3 = 2131821000;

    public static final int T3 = 2131821001;

    public static final int U3 = 2131821002;

    public static final int V3 = 2131821003;

    public static final int W3 = 2131821004;

    public static final int X3 = 2131821005;

    public static final int Y3 = 2131821006;

    public static final int Z3 = 2131821007;

    public static final int a4 = 2131821008;

    public static final int b4 = 2131821009;

    public static final int c4 = 2131821010;

    public static final int d4 = 2131821011;

    public static final int e4 = 2131821012;

    public static final int f4 = 2131821014;

    public static final int g4 = 2131821015;

    public static final int h4 = 2131821016;

    public static final int i4 = 2131821017;

    public static final int j4 = 2131821018;

    public static final int k4 = 2131821019;

    public static final int l4 = 2131821020;

    public static final int m4 = 2131821021;

    public static final int n4 = 2131821022;

    public static final int o4 = 2131821023;

    public static final int p4 = 2131821024;

    public static final int q4 = 2131821025;

    public static final int r4 = 2131821026;


    private IdResources() {}
  }

  /**
   * Values increase in declaration order with one exception. Field e = 2131886090 falls between b
   * = 2131886089 and c = 2131886091, so the letters are not sorted by value. The values are still
   * distinct, so all of them can appear together as switch case labels.
   */
  public static final class StyleResources {
    public static final int a = 2131886088;

    public static final int b = 2131886089;

    public static final int c = 2131886091;

    public static final int d = 2131886092;

    /**
     * Declared fifth but numerically third, this field is why code must not assume that the letter
     * order of names matches the order of their values.
     */
    public static final int e = 2131886090;

    public static final int f = 2131886107;

    public static final int g = 2131886311;

    public static final int h = 2131886312;

    public static final int i = 2131886317;

    public static final int j = 2131886329;

    public static final int k = 2131886330;

    public static final int l = 2131886331;

    public static final int m = 2131886363;

    public static final int n = 2131886364;

    public static final int o = 2131886560;

    public static final int p = 2131886561;

    public static final int q = 2131886562;

    public static final int r = 2131886813;

    public static final int s = 2131886815;

    public static final int t = 2131886843;

    public static final int u = 2131886844;

    public static final int v = 2131886845;

    public static final int w = 2131886846;

    public static final int x = 2131886847;

    public static final int y = 2131886848;

    public static final int z = 2131886849;

    public static final int A = 2131886850;

    private StyleResources() {}
  }

  /**
   * Unlike the other holders, this one pairs an int array with an int. The array's element comes
   * from a platform attribute constant, and the int is a position within that array.
   */
  public static final class StyleableResources {
    /**
     * The value 0 is the only in-bounds index into a, because a has exactly one element. Reading
     * a[b] yields the single platform attribute stored there. Adding an element to a would give
     * other indices meaning, while this value stays 0.
     */
    public static final int b = 0;

    /**
     * Built once during class initialization from android.R.attr.galleryItemBackground and not
     * inlined into callers. Every caller sees this same array object, and the final modifier fixes
     * only the reference, not the element it holds.
     */
    public static final int[] a = { android.R.attr.galleryItemBackground };


    private StyleableResources() {}
  }

  /**
   * Holds a single constant, a = 2132017153. It is a compile-time constant like the rest and is
   * qualified as AttrResources.a to avoid clashing with the a fields of the other holders.
   */
  public static final class AttrResources {
    /**
     * Being the only field here, it has no neighbours to order against. Its literal is copied into
     * each caller at compile time, so a changed value requires recompiling those callers.
     */
    public static final int a = 2132017153;


    private AttrResources() {}
  }
}
