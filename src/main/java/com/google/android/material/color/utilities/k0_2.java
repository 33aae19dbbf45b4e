/*
 * Wraps a MaterialDynamicColors instance and a three-way selector as a Function. Each apply sends
 * the instance and the DynamicScheme argument to y1, w or t0 and returns what comes back.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class k0_2 implements Function {
    /**
     * Supplied once by the constructor and reused unchanged for each call.
     */
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * 0 selects y1 and 1 selects w, while 2 and every other value select t0.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ k0_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                return MaterialDynamicColors.y1(this.b, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.w(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.t0(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
