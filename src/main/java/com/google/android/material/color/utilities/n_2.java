/*
 * Produces, for a DynamicScheme, whatever one of five static MaterialDynamicColors helpers
 * returns. The helper is chosen once by the constructor argument.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class n_2 implements Function {
    /**
     * Example: a of 3 runs E1, while a of 4, 10 or -1 runs i0 through the default branch.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ n_2(int selector2) {
        a = selector2;
    }

    /**
     * Chaining is passed to Function$_CC along with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // Wrong argument types throw ClassCastException here, ahead of the switch.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.f0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.Y(dynamicScheme);
            case 2:
                return MaterialDynamicColors.O0(dynamicScheme);
            case 3:
                return MaterialDynamicColors.E1(dynamicScheme);
            default:
                return MaterialDynamicColors.i0(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
