/*
 * Holds the settings and report catalogue for a client that talks to a report service over TCP.
 * ReadSettings fills the address, password, file names and report directory from one XML resource,
 * and ReadReportList appends ReportType entries, each with its parameter list, from another.
 * GetRepByName then looks those entries up by name. SendRecvReportInfo opens a new socket on each
 * call and runs a fixed exchange of length-prefixed UTF-8 strings through SendStr and ReadStr,
 * using the address last set by SetAddrInfo or ReadSettings. All of this state sits in shared
 * mutable fields, so lookups and network calls see only what earlier reads stored.
 */
package welderix;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DataManager
{
  /**
   * These are defaults; ReadSettings overwrites one only when its element and attribute are both
   * found, so any value not found keeps the default shown.
   */
  public String fsPWD = new String("");
  public String fsRepPath = new String("");
  public String fsStrings = new String("strings.xml");
  public String fsRepList = new String("reptypes.xml");
  public String fsDLL = new String("l");

  /**
   * Target host for SendRecvReportInfo; it stays empty until SetAddrInfo runs, either directly or
   * from ReadSettings.
   */
  private String fsAddr = new String("");
  private int   fnPort;

  static final String JAXP_SCHEMA_LANGUAGE = 
    "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  static final String W3C_XML_SCHEMA = 
    "http://www.w3.org/2001/XMLSchema";

  /**
   * The port starts at 2211, and ReadSettings also passes 2211, so only a direct SetAddrInfo call
   * can change it.
   */
  public DataManager ()
  {
    fnPort = 2211;
  }

  /**
   * Both values take effect on the next SendRecvReportInfo call, because each call opens its own
   * socket.
   */
  public final void SetAddrInfo( String theAddr, int thePort )
  {
    fsAddr = theAddr;
    fnPort = thePort;
    return;
  }

  /**
   * Inner class, so each instance is bound to the DataManager that created it; ReadReportList
   * fills in the names and the ordered parameter list.
   */
  public class ReportType
  {
    /**
     * Immutable once built: the constructor copies the three strings into final fields.
     */
    public class RepParam
    {
      public final String fsName;
      public final String fsShowName;
      public final String fsType;

      public RepParam( String sName, String sShowName, String sType )
      {
        fsName     = new String(sName);
        fsShowName = new String(sShowName);
        fsType     = new String(sType);
      };
    };

    public String fsShowName = new String("");
    public String fsName     = new String("");
    /**
     * Holds only RepParam objects in insertion order, which is what makes the cast in GetParam
     * hold.
     */
    private Vector farrRepParam = new Vector();

    public int GetParamCount()
    {
      return farrRepParam.size();
    };

    public void AddParam(String sName, String sShowName, String sType)
    {
      RepParam rp = new RepParam(sName, sShowName, sType);
      farrRepParam.addElement( rp );
    };

    /**
     * An index at or past the end gives null; a negative index goes to elementAt, which throws
     * ArrayIndexOutOfBoundsException.
     */
    public RepParam GetParam( int iIndex )
    {
      if (iIndex >= farrRepParam.size())
      {
        return null;
      };
      return (RepParam)farrRepParam.elementAt(iIndex);
    };
    
  };

  /**
   * ReadReportList only appends, so reading the same list twice leaves duplicates, and
   * GetRepByName then returns the first one.
   */
  public Vector farrReportType = new Vector();

  /**
   * Linear scan with equals; returns null when nothing matches, including for a null name.
   */
  public ReportType GetRepByName( String sName )
  {
    for( int i = 0; i < farrReportType.size(); i++ )
    {
      ReportType rt = (ReportType)farrReportType.elementAt(i);
      if ( rt.fsName.equals(sName) )
      {
        return rt;
      };
    };

    return null;
  };

  /**
   * Looks for the elements in a fixed order: RepGenAddr, Enter, Strings, RepList, DLL, RepPath.
   * When an element is missing the method returns at once, so that setting and every later one
   * keep their current values. Only the first occurrence of each tag is read. The finally block
   * runs cleanup on every exit, whether the load failed, an element was missing or an exception
   * was thrown.
   */
  public void ReadSettings(String sLocation)
  {
    XMLFile xmlDoc = new XMLFile();
    try
    {
      if (!xmlDoc.LoadResXML(sLocation))
      {
        return;  
      };

      NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("RepGenAddr");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      Node theNode = list.item(0);
      NamedNodeMap parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("Addr");
        if (theParNode != null)
        {
          // The port is set back to 2211 here, which discards any port given to an earlier
          // SetAddrInfo call.
          SetAddrInfo(theParNode.getNodeValue(), 2211);
        };
      };

      list = xmlDoc.fxmlDoc.getElementsByTagName("Enter");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      theNode = list.item(0);
      parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("PWD");
        if (theParNode != null)
        {
          fsPWD = theParNode.getNodeValue();
        };
      };

      list = xmlDoc.fxmlDoc.getElementsByTagName("Strings");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      theNode = list.item(0);
      parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("File");
        if (theParNode != null)
        {
          fsStrings = theParNode.getNodeValue();
        };
      };


      list = xmlDoc.fxmlDoc.getElementsByTagName("RepList");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      theNode = list.item(0);
      parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("File");
        if (theParNode != null)
        {
          fsRepList = theParNode.getNodeValue();
        };
      };

      list = xmlDoc.fxmlDoc.getElementsByTagName("DLL");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      theNode = list.item(0);
      parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("File");
        if (theParNode != null)
        {
          fsDLL = theParNode.getNodeValue();
        };
      };

      list = xmlDoc.fxmlDoc.getElementsByTagName("RepPath");
      if( list == null || list.getLength() == 0 )
      {
        return;
      };

      theNode = list.item(0);
      parmap = theNode.getAttributes();
      if (parmap.getLength() > 0)
      {
        Node theParNode = parmap.getNamedItem("Dir");
        if (theParNode != null)
        {
          fsRepPath = theParNode.getNodeValue();
        };
      };
    }
    finally
    {
      xmlDoc.cleanup();
      xmlDoc = null;
    };

    return;
  };

  /**
   * Adds one ReportType for each ReportType element whose first child is a text node. The children
   * are read by fixed position, not by name: 1 is RepName, 3 is RepShowName, 5 is RepParamNum, and
   * the parameters follow at 7, 9, 11 and so on. If a name at its position does not match, that
   * field keeps its default, which is an empty string or zero parameters.
   */
  public void ReadReportList(String sLocation)
  {
    XMLFile xmlDoc = new XMLFile();
    try
    {
      if (!xmlDoc.LoadResXML(sLocation))
      {
        return;  
      };

      NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("ReportType");
      // getLength is called without a null check, unlike the lists in ReadSettings.
      int n = list.getLength();
      if( n == 0 )
      {
        return;
      };

      for( int i = 0; i < n; i++ )
      {
        Node theNode = list.item(i);
        // element children sit at odd indexes, between whitespace text nodes
        if (theNode.getChildNodes().item(0).getNodeType() == Node.TEXT_NODE)
        {
          ReportType rt = new ReportType();

          Node theCurNode = theNode.getChildNodes().item(1);
          String str = theCurNode.getNodeName();
          if( str.equals("RepName") )
          {
            rt.fsName = theCurNode.getFirstChild().getNodeValue();
          };

          theCurNode = theNode.getChildNodes().item(3);
          str = theCurNode.getNodeName();
          if( str.equals("RepShowName") )
          {
            rt.fsShowName = theCurNode.getFirstChild().getNodeValue();
          };

          theCurNode = theNode.getChildNodes().item(5);
          str = theCurNode.getNodeName();
          int iParamNum = 0;
          if( str.equals("RepParamNum") )
          {
            str = theCurNode.getFirstChild().getNodeValue();
            // Text that is not a number throws NumberFormatException, which passes out of the
            // method after the finally cleanup. For "3", the loop below reads children 7, 9 and
            // 11.
            iParamNum = Integer.parseInt(str);
          };

          for(int k = 0; k < iParamNum; k++ )
          {
            theCurNode = theNode.getChildNodes().item(7 + k*2);
            NamedNodeMap parmap = theCurNode.getAttributes();
            // A parameter node with no attributes is skipped, so GetParamCount can end up lower
            // than RepParamNum. A single missing attribute becomes an empty string.
            if (parmap.getLength() > 0)
            {
              String sName = new String("");
              String sShowName = new String("");
              String sType = new String("");
              Node theParNode = parmap.getNamedItem("name");
              if (theParNode != null)
              {
                sName = theParNode.getNodeValue();
              };
              theParNode = parmap.getNamedItem("showname");
              if (theParNode != null)
              {
                sShowName = theParNode.getNodeValue();
              };
              theParNode = parmap.getNamedItem("type");
              if (theParNode != null)
              {
                sType = theParNode.getNodeValue();
              };

              rt.AddParam(sName, sShowName, sType);
            };
          };

          // The entry is added even when RepName was missing and fsName is still empty.
          farrReportType.addElement(rt);
        };
      };
    }
    finally
    {
      xmlDoc.cleanup();
      xmlDoc = null;
    };

    return;
  };

  /**
   * Sends "start", then sWhat, sName, sVal and sVal1, and expects the reply "read" after each one.
   * Any other reply closes the socket and returns "Read Data Error". Any exception returns "ERR "
   * followed by its message. Otherwise it sends "done" and returns the server's last reply, which
   * is an empty string if nothing could be read.
   */
  public String SendRecvReportInfo(String sWhat, String sName, String sVal, String sVal1)
  {
    String s =  new String( "start" );
    try
    {
      Socket socket = new Socket( fsAddr, fnPort );
      OutputStream os = socket.getOutputStream();
      InputStream is = socket.getInputStream();

      SendStr(os, s);
      s = ReadStr(is);
      if (!s.equals("read"))
      {
        is.close();
        os.close();
        socket.close();
        return new String("Read Data Error");
      };

      SendStr(os, sWhat);
      s = ReadStr(is);
      if (!s.equals("read"))
      {
        is.close();
        os.close();
        socket.close();
        return new String("Read Data Error");
      };

      SendStr(os, sName);
      s = ReadStr(is);
      if (!s.equals("read"))
      {
        is.close();
        os.close();
        socket.close();
        return new String("Read Data Error");
      };

      SendStr(os, sVal);
      s = ReadStr(is);
      if (!s.equals("read"))
      {
        is.close();
        os.close();
        socket.close();
        return new String("Read Data Error");
      };

      SendStr(os, sVal1);
      s = ReadStr(is);
      if (!s.equals("read"))
      {
        is.close();
        os.close();
        socket.close();
        return new String("Read Data Error");
      };


      // The reply to "done" becomes the return value whether or not it equals "done".
      SendStr(os, "done");
      s = ReadStr(is);
      if (!s.equals("done"))
      {
      };

      is.close();
      os.close();
      socket.close();
    }
    catch( SocketException e )
    {
      // SocketException has to come before Exception, because it is a subclass and the broader
      // catch would otherwise make this one unreachable.
      return new String( "ERR " + e.getMessage() );
    }
    catch( Exception e )
    {
      return new String( "ERR " + e.getMessage() );
    };

    return s;
  };

  // Sends a one-byte length prefix (the byte count, at most 255) followed by the string bytes
  private int SendStr( OutputStream os, String s )
  {
    // Text longer than 255 bytes is cut to 255 bytes, which can split a multi-byte UTF-8
    // character. It returns -2 on any exception and 0 otherwise, and the callers shown do not
    // check the result.
    try
    {
      byte[] btText = s.getBytes( "utf-8" );
      byte[] btLen = new byte[1];
      // A length of 255 is stored as the signed byte -1, so the mask on the next write turns it
      // back into 255.
      btLen[0] = (byte)Math.min( btText.length, 255 );
      os.write(btLen, 0, 1);
      os.write( btText, 0, btLen[0] & 0xFF );
    }
    catch( Exception e )
    {
      return -2;
    };
    return 0;
  };

  /**
   * Returns an empty string when the stream has ended (read returns -1) or when any exception
   * occurs, so callers cannot tell an empty message from a failure.
   */
  private String ReadStr( InputStream is )
  {
    byte[] btBuff = new byte[1];
    String s = "";
    try
    {
      int len = is.read( btBuff, 0, 1 );
      if (len == 1)
      {
        // as many bytes as the length byte counts
        btBuff = is.readNBytes( btBuff[0] & 0xFF );
        s = new String( btBuff, "utf-8" );
      };
    }
    catch( Exception e )
    {
    };

    return s;
  };
};
