package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService115;
import posprinterstub.POSPrinterStandIn;

/**
 * The POSPrinter stand-in, registered as "FailingPrinter", whose next printNormal calls fail with
 * receipt paper empty (114, 203), and whose state is the given one when that is not 0.
 */
public class FailingPrinter implements JposServiceInstanceFactory, InvocationHandler {

	/**
	 * Number of coming printNormal calls to fail; each failure uses one, so 1 fails the first call
	 * and lets the retry through.
	 */
	static int failures;
	static int state;
	/**
	 * The callbacks of the latest open, kept so that a test can fire events as if the printer had
	 * sent them.
	 */
	static EventCallbacks callbacks;
	private Object printer;

	static void register() {
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		SimpleEntry entry = new SimpleEntry(registry.getRegPopulator());
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, "FailingPrinter");
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, FailingPrinter.class.getName());
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, FailingPrinter.class.getName());
		// The same file the other tests' printer writes, so printed() reads it unchanged.
		entry.addProperty("outputFile", BridgeTestSupport.OUTPUT.getPath());
		registry.addJposEntry(entry);
	}

	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		FailingPrinter handler = new FailingPrinter();
		handler.printer = new POSPrinterStandIn().createInstance(logicalName, entry);
		// The proxy exposes the POSPrinter 1.15 service interface and JposServiceInstance, and
		// sends every call to invoke.
		return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { POSPrinterService115.class, JposServiceInstance.class }, handler);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// In the JavaPOS open(logicalName, callbacks) call, the callbacks are the second argument.
		if (method.getName().equals("open"))
			callbacks = (EventCallbacks) args[1];
		if (method.getName().equals("getState") && state != 0)
			return state;
		if (method.getName().equals("printNormal") && failures > 0) {
			failures--;
			throw new JposException(114, 203);
		}
		try {
			return method.invoke(printer, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
