/*
 * Keeps a MaterialDynamicColors instance and a selector. apply hands the instance and the
 * argument, cast to DynamicScheme, to S when the selector is 0 and to p1 for any other value.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class m0_2 implements Function {
    /**
     * Reused on every call and never replaced after construction.
     */
    public final /* synthetic */ MaterialDynamicColors b;
    public final /* synthetic */ int a;

    public /* synthetic */ m0_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // Other argument types throw ClassCastException at this cast.
                return MaterialDynamicColors.S(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.p1(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
