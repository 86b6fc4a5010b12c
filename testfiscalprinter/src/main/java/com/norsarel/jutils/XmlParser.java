package com.norsarel.jutils;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.apache.log4j.Logger;

/**
 * Reads an XML text into its JAXB object.
 */
public final class XmlParser {
	private static Logger logger = Logger.getLogger(XmlParser.class.getName());

	private XmlParser() {
	}

	/**
	 * @param className the JAXB class of the root element
	 * @param xml the XML text
	 * @param strict when true, an error that JAXB would otherwise skip (an unknown element, a value
	 *            that does not convert) makes the XML invalid as well
	 * @return the root object, or null when the XML is invalid
	 */
	public static Object unmarshall(Class<?> className, String xml, boolean strict) {
		try {
			JAXBContext context = JAXBContext.newInstance(className);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			if (strict) {
				unmarshaller.setEventHandler(new ValidationEventHandler() {
					public boolean handleEvent(ValidationEvent event) {
						return event.getSeverity() == ValidationEvent.WARNING;
					}
				});
			}
			return unmarshaller.unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			logger.error(e.toString());
			return null;
		}
	}
}
