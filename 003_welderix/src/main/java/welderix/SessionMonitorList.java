/*
 * Records the servers a session uses, each as a numeric ID paired with a server-number string.
 * Because it is a session binding listener, removing it from a session frees every stored ID
 * through fMonitor. fMonitor must therefore be set before unbinding.
 */
package welderix;

import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionMonitorList implements HttpSessionBindingListener
{
	public class ServItem
	{
		public int fiID;
		public String fsServNo;
		public ServItem (int iID, String sServNo)
		{
			fiID = iID;
			fsServNo = new String (sServNo);
		}
	}
	
	public Vector farrServers;
	public Monitor fMonitor = null;
	
	public SessionMonitorList ()
	{
		farrServers = new Vector();
	}
	
	public ServItem addServer (int iID, String sServNo)
	{
		farrServers.addElement (new ServItem(iID,sServNo));
		// Returns the entry just appended, which is the last element.
		return (ServItem) farrServers.get (farrServers.size () - 1);
	}
	
	public int getServerID (String sServNo)
	{
		for (int i=0; i < farrServers.size (); i++)
		{
			SessionMonitorList.ServItem si = (SessionMonitorList.ServItem) farrServers.get (i);
			if (si.fsServNo.equals (sServNo))
				return si.fiID;
		}
		
		// A server number that is not found gives 0, which looks the same as an entry whose stored
		// ID is 0.
		return 0;
	}
	
	public void valueBound (HttpSessionBindingEvent event)
	{
	}
	
	// the session ends: its monitors are freed
	public void valueUnbound (HttpSessionBindingEvent event)
	{
		// Frees every stored ID in insertion order, including duplicates.
		for (int i=0; i < farrServers.size (); i++)
			fMonitor.FreeMonitor (((SessionMonitorList.ServItem) farrServers.get (i)).fiID);
	}
}
