/*
 * Sends a DynamicScheme to one of seven static MaterialDynamicColors helpers and returns the
 * helper's result unchanged. The helper is chosen by the selector fixed at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class q_2 implements Function {
    /**
     * 0 through 5 each have a case, for example 3 runs H0 and 5 runs E, and 6 or any other value
     * runs P1.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ q_2(int selector2) {
        a = selector2;
    }

    /**
     * Chaining is delegated to Function$_CC with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // The cast rejects other argument types with ClassCastException before the switch.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.F0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.G(dynamicScheme);
            case 2:
                return MaterialDynamicColors.U1(dynamicScheme);
            case 3:
                return MaterialDynamicColors.H0(dynamicScheme);
            case 4:
                return MaterialDynamicColors.L(dynamicScheme);
            case 5:
                return MaterialDynamicColors.E(dynamicScheme);
            default:
                return MaterialDynamicColors.P1(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
