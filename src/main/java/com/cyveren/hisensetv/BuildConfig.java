package com.cyveren.hisensetv;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
