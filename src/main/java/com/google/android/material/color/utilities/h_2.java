/*
 * Holds a MaterialDynamicColors instance and a selector. It turns each DynamicScheme it receives
 * into the result of one of three static helpers that take both the instance and the scheme.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class h_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * 0 picks B, 1 picks C0, and any other value picks n.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ h_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // The argument is cast inline, so a value of another type throws
                // ClassCastException before B runs.
                return MaterialDynamicColors.B(this.b, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.C0(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.n(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
