/*
 * Wraps RetrofitModule.provideGsonConverterFactory as a provider. Each get creates a new
 * GsonConverterFactory over the module's static Gson, or over a default Gson when that is unset. A
 * null result becomes a NullPointerException.
 */
package com.youzan.mobile.zannet.injection;

import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final RetrofitModule module;

  public ProvideGsonConverterFactoryFactory(RetrofitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {  
    return Preconditions.checkNotNull(
        module.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(RetrofitModule module) {  
    return new ProvideGsonConverterFactoryFactory(module);
  }
}
