package welderix;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XMLFile
{
	public Document fxmlDoc = null; 	// xml-документ

	public void cleanup ()
	{
		if (fxmlDoc != null)
		{
			fxmlDoc = null;
		}
	}

	public boolean LoadResXML (String sLocation)
	{
// Use static newInstance method to get a DocumentBuilderFactory
		boolean bRetVal = true;
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance(); 
		DocumentBuilder builder;
		
		// disable loading of external entities where the parser supports it
		try
		{
			fact.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			fact.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			fact.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException x)
		{
		}
		fact.setExpandEntityReferences (false);
		
		try
		{
			builder = fact.newDocumentBuilder();
		} 
		catch (ParserConfigurationException x)
		{
// Document build could not be created
			return false;
		}

		try
		{
			fxmlDoc = builder.parse (new FileInputStream(sLocation));
		}
		catch (SAXException x)
		{
// XML document is not well formed
			bRetVal = false;

		} 
		catch (IOException x)
		{
// Error opening XML document file
			bRetVal = false;
		}
			   
		return bRetVal;
	}
}
