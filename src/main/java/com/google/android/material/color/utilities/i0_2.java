/*
 * Resolves a DynamicScheme through one of four static MaterialDynamicColors helpers. The choice is
 * fixed at construction and reused on every apply.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class i0_2 implements Function {
    /**
     * Example: a of 1 routes to A1, while 3, 9 or -2 all route to d through the default branch.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ i0_2(int selector2) {
        a = selector2;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // Other argument types fail this cast with ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.i1(dynamicScheme);
            case 1:
                return MaterialDynamicColors.A1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.k0(dynamicScheme);
            default:
                return MaterialDynamicColors.d(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
