/*
 * Holds a MaterialDynamicColors instance and a three-way selector. apply routes a DynamicScheme
 * either to static helpers P or g0 along with the instance, or to the instance's own
 * highestSurface method.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class p0 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * 0 selects P, 1 selects g0, and every other value selects highestSurface.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ p0(MaterialDynamicColors materialDynamicColors, int arg) {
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
                return MaterialDynamicColors.P(this.b, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.g0(this.b, (DynamicScheme) obj);
            default:
                // Unlike the other branches this is an instance call, so a null b throws
                // NullPointerException here.
                return this.b.highestSurface((DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
