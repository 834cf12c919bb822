package com.renlalio.metrica.alarms.alarmmanager.common;

import com.renlalio.metrica.alarms.alarmxml.ObjectFactory;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes alarm template documents with JAXB, and parses XML text to DOM documents.
 */
public class XMLUtilities
{
	private static JAXBContext _context;

	public static ObjectFactory getDocumentObjectFactory() throws JAXBException
	{
		return new ObjectFactory();
	}

	/**
	 * Turns XML text into the document object of its root element.
	 */
	public static Object unmarshall(String xml)
	{
		try
		{
			return getContext().createUnmarshaller().unmarshal(new StringReader(xml));
		}
		catch (JAXBException ex)
		{
			throw new MetricaSystemException("Failed to unmarshall XML", ex);
		}
	}

	/**
	 * Turns a document object into XML text.
	 */
	public static String marshall(Object document)
	{
		try
		{
			StringWriter writer = new StringWriter();
			Marshaller marshaller = getContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(document, writer);
			return writer.toString();
		}
		catch (JAXBException ex)
		{
			throw new MetricaSystemException("Failed to marshall XML", ex);
		}
	}

	/**
	 * Parses XML text to a DOM document. When validating, a document that breaks its DTD is
	 * refused.
	 */
	public static Document parseXmlFile(String xml, boolean validating)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()
			{
				public void error(SAXParseException ex) throws SAXException
				{
					throw ex;
				}
			});
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch (ParserConfigurationException | SAXException | IOException ex)
		{
			throw new MetricaSystemException("Failed to parse XML", ex);
		}
	}

	private static synchronized JAXBContext getContext() throws JAXBException
	{
		if (null == _context)
		{
			_context = JAXBContext.newInstance(ObjectFactory.class);
		}
		return _context;
	}
}
