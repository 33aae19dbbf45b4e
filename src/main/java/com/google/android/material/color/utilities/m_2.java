/*
 * Maps a DynamicScheme through one of four static MaterialDynamicColors helpers, fixed by the
 * constructor argument.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final /* synthetic */ class m_2 implements Function {
    /**
     * 0 goes to c0, 1 to O1 and 2 to x0, and every other value goes to b.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ m_2(int selector2) {
        a = selector2;
    }

    /**
     * andThen and compose both pass this instance and the other function to Function$_CC.
     */
    public /* synthetic */ Function andThen(Function after) {
        int i = a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        int i = a;
        // The cast fails with ClassCastException for arguments of another type.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return MaterialDynamicColors.c0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.O1(dynamicScheme);
            case 2:
                return MaterialDynamicColors.x0(dynamicScheme);
            default:
                return MaterialDynamicColors.b(dynamicScheme);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = a;
        return Function$_CC.$default$compose(this, before);
    }
}
