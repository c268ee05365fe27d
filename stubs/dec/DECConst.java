// Stand-in for the declaration framework's constants, written from their callers in src/.
package dec;

public class DECConst {

    public static final long LONG_15 = 999999999999999L;
    public static final long M_LONG_15 = -LONG_15;
}
