/*
 * Holds a MaterialDynamicColors instance and forwards it, together with each DynamicScheme
 * argument, to a0 or J1 depending on a selector set at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class n0_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * Only 0 selects a0, while 1 and all other values select J1.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ n0_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // The argument is cast inside the call, so a value that is not a DynamicScheme
                // throws ClassCastException.
                return MaterialDynamicColors.a0(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.J1(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
