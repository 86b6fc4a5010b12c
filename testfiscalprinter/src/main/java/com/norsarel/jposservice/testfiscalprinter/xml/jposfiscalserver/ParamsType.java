package com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The parameters of a call, in the order of the method's arguments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParamsType {

	private List<Param> param = new ArrayList<Param>();

	/**
	 * @return the live list of parameters
	 */
	public List<Param> getParam() {
		return param;
	}
}
