package com.norsarel.jposservice.utils;

import java.io.Serializable;

/**
 * A BridgePOSPrinter method call sent inside a text line: the bridge buffers it and invokes it by
 * reflection when a "setPrinterState" one arrives.
 */
public class BridgePrintNormalParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class InnerParameter implements Serializable {

		private static final long serialVersionUID = 1L;

		public Class type;
		public Object value;

		public InnerParameter(Class type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	private String methodName;
	private InnerParameter[] param;

	public BridgePrintNormalParam(String methodName, InnerParameter... param) {
		this.methodName = methodName;
		this.param = param;
	}

	public String getMethodName() {
		return methodName;
	}

	public InnerParameter[] getParam() {
		return param;
	}
}
