package com.evvevik.app;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * What Robolectric's sandbox leaves to the JVM's own class loader. Found by Robolectric's plugin
 * lookup (META-INF/services), so it holds for every test and the start command.
 * <ul>
 * <li>org.apache.http: the sandbox would take it from android-all first, where Android keeps a few
 * classes of its old Apache client; mixed with httpclient 4.5 they break (SSLSocketFactory is not
 * a SchemeSocketFactory). The app's Apache client is the library on the class path.</li>
 * <li>stubs: the stand-ins are servers outside the device; loaded once per JVM, every sandbox
 * reaches the same ones, on the host's clock.</li>
 * </ul>
 */
public class HostLibrariesConfigurer extends AndroidConfigurer {

	public HostLibrariesConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		builder.doNotAcquirePackage("stubs.");
	}
}
