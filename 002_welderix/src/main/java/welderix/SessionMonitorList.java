package welderix;

import java.util.Vector;

public class SessionMonitorList {
    
    public class ServItem {
        
        public int fiID = 0;
        public String fsServNo = null;
        
        public ServItem(int iID, String sServNo ) {
            fiID = iID;
            fsServNo = new String(sServNo);
        }
        
    }
    
    public Vector<ServItem> farrServers = new Vector();
    
    public ServItem addServer(int iID, String sServNo) {
        
       farrServers.addElement(new ServItem( iID,  sServNo));
       return farrServers.get(farrServers.size() - 1);
       
    }
    
    public int getServerID(String sServNo) {
        
        for(int i = 0; i < farrServers.size(); i++) {
            ServItem si = farrServers.get(i);
            if(si.fsServNo.equals(sServNo))
                return si.fiID;
        }
        return 0;
    }
    
}
