/*
 * Pairs a MaterialDynamicColors instance with a selector. On apply it passes the instance and the
 * DynamicScheme argument to one of four static helpers and returns whatever that helper gives
 * back.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class r_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * 0 selects z1, 1 selects I0 and 2 selects B0, while 3 or any other value selects Q.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ r_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // Each branch casts the argument itself, so a value that is not a DynamicScheme
                // throws ClassCastException.
                return MaterialDynamicColors.z1(this.b, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.I0(this.b, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.B0(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.Q(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
