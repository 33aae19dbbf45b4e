/*
 * Adapts the static helper e1 to the Function interface, passing it the MaterialDynamicColors
 * instance stored at construction and the argument cast to DynamicScheme.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class r0_2 implements Function {
    /**
     * Final, so every apply call uses the same instance.
     */
    public final /* synthetic */ MaterialDynamicColors a;

    public /* synthetic */ r0_2(MaterialDynamicColors materialDynamicColors) {
        this.a = materialDynamicColors;
    }

    public /* synthetic */ Function andThen(Function after) {
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        // An argument of another type throws ClassCastException.
        return MaterialDynamicColors.e1(this.a, (DynamicScheme) obj);
    }

    public /* synthetic */ Function compose(Function before) {
        return Function$_CC.$default$compose(this, before);
    }
}
