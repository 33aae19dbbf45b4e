/*
 * Applies one of seven static MaterialDynamicColors helpers to a DynamicScheme. The helper is
 * fixed by the int supplied at construction and reused for every call.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class o_2 implements Function {
    /**
     * Values 0 through 5 map one-to-one onto cases, and 6 or any value outside that range,
     * including negatives, reaches W1.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ o_2(int selector2) {
        a = selector2;
    }

    /**
     * andThen and compose delegate to Function$_CC with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // The cast throws ClassCastException for other argument types, and null reaches the
        // helper.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.G0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.W0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.U0(dynamicScheme);
            case 3:
                return MaterialDynamicColors.c1(dynamicScheme);
            case 4:
                return MaterialDynamicColors.g(dynamicScheme);
            case 5:
                return MaterialDynamicColors.m0(dynamicScheme);
            default:
                return MaterialDynamicColors.W1(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
