package com.ixvonor.freerunning;

public final class BuildConfig {
   public static final boolean DEBUG = true;
}
