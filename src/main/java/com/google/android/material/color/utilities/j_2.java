/*
 * Computes, for a given DynamicScheme, the value of one of five static MaterialDynamicColors
 * helpers, selected once through the constructor.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class j_2 implements Function {
    /**
     * 0 goes to r, 1 to T1, 2 to D and 3 to d2, and any other value goes to S0.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ j_2(int selector2) {
        a = selector2;
    }

    /**
     * andThen and compose delegate to Function$_CC, passing this instance and the other function.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // An argument that is not a DynamicScheme throws ClassCastException here, before the
        // switch.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.r(dynamicScheme);
            case 1:
                return MaterialDynamicColors.T1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.D(dynamicScheme);
            case 3:
                return MaterialDynamicColors.d2(dynamicScheme);
            default:
                return MaterialDynamicColors.S0(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
