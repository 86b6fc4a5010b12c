/*
 * Stand-in for the receipt printer, a device: a plain JavaPOS POSPrinter service and its factory.
 * It keeps the properties set on it and answers getters from them (or from fixed defaults), is
 * always idle, and writes every other call it gets as one line, "method arg arg ...", to the file
 * named by its entry's "outputFile" prop (default posprinter.txt), ESC shown as "ESC" and line
 * feeds as "\n".
 */
package posprinterstub;

import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.POSPrinterService115;

public class POSPrinterStandIn implements JposServiceInstanceFactory, InvocationHandler {

	private final Map<String, Object> properties = new HashMap<String, Object>();
	private String outputFile = "posprinter.txt";

	public POSPrinterStandIn() {
		properties.put("State", JposConst.JPOS_S_IDLE);
		properties.put("DeviceServiceVersion", 1015000);
		properties.put("PowerState", JposConst.JPOS_PS_ONLINE);
		properties.put("CapRecPresent", true);
		properties.put("CapJrnPresent", true);
		properties.put("CapSlpPresent", true);
		properties.put("CapRecBarCode", true);
		properties.put("MapMode", POSPrinterConst.PTR_MM_DOTS);
		properties.put("RecLineChars", 42);
		properties.put("JrnLineChars", 42);
		properties.put("SlpLineChars", 60);
		properties.put("RecLineSpacing", 30);
		properties.put("RecLineHeight", 24);
		properties.put("RecLineWidth", 512);
		properties.put("PageModeArea", "512,1000");
	}

	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		POSPrinterStandIn printer = new POSPrinterStandIn();
		if (entry.hasPropertyWithName("outputFile"))
			printer.outputFile = entry.getPropertyValue("outputFile").toString();
		return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { POSPrinterService115.class, JposServiceInstance.class }, printer);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		String name = method.getName();
		if (name.startsWith("get") && (args == null || args.length == 0)) {
			Object value = properties.get(name.substring(3));
			if (value != null)
				return value;
			Class<?> type = method.getReturnType();
			return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == String.class ? "" : null;
		}
		if (name.startsWith("set") && args != null && args.length == 1)
			properties.put(name.substring(3), args[0]);
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args == null ? new Object[0] : args)
			line.append(' ').append(arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
		FileWriter out = new FileWriter(outputFile, true);
		out.write(line.toString().replace("\u001b", "ESC").replace("\n", "\\n") + System.lineSeparator());
		out.close();
		return null;
	}
}
