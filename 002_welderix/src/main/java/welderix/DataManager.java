/*
 * Loads connection and file settings and a catalogue of report types from XML, then exchanges
 * short length-prefixed text messages with a report server over TCP. ReadSettings sets the server
 * address, which SendRecvReportInfo uses, along with the file names and directories that the other
 * setting fields hold. ReadReportList fills farrReportType, which GetRepByName searches by report
 * name. Each ReportType owns an ordered list of RepParam entries that keeps document order. Every
 * server call opens its own socket, runs a fixed handshake through SendStr and ReadStr, and closes
 * the socket again.
 */
package welderix;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
This is DataManager class. It used to request data and manage data in other classes. 
 */
public final class DataManager {

    static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * Empty until ReadSettings finds a PWD attribute on the first Enter element.
     */
    public String fsPWD = "";
    public String fsRepPath = "";
    /**
     * The defaults on these fields stay in place whenever ReadSettings stops before reaching the
     * matching element.
     */
    public String fsStrings = "strings.xml";        // file with strings
    public String fsRepList = "reptypes.xml";        // file with report types list
    public String fsDLL     = "l"; // file with DLL

    public String fsDataDir = "";                   // directory with data

    /**
     * Empty until SetAddrInfo runs, which ReadSettings does only when a RepGenAddr element with an
     * Addr attribute is present.
     */
    private String fsAddr = "";                     // host
    private int fnPort;                             // port
    // type of report
    public class ReportType {
        // param for report
        public class RepParam {

            /**
             * The three values are fixed at construction; ReadReportList fills them from the name,
             * showname and type attributes and uses an empty string for any attribute that is
             * absent.
             */
            public final String fsName;
            public final String fsShowName;
            public final String fsType;

            public RepParam(String sName, String sShowName, String sType) {
                fsName = new String(sName);
                fsShowName = new String(sShowName);
                fsType = new String(sType);
            }
        }
        /**
         * Both names start empty and keep that value when the matching child element is not in its
         * expected position.
         */
        public String fsShowName = ""; // Name in Menu
        public String fsName = ""; // Name of report

        // array of param for this report
        private Vector<RepParam> farrRepParam;

        /**
         * The parameter list starts empty, so GetParamCount is 0 until AddParam is called.
         */
        public ReportType() {
            farrRepParam = new Vector<RepParam>();
        }

        public int GetParamCount() {
            return farrRepParam.size();
        }

        /**
         * Parameters are appended in call order, so GetParam(0) returns the first one added.
         */
        public void AddParam(String sName, String sShowName, String sType) {
            RepParam rp = new RepParam(sName, sShowName, sType);
            farrRepParam.addElement(rp);
        }

        /**
         * Returns null for an index at or past the end; a negative index reaches Vector.elementAt,
         * which throws ArrayIndexOutOfBoundsException.
         */
        public RepParam GetParam(int iIndex) {
            if (iIndex >= farrRepParam.size()) {
                return null;
            }
            return farrRepParam.elementAt(iIndex);
        }
    }

// array of report type. It's depend on reptypes.xml file.
    public Vector<ReportType> farrReportType = new Vector<ReportType>();

    /**
     * Linear scan that returns the first report whose fsName equals sName exactly, or null when
     * there is none; a null sName never matches.
     */
    public ReportType GetRepByName(String sName) {
        Iterator iter = farrReportType.iterator();
        while (iter.hasNext()) {
            ReportType rt = (ReportType) iter.next();
            if (rt.fsName.equals(sName)) {
                return rt;
            }
        }
        return null;
    }

    /**
     * Reads the settings elements in a fixed order: RepGenAddr, Enter, Strings, RepList, DLL,
     * RepPath, DataDir. For each tag only the first occurrence is used. If a tag is missing, the
     * method returns at once and every later field keeps its current value.
     */
    public void ReadSettings(String sLocation) {
        XMLFile xmlDoc = new XMLFile();

        try {
            // A load failure leaves every field unchanged.
            if (!xmlDoc.LoadResXML(sLocation)) {
                return;
            }

            NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("RepGenAddr");
            if (list == null || list.getLength() == 0) {
                return;
            }

            Node theNode = list.item(0);
            NamedNodeMap parmap = theNode.getAttributes();

            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("Addr");
                if (theParNode != null) {
                    // The port is always reset to 2211 here, because the settings file only
                    // supplies the host.
                    SetAddrInfo(theParNode.getNodeValue(), 2211);
                }
            }

            // A RepGenAddr element without attributes does not stop reading; only an absent
            // element ends the method early.
            list = xmlDoc.fxmlDoc.getElementsByTagName("Enter");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("PWD");
                if (theParNode != null) {
                    fsPWD = theParNode.getNodeValue();
                }
            }

            list = xmlDoc.fxmlDoc.getElementsByTagName("Strings");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("File");
                if (theParNode != null) {
                    fsStrings = theParNode.getNodeValue();
                }
            }

            list = xmlDoc.fxmlDoc.getElementsByTagName("RepList");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("File");
                if (theParNode != null) {
                    fsRepList = theParNode.getNodeValue();
                }
            }

            list = xmlDoc.fxmlDoc.getElementsByTagName("DLL");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("File");
                if (theParNode != null) {
                    fsDLL = theParNode.getNodeValue();
                }
            }

            list = xmlDoc.fxmlDoc.getElementsByTagName("RepPath");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("Dir");
                if (theParNode != null) {
                    fsRepPath = theParNode.getNodeValue();
                }
            }

            list = xmlDoc.fxmlDoc.getElementsByTagName("DataDir");
            if (list == null || list.getLength() == 0) {
                return;
            }

            theNode = list.item(0);
            parmap = theNode.getAttributes();
            if (parmap.getLength() > 0) {
                Node theParNode = parmap.getNamedItem("Dir");
                if (theParNode != null) {
                    fsDataDir = theParNode.getNodeValue();
                }
            }

        } finally {
            // Runs on early returns and on exceptions alike, so the parsed document is always
            // released.
            xmlDoc.cleanup();
            xmlDoc = null;
        }

    }

    /**
     * Appends one ReportType for each qualifying ReportType element, without clearing earlier
     * entries; calling this twice therefore lists every report twice.
     */
    public void ReadReportList(String sLocation) {
        XMLFile xmlDoc = new XMLFile();
        try {
            if (!xmlDoc.LoadResXML(sLocation)) {
                return;
            }
            // An empty list returns before the loop, although the loop would also run zero times.
            NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("ReportType");
            int n = list.getLength();
            if (n == 0) {
                return;
            }
            for (int i = 0; i < n; i++) {
                Node theNode = list.item(i);
                // Only elements whose first child is a text node are read, which matches indented
                // XML where whitespace comes before each child element.
                if (theNode.getChildNodes().item(0).getNodeType() == Node.TEXT_NODE) {
                    ReportType rt = new ReportType();
                    // even child indexes are whitespace text nodes
                    Node theCurNode = theNode.getChildNodes().item(1);
                    String sNodeName = theCurNode.getNodeName();
                    if (sNodeName.equals("RepName")) {
                        rt.fsName = theCurNode.getFirstChild().getNodeValue();
                    }
                    // Element children sit at odd indexes: RepName at 1, RepShowName at 3 and
                    // RepParamNum at 5. A child at the wrong index is skipped by the name check,
                    // and its field keeps its default.
                    theCurNode = theNode.getChildNodes().item(3);
                    sNodeName = theCurNode.getNodeName();
                    if (sNodeName.equals("RepShowName")) {
                        rt.fsShowName = theCurNode.getFirstChild().getNodeValue();
                    }
                    theCurNode = theNode.getChildNodes().item(5);
                    sNodeName = theCurNode.getNodeName();
                    int iParamNum = 0;
                    if (sNodeName.equals("RepParamNum")) {
                        sNodeName = theCurNode.getFirstChild().getNodeValue();
                        // A non-numeric count throws NumberFormatException, which is not caught
                        // and leaves this method after cleanup.
                        iParamNum = Integer.parseInt(sNodeName);
                    }

                    for (int k = 0; k < iParamNum; k++) {
                        // Parameter elements follow at 7, 9, 11 and so on. For example, k = 2
                        // reads child 11, the third parameter.
                        theCurNode = theNode.getChildNodes().item(7 + k * 2);
                        NamedNodeMap parmap = theCurNode.getAttributes();
                        // A parameter element with no attributes adds nothing, so GetParamCount
                        // can end up smaller than RepParamNum.
                        if (parmap.getLength() > 0) {
                            String sName = new String("");
                            String sShowName = new String("");
                            String sType = new String("");

                            Node theParNode = parmap.getNamedItem("name");
                            if (theParNode != null) {
                                sName = theParNode.getNodeValue();
                            }

                            theParNode = parmap.getNamedItem("showname");
                            if (theParNode != null) {
                                sShowName = theParNode.getNodeValue();
                            }

                            theParNode = parmap.getNamedItem("type");
                            if (theParNode != null) {
                                sType = theParNode.getNodeValue();
                            }
                            rt.AddParam(sName, sShowName, sType);
                        }
                    }
                    farrReportType.addElement(rt);
                }
            }
        } finally {
            xmlDoc.cleanup();
            xmlDoc = null;
        }

    }

    /**
     * Handshake: send "start", then sWhat, sName, sVal and sVal1, and expect "read" back after
     * each. Then send "done" and return whatever the server answers to it. Any other
     * acknowledgement returns "Read Data Error"; an exception returns "ERR " followed by its
     * message.
     */
    public String SendRecvReportInfo(String sWhat,
            String sName,
            String sVal,
            String sVal1) {
        // The initial value doubles as the first message sent.
        String sReply = "start";
        try {
            Socket socket = new Socket(fsAddr, fnPort);
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();

            // ReadStr returns an empty string when the server closes the stream, which fails the
            // "read" check below.
            SendStr(os, sReply);
            sReply = ReadStr(is);
            if (!sReply.equals("read")) {
                is.close();
                os.close();
                socket.close();
                return new String("Read Data Error");
            }

            SendStr(os, sWhat);
            sReply = ReadStr(is);
            if (!sReply.equals("read")) {
                is.close();
                os.close();
                socket.close();
                return new String("Read Data Error");
            }

            SendStr(os, sName);
            sReply = ReadStr(is);
            if (!sReply.equals("read")) {
                is.close();
                os.close();
                socket.close();
                return new String("Read Data Error");
            }

            SendStr(os, sVal);
            sReply = ReadStr(is);
            if (!sReply.equals("read")) {
                is.close();
                os.close();
                socket.close();
                return new String("Read Data Error");
            }

            SendStr(os, sVal1);
            sReply = ReadStr(is);
            if (!sReply.equals("read")) {
                is.close();
                os.close();
                socket.close();
                return new String("Read Data Error");
            }

            // The reply to "done" is not checked; it becomes the result, even if it is empty.
            SendStr(os, "done");
            sReply = ReadStr(is);

            is.close();
            os.close();
            socket.close();
        } catch (SocketException e) {
            return new String("ERR " + e.getMessage());
        } catch (Exception e) {
            return new String("ERR " + e.getMessage());
        }
        // Reached only after the full exchange, so sReply holds the server's answer to "done".
        return sReply;
    }

    /**
     * Writes one unsigned length byte, then that many UTF-8 bytes. Returns 0 on success and -2 on
     * any exception.
     */
    private int SendStr(OutputStream os, String sText) {
        try {
            // the length byte counts the bytes sent, at most 255
            byte[] btText = sText.getBytes("utf-8");
            byte[] btLen = new byte[1];
            // For example, "abc" is sent as the byte 3 followed by three bytes. A 300-byte text is
            // sent as 255 followed by its first 255 bytes.
            btLen[0] = (byte) Math.min(btText.length, 255);
            os.write(btLen, 0, 1);
            // Masking with 0xFF turns the signed byte back into 0..255, so a length of 200 is not
            // read as -56.
            os.write(btText, 0, btLen[0] & 0xFF);
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Reads one length byte, then that many bytes, and decodes them as UTF-8. It returns an empty
     * string at end of stream or on any exception.
     */
    private String ReadStr(InputStream is) {
        byte[] btBuff = new byte[1];
        String sResult = "";
        try {
            int len = is.read(btBuff, 0, 1);
            if (len == 1) {
                // as many bytes as the length byte counts
                btBuff = is.readNBytes(btBuff[0] & 0xFF);
                // readNBytes may return fewer bytes than requested if the stream ends early; only
                // those bytes are decoded. A zero length yields an empty string.
                sResult = new String(btBuff, "utf-8");
            }
        } catch (Exception e) {
            return sResult;
        }
        return sResult;
    }

    /**
     * The port defaults to 2211 while the host stays empty until SetAddrInfo.
     */
    public DataManager() {
        fnPort = 2211;
    }

    /**
     * Sets the host and port used by every later SendRecvReportInfo call.
     */
    public final void SetAddrInfo(String theAddr, int thePort) {
        fsAddr = new String(theAddr);
        fnPort = thePort;
    }

}
