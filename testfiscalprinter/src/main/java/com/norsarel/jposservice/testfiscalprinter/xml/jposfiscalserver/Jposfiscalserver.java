package com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A call sent to the socket server, for example:
 * <pre>
 * &lt;jposfiscalserver&gt;
 *   &lt;method&gt;PrintNormal&lt;/method&gt;
 *   &lt;params&gt;
 *     &lt;param name="Station" type="Integer"&gt;2&lt;/param&gt;
 *     &lt;param name="Data" type="String"&gt;first line
 * second line&lt;/param&gt;
 *   &lt;/params&gt;
 * &lt;/jposfiscalserver&gt;
 * </pre>
 */
@XmlRootElement(name = "jposfiscalserver")
@XmlType(propOrder = {"method", "params"})
@XmlAccessorType(XmlAccessType.FIELD)
public class Jposfiscalserver {

	private String method;
	private ParamsType params;

	public String getMethod() {
		return method;
	}

	public ParamsType getParams() {
		return params;
	}
}
