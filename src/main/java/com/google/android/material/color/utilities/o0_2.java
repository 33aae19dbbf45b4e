/*
 * Binds a MaterialDynamicColors instance and a selector. On apply it calls Z0 or f with that
 * instance and the argument cast to DynamicScheme, returning the helper's result.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class o0_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors b;
    /**
     * 0 picks Z0, and any other value, 1 or otherwise, picks f.
     */
    public final /* synthetic */ int a;

    public /* synthetic */ o0_2(MaterialDynamicColors materialDynamicColors, int arg) {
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
                // An argument that is not a DynamicScheme throws ClassCastException at this cast.
                return MaterialDynamicColors.Z0(this.b, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.f(this.b, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ Function compose(Function before) {
        int i = this.a;
        return Function$_CC.$default$compose(this, before);
    }
}
