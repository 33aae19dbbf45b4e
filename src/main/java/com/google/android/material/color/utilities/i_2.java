/*
 * Evaluates one of six static MaterialDynamicColors helpers on a DynamicScheme, picking the helper
 * by the int stored when the object is built. The helper's return value is passed back as is.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class i_2 implements Function {
    /**
     * Values 0 to 4 each name a helper, and anything else, such as 5 or -1, falls to J.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ i_2(int selector2) {
        a = selector2;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // A wrong argument type throws ClassCastException here.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.o0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.j1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.K0(dynamicScheme);
            case 3:
                return MaterialDynamicColors.b0(dynamicScheme);
            case 4:
                return MaterialDynamicColors.H1(dynamicScheme);
            default:
                return MaterialDynamicColors.J(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
