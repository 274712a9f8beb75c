/*
 * Holds the one FREContext that AIR asks for in a static, which lets code with no context at hand,
 * such as the web view's bridge, send events through toDispatch. The context it makes exposes no
 * functions, so it serves only to carry events to ActionScript.
 */
package com.ixranex.richwebview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyExtension implements FREExtension {

    public static FREContext AS3_CONTEXT;

    @Override
    public void dispose() {
        AS3_CONTEXT.dispose();
        AS3_CONTEXT = null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public FREContext createContext(String contextType) {
        // Each createContext replaces the static, so events go to the context made most recently.
        AS3_CONTEXT = new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                return new HashMap<String, FREFunction>();
            }

            @Override
            public void dispose() {

            }
        };
        return AS3_CONTEXT;
    }

    /**
     * Send event to the AS3 context
     * @param code event code, one of ExConst's
     * @param level the event's data
     */
    public static void toDispatch(String code, String level) {
        AS3_CONTEXT.dispatchStatusEventAsync(code, level);
    }
}
