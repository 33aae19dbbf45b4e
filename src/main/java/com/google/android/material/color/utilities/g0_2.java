/*
 * Turns a DynamicScheme into whatever one of four static MaterialDynamicColors helpers returns.
 * The helper is fixed by the int passed at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class g0_2 implements Function {
    /**
     * Selector: 0, 1 and 2 each pick their own helper, and any other value, negatives included,
     * takes the default branch.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ g0_2(int selector2) {
        a = selector2;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // Input that is not a DynamicScheme throws ClassCastException here, while null passes
        // through to the helper.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.k1(dynamicScheme);
            case 1:
                return MaterialDynamicColors.r0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.P0(dynamicScheme);
            default:
                return MaterialDynamicColors.K(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
