/*
 * Maps a DynamicScheme to the result of one of five static MaterialDynamicColors helpers. The
 * helper is chosen once by the constructor argument and kept for every call.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class g_2 implements Function {
    /**
     * 0 through 3 each select a distinct helper, and every other int, such as 7 or -1, reaches the
     * default O branch.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ g_2(int selector2) {
        a = selector2;
    }

    /**
     * Chaining is handed to Function$_CC along with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // The cast rejects other types with ClassCastException.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.m(dynamicScheme);
            case 1:
                return MaterialDynamicColors.s1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.N0(dynamicScheme);
            case 3:
                return MaterialDynamicColors.s(dynamicScheme);
            default:
                return MaterialDynamicColors.O(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
