/*
 * Fetches an XML document from a URL and parses it into fxmlDoc, either by reading the address
 * directly or by posting form fields and parsing the reply. A false return means the parser could
 * not be built or the fetch or parse failed. In that case fxmlDoc keeps whatever it held before.
 */
package zentalio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		return LoadResXML(sLocation, null);
	}

	// sBody: form fields posted to sLocation, kept out of the address; null reads the address
	public boolean LoadResXML(String sLocation, String sBody)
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
			if (sBody == null)
				fxmlDoc = builder.parse(sLocation);
			else
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(sLocation).openConnection();
				// setDoOutput makes HttpURLConnection send a POST. The body is written in UTF-8 to
				// match the declared charset.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				try (OutputStream os = conn.getOutputStream())
				{
					os.write(sBody.getBytes("utf-8"));
				}
				// getInputStream sends the request and reads the reply. An HTTP error status comes
				// back as an IOException, so the method returns false.
				fxmlDoc = builder.parse(conn.getInputStream());
			}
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
