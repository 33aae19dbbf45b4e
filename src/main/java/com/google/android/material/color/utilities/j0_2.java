/*
 * Pairs a MaterialDynamicColors instance with a selector. It forwards both, plus the argument cast
 * to DynamicScheme, to X1 when the selector is 0 and to u1 otherwise.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class j0_2 implements Function {
    /**
     * Fixed at construction and shared by every apply call.
     */
    public final /* synthetic */ MaterialDynamicColors b;
    public final /* synthetic */ int a;

    public /* synthetic */ j0_2(MaterialDynamicColors materialDynamicColors, int arg) {
        this.a = arg;
        this.b = materialDynamicColors;
    }

    public /* synthetic */ Function andThen(Function after) {
        int i = this.a;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                // The cast happens inside the call, so an argument of another type throws
                // ClassCastException.
                return MaterialDynamicColors.X1(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.u1(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
