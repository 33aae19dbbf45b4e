/*
 * Binds a MaterialDynamicColors instance and a two-way selector. On apply it passes that instance
 * and the argument, cast to DynamicScheme, to one of two static helpers and returns the result.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class h0_2 implements Function {
    /**
     * Passed as the first argument on every call.
     */
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * Only 0 picks p0, and every other value, not just 1, picks I.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ h0_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                return MaterialDynamicColors.p0(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.I(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
