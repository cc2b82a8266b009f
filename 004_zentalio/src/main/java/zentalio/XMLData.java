package zentalio;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLData {

	public Document fxmlDoc = null;
	
	public void cleanup()
	{
		if (fxmlDoc != null)
			fxmlDoc = null;
	}
	
	public boolean LoadResXML(String sLocation)
	{
		boolean bRetVal = true;
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		try
		{
			fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException x)
		{
			// parser does not support these features; keep its defaults
		}
		fact.setXIncludeAware(false);
		fact.setExpandEntityReferences(false);
		DocumentBuilder builder;
		try
		{
			builder = fact.newDocumentBuilder();
		}
		catch (ParserConfigurationException x)
		{
			return false;
		}
		try
		{
			fxmlDoc = builder.parse(sLocation);
		}
		catch (SAXException x)
		{
			bRetVal = false;
		}
		catch (IOException x)
		{
			bRetVal = false;
		}
		return bRetVal;
	}	
}
