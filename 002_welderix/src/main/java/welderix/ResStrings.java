/*
 * Maps resource names to display strings read from RS elements of an XML file. GetResStr returns
 * the name itself when no entry matches, so lookups before LoadRes, or after a failed load, yield
 * the key unchanged.
 */
package welderix;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResStrings {

    private class ResStr{
        public String fsName;
        public String fsShowName;

        public ResStr(String sName, String sShowName) {
            
            fsName = new String(sName);
            fsShowName = new String(sShowName);

        }        
    }

    /**
     * Kept in load order with duplicates allowed; the first matching entry wins in GetResStr.
     */
    private Vector<ResStr> farrResStrs = new Vector(); 

    /**
     * Linear, case-sensitive search; e.g. with an entry Name="OK" Value="Accept", "OK" returns
     * "Accept" while "ok" returns "ok".
     */
    public String GetResStr(String Name) {
        ResStr rs;
        String sRetVal = new String(Name);
        
        for(int i = 0, iCount = farrResStrs.size(); i < iCount; i++) {
            rs = farrResStrs.get(i);
            if(rs.fsName.equals(Name) ) {
                sRetVal = rs.fsShowName;
                break;
            }
        }
        return sRetVal;
    }
    
    
    /**
     * Does nothing if loading fails or no RS element exists; each call appends, so reloading
     * duplicates entries.
     */
    public void LoadRes(String sLocation) {

        XMLFile xmlResStrDoc = new XMLFile();
        if(xmlResStrDoc.LoadResXML(sLocation)) {
            NodeList list = xmlResStrDoc.fxmlDoc.getElementsByTagName("RS");
            if( (list == null) || (list.getLength() == 0))
                return;

            Node theParNode;
            int iCount = list.getLength();

            for(int i = 0; i < iCount; i++) {
                NamedNodeMap parmap = list.item(i).getAttributes();
                String sName = "";
                String sShowName = "";

                theParNode = parmap.getNamedItem("Name");
                if(theParNode != null)
                    sName = theParNode.getNodeValue();

                theParNode = parmap.getNamedItem("Value");
                if(theParNode != null)
                    sShowName = theParNode.getNodeValue();

                // Entries with an empty or missing Name or Value are dropped.
                if( (sName.length() > 0) && (sShowName.length() > 0) ) {
                    ResStr rs = new ResStr(sName,sShowName);
                    farrResStrs.addElement(rs);
                }
            }
        }
        
        xmlResStrDoc = null;
    }
    
}
