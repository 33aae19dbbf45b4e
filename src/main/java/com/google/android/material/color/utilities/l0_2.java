/*
 * Applies one of four static MaterialDynamicColors helpers to a DynamicScheme, picking it by the
 * selector given at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class l0_2 implements Function {
    /**
     * With a of 2 the call goes to N1, and 3 or any unlisted value goes to B1.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ l0_2(int selector2) {
        a = selector2;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // Because the cast comes first, every branch receives the argument typed as DynamicScheme,
        // and other types throw ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.l0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.n0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.N1(dynamicScheme);
            default:
                return MaterialDynamicColors.B1(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
