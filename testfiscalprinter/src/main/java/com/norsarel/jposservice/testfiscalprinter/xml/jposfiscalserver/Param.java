package com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * One parameter: its name and type as attributes, its value as the element's text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Param {

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String type;
	@XmlValue
	private String value;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
