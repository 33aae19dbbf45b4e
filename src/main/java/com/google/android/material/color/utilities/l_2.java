/*
 * Turns a DynamicScheme into the result of one of six static MaterialDynamicColors helpers,
 * choosing among them by the int it was built with.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class l_2 implements Function {
    /**
     * Each of 0 through 4 has its own case, and the default branch, q0, covers 5 and every other
     * value.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ l_2(int selector2) {
        a = selector2;
    }

    /**
     * Chaining delegates to Function$_CC with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // An argument that is not a DynamicScheme fails here with ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.F(dynamicScheme);
            case 1:
                return MaterialDynamicColors.A0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.J0(dynamicScheme);
            case 3:
                return MaterialDynamicColors.f2(dynamicScheme);
            case 4:
                return MaterialDynamicColors.R1(dynamicScheme);
            default:
                return MaterialDynamicColors.q0(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
