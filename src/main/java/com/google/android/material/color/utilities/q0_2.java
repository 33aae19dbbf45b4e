/*
 * Exposes S1 as a Function, passing each DynamicScheme argument to that static helper together
 * with the MaterialDynamicColors instance given at construction. The helper's result is returned.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class q0_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors a;

    public /* synthetic */ q0_2(MaterialDynamicColors materialDynamicColors) {
        this.a = materialDynamicColors;
    }

    public /* synthetic */ Function andThen(Function after) {
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a DynamicScheme throws ClassCastException at the cast.
        return MaterialDynamicColors.S1(this.a, (DynamicScheme) obj);
    }

    public /* synthetic */ Function compose(Function before) {
        return Function$_CC.$default$compose(this, before);
    }
}
