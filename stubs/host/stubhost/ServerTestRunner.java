// Test runner for the app's tests: Robolectric (the app's host here) with the stand-in publisher's
// server (StubServer) started once per JVM and the app's server setting "zjb.server" pointed at it.
package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class ServerTestRunner extends RobolectricTestRunner {
	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		System.setProperty("zjb.server", StubServer.start());
	}

	/** The server and sqlite-jdbc (native methods) stay in the plain class loader, one for all tests. */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubhost.")
				.doNotAcquirePackage("org.sqlite.")
				.build();
	}
}
