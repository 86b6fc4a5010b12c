/*
 * Converts between XML and JAXB object trees, both from a file or string and to a string. Each
 * call builds a new JAXBContext from the package of the given class, so that package must hold the
 * JAXB binding information. Reads go through a StAX reader that has external entity support
 * switched off. Any JAXB or stream error is logged, and the method returns null.
 */
package com.norsarel.jposservice.testfiscalprinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * <p/>
 * XmlFactory is a final class utility to marshall and unmarshall a root object
 * from/to an XML, according to a generic class schema declared in the root
 * object's package.
 */
public final class XMLFactory {
	/**
	 * Messages are logged under the FiscalTransactionTotalsHelper class name.
	 */
	private static Logger logger = Logger
			.getLogger(FiscalTransactionTotalsHelper.class.getName());

	private XMLFactory() {
		// this class cannot be instanciated
	}

	// input factory that does not resolve external entities
	private static XMLInputFactory createInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Turning this off stops the reader from resolving entities that refer to outside
		// resources.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}

	public static Object unmarshallFromFile(Class<?> className, String xmlFileName) {

		try {
			File f = new File(xmlFileName);
			JAXBContext context = JAXBContext
					.newInstance(className.getPackage().getName());
			Unmarshaller unmarshaller = context.createUnmarshaller();

			// A missing or unreadable file shows up as an exception, which is logged and turns
			// into a null result.
			return unmarshaller.unmarshal(createInputFactory().createXMLStreamReader(new StreamSource(f)));

		} catch (JAXBException | XMLStreamException e) {
			logger.error(e.toString());
			return null;
		}
	}

	public static Object unmarshallFromString(Class<?> className, String xmlString) {

		try {
			JAXBContext context = JAXBContext
					.newInstance(className.getPackage().getName());
			Unmarshaller unmarshaller = context.createUnmarshaller();

			// The string is encoded as UTF-8 bytes, so an encoding in its XML declaration other
			// than UTF-8 would not match those bytes.
			return unmarshaller.unmarshal(createInputFactory().createXMLStreamReader(new ByteArrayInputStream(xmlString
					.getBytes(StandardCharsets.UTF_8))));

		} catch (JAXBException | XMLStreamException e) {
			logger.error(e.toString());
			return null;
		}
	}

	public static String marshallToString(Class<?> className, Object root) {

		try {
			JAXBContext context = JAXBContext
					.newInstance(className.getPackage().getName());
			Marshaller marshaller = context.createMarshaller();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			marshaller.marshal(root, output);

			// The JAXB marshaller writes UTF-8 by default, which matches the charset used to
			// decode the output here.
			return output.toString(StandardCharsets.UTF_8);

		} catch (JAXBException e) {
			logger.error(e.toString());
			return null;
		}
	}
}
