/*
 * Parses an XML file from disk into a DOM document kept in a public field and reports success as a
 * boolean, while cleanup drops that reference.
 */
package welderix;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XMLFile {
    
    /**
     * Keeps the last successful parse, because a failed parse never reaches the assignment and
     * leaves the earlier document in place.
     */
    public Document fxmlDoc;
   
    public void cleanup() {
        if (fxmlDoc != null) {
            fxmlDoc = null;
        }
    }

    public boolean LoadResXML(String sLocation) {        
        boolean bRetVal = true;
        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        try {
            // keep external entities and DTDs from being resolved
            fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder = fact.newDocumentBuilder();
        }
        catch (ParserConfigurationException x) {
            // Reached when the parser implementation rejects one of the features, so no parse is
            // attempted and fxmlDoc is unchanged.
            return false;
        }

        try {
            fxmlDoc = builder.parse(new FileInputStream( sLocation ) );
        }
        catch (SAXException x) {
            // Malformed XML and missing or unreadable files both yield false, so callers cannot
            // tell them apart.
            bRetVal = false;
        }
        catch (IOException x) {
            bRetVal = false;
        }
        return bRetVal;
    }    
}
