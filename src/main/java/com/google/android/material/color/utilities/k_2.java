/*
 * Delegates a DynamicScheme to one of six static MaterialDynamicColors helpers and returns that
 * helper's result. The choice is set by the constructor argument.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class k_2 implements Function {
    /**
     * Cases 0 through 4 are explicit, and 5 or any value outside 0 to 4, negative or large, ends
     * at X0.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ k_2(int selector2) {
        a = selector2;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // The cast throws ClassCastException for any other argument type, and null is handed on.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.e(dynamicScheme);
            case 1:
                return MaterialDynamicColors.h0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.z(dynamicScheme);
            case 3:
                return MaterialDynamicColors.w1(dynamicScheme);
            case 4:
                return MaterialDynamicColors.d1(dynamicScheme);
            default:
                return MaterialDynamicColors.X0(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
