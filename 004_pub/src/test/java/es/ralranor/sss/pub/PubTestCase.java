/*
 * Starts the core service and publishes its URL as core.url before the dispatcher and the Spring
 * context from getContextLocations are set up. It then runs actions through prepare or run, which
 * keep the latest ActionProxy in proxy for subclasses to inspect. The session map is backed by the
 * shared mock request, so a login survives across calls within a test.
 */
package es.ralranor.sss.pub;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.SessionMap;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import es.ralranor.sss.core.CoreServer;

/**
 * Runs the portal's actions as its Struts and Spring settings join them (interceptors, login
 * check, path variables, managers and their SOAP clients), against the core service started in
 * this JVM, in one HTTP session per test. Results are checked by name; pages are not rendered.
 */
public abstract class PubTestCase extends StrutsSpringTestCase {

    protected ActionProxy proxy;

    @Override
    protected void setupBeforeInitDispatcher() throws Exception {
        // Set before super.setupBeforeInitDispatcher, which sets up the Spring context, so the
        // property already exists when the context is built.
        System.setProperty("core.url", CoreServer.start());
        super.setupBeforeInitDispatcher();
    }

    @Override
    protected String[] getContextLocations() {
        return new String[] {"classpath:sss-pub-context.xml"};
    }

    /** One HTTP session for the whole test, seen by the actions both as a map and as the request's. */
    @Override
    protected void initSession(ActionContext context) {
        context.setSession(new SessionMap<String, Object>(request));
    }

    /**
     * The mock request is reused by every call, so earlier parameters are cleared first. params
     * holds name/value pairs, and an odd length throws at params[i + 1]. Results are not executed,
     * so execute returns only the result name.
     */
    protected ActionProxy prepare(String uri, String... params) {
        request.removeAllParameters();
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        proxy = getActionProxy(uri);
        proxy.setExecuteResult(false);
        // the filter puts the request's mapping in the context; the process actions read their namespace there
        proxy.getInvocation().getInvocationContext().put(ServletActionContext.ACTION_MAPPING, getActionMapping(uri));
        return proxy;
    }

    protected String run(String uri, String... params) throws Exception {
        return prepare(uri, params).execute();
    }
}
