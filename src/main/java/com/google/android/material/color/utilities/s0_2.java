/*
 * Wraps the static helper h as a Function over DynamicScheme, supplying the MaterialDynamicColors
 * instance captured at construction as its first argument.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class s0_2 implements Function {
    public final /* synthetic */ MaterialDynamicColors a;

    public /* synthetic */ s0_2(MaterialDynamicColors materialDynamicColors) {
        this.a = materialDynamicColors;
    }

    public /* synthetic */ Function andThen(Function after) {
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        // The cast throws ClassCastException for other argument types, and the helper's result is
        // returned unchanged.
        return MaterialDynamicColors.h(this.a, (DynamicScheme) obj);
    }

    public /* synthetic */ Function compose(Function before) {
        return Function$_CC.$default$compose(this, before);
    }
}
