package pl.mb.farmer;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
