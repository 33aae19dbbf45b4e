/*
 * Turns an Hct into the result of the static TemperatureCache.a helper, passing along the
 * TemperatureCache instance captured at construction.
 */
package com.google.android.material.color.utilities;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/* compiled from: lambda */
public final /* synthetic */ class t0_2 implements Function {
    public final /* synthetic */ TemperatureCache a;

    public /* synthetic */ t0_2(TemperatureCache temperatureCache) {
        this.a = temperatureCache;
    }

    /**
     * Chaining is delegated to Function$_CC with this instance.
     */
    public /* synthetic */ Function andThen(Function after) {
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not an Hct throws ClassCastException at this cast.
        return TemperatureCache.a(this.a, (Hct) obj);
    }

    public /* synthetic */ Function compose(Function before) {
        return Function$_CC.$default$compose(this, before);
    }
}
