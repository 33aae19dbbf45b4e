/*
 * Returns, for each DynamicScheme, the result of one of five static MaterialDynamicColors helpers,
 * picked by the int fixed at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class p_2 implements Function {
    /**
     * 0 goes to i, 1 to H, 2 to T and 3 to t1, and every other value, such as 4 or -3, goes to Y0.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ p_2(int selector2) {
        a = selector2;
    }

    /**
     * Chaining goes to Function$_CC with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // Any other argument type fails here with ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.i(dynamicScheme);
            case 1:
                return MaterialDynamicColors.H(dynamicScheme);
            case 2:
                return MaterialDynamicColors.T(dynamicScheme);
            case 3:
                return MaterialDynamicColors.t1(dynamicScheme);
            default:
                return MaterialDynamicColors.Y0(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
