// Stand-in for the Adobe AIR runtime's FREExtension (the runtime is not served by any registry):
// the initializer class that AIR loads for a native extension.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
