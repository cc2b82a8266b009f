/*
 * Base for request handlers that share a DataManager and Monitor: the constructor loads resource
 * strings from the data directory, subclasses supply doGet, and TestPWD checks a user name and
 * password against the USER elements of monclnts.xml in that same directory. TestPWD parses the
 * file again on every call and answers false on any read or parse failure.
 */
package welderix;

import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class WebMonMobile {
    
    protected DataManager fDM;
    protected Monitor fMonitor;
    protected ResStrings fResStrings;
    
    public WebMonMobile(DataManager DM, Monitor Monitor) {
        fDM = DM;
        fMonitor = Monitor;
        fResStrings = new ResStrings();
        fResStrings.LoadRes( fDM.fsDataDir + fDM.fsStrings );
    }

    public abstract void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
        
    boolean TestPWD(String sID, String sPWD, HttpServletRequest request)  {
        DocumentBuilderFactory fact;
        DocumentBuilder builder;
        Document xmlDoc;
     
        String sLocation = fDM.fsDataDir;
        // An empty data directory yields false before any file access.
        if( sLocation.length() == 0 )
            return false;
        // Adds a separator only when missing, so "data" and "data/" both become
        // "data/monclnts.xml" on a slash-separated system.
        if(sLocation.charAt(sLocation.length() - 1) != java.io.File.separatorChar)
            sLocation += java.io.File.separatorChar;
        sLocation += "monclnts.xml";
       // Reading user credentials from the client XML config file
        fact = DocumentBuilderFactory.newInstance();
        try {
            // Both features are set on the factory before newDocumentBuilder, so the builder
            // created from it does not load external general or parameter entities.
            fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder = fact.newDocumentBuilder();
            xmlDoc = null;
            try{
                xmlDoc = builder.parse(new FileInputStream(sLocation));
            } 
            catch(SAXException x)
            {
                return false;
            }
            catch(IOException x) 
            {   
                return false;
            }
        } catch(ParserConfigurationException x) {
            return false;
        }
        
        Node theNode;
        Node theParNode;
        
        NodeList list = xmlDoc.getElementsByTagName("USER");
        // A file without any USER element rejects every login.
        if( (list == null) || (list.getLength() == 0))
            return false;
        // Checks every USER element in document order; the first one whose UN equals sID and whose
        // PWD equals sPWD gives true, and a name match with a wrong password keeps the loop going,
        // so a later entry with the same name can still succeed.
        for(int i = 0; i < list.getLength(); i++) {
            theNode = list.item(i);
            if(theNode.getAttributes().getLength() > 0) {
                theParNode = theNode.getAttributes().getNamedItem("UN");
                if(theParNode != null) {
                    // compareTo throws NullPointerException when sID is null and some USER has a
                    // UN attribute.
                    if(theParNode.getNodeValue().compareTo(sID) == 0) {
                        theParNode = theNode.getAttributes().getNamedItem("PWD");
                        if(theParNode != null) {
                            if(theParNode.getNodeValue().equals(sPWD)) 
                                return true;
                        }
                    }
                }
            }
        }
       return false;
   }
    
}
