/*
 * Stores a MaterialDynamicColors instance and a selector. It maps each DynamicScheme to the result
 * of one of five static helpers that receive both the instance and the scheme.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class s_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * Cases 0 to 3 are explicit, for example 1 runs x and 3 runs f1, and any other value runs z0.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ s_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // The argument is cast per branch, so another type throws ClassCastException
                // before the helper is called.
                return MaterialDynamicColors.Q1(this.b, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.x(this.b, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.D1(this.b, (DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.f1(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.z0(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
