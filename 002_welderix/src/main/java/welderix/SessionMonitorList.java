/*
 * Keeps, for one HTTP session, pairs of monitor ID and server number, and when the servlet
 * container unbinds this object from the session it hands each stored ID back to the shared
 * Monitor through FreeMonitor. fMonitor must be assigned before unbinding if any server was added.
 */
package welderix;

import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionMonitorList implements HttpSessionBindingListener {
    
    public class ServItem {
        
        public int fiID = 0;
        public String fsServNo = null;
        
        public ServItem(int iID, String sServNo ) {
            fiID = iID;
            // Copying the string throws NullPointerException when sServNo is null, so a null never
            // reaches the list.
            fsServNo = new String(sServNo);
        }
        
    }
    
    public Vector<ServItem> farrServers = new Vector();
    public Monitor fMonitor = null;

    public void valueBound(HttpSessionBindingEvent event) {
    }

    // the session ends (logout or timeout): its monitors are freed
    public void valueUnbound(HttpSessionBindingEvent event) {
        for (ServItem si : farrServers)
            fMonitor.FreeMonitor(si.fiID);
    }
    
    public ServItem addServer(int iID, String sServNo) {
        
       farrServers.addElement(new ServItem( iID,  sServNo));
       // Returns the element just appended at the last index, so the caller gets the same object
       // the list holds.
       return farrServers.get(farrServers.size() - 1);
       
    }
    
    /**
     * Scans in insertion order, so with duplicate server numbers the first added wins; returns 0
     * when nothing matches.
     */
    public int getServerID(String sServNo) {
        
        for(int i = 0; i < farrServers.size(); i++) {
            ServItem si = farrServers.get(i);
            if(si.fsServNo.equals(sServNo))
                return si.fiID;
        }
        return 0;
    }
    
}
