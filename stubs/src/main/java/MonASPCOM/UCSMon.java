/*
Stand-in for the cash-server monitor: the maker's MonASPCOM DLL and its COM object
MonASPCOM.UCSMon, which are Windows-only and cannot be had. It reads the state of a
cash server from a data folder, one file per call: <folder>/<Call>[_<arg>]...xml
(UTF-8, returned as it is, "" when there is no file; empty arguments are left out).
The COM adapter (com.jacob.*) and the JNI library libMonASPCOM.so hand every call
on to Invoke, by its COM name.
 */

package MonASPCOM;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;

public final class UCSMon {

    // where a data file holds this mark, the last SetRefr value is put
    public static final String REFR_MARK = "$REFR$";

    private String fsMonDLLPath = "";
    private String fsRefr = "";
    private int fiNextID = 1;
    private final HashMap<Integer, String> fmapMonitors = new HashMap<Integer, String>();

    public synchronized Object Invoke(String sName, Object[] arrArgs) throws IOException {
        if (sName.equals("MonDLLPath")) {
            fsMonDLLPath = (String) arrArgs[0];
            return null;
        }
        if (sName.equals("OutPutDir")) {
            return null;
        }
        if (sName.equals("SetRefr")) {
            fsRefr = (String) arrArgs[0];
            return null;
        }
        if (sName.equals("LoadMonitor")) {
            return new File(fsMonDLLPath).isDirectory() ? 0 : -1;
        }
        if (sName.equals("AddMonitor")) {
            fmapMonitors.put(fiNextID, (String) arrArgs[0]);
            return fiNextID++;
        }
        if (sName.equals("FreeMonitorID")) {
            return fmapMonitors.remove(arrArgs[0]) != null ? 0 : -1;
        }
        // the licence key: no option is licensed
        if (sName.equals("GetKeyOptions")) {
            return 0;
        }
        if (sName.equals("StrToUTF")) {
            return arrArgs[1];
        }
        boolean bID = sName.endsWith("ID");
        String sFolder = bID ? fmapMonitors.get(arrArgs[0]) : fsMonDLLPath;
        if (sName.startsWith("SendMessage")) {
            if (sFolder == null) {
                return -1;
            }
            Files.writeString(Paths.get(sFolder, "messages.txt"), arrArgs[bID ? 1 : 0] + " " + arrArgs[bID ? 2 : 1] + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return 0;
        }
        if (sFolder == null) {
            return "";
        }
        StringBuilder sFile = new StringBuilder(bID ? sName.substring(0, sName.length() - 2) : sName);
        for (int i = bID ? 1 : 0; i < arrArgs.length; i++) {
            String sArg = String.valueOf(arrArgs[i] == null ? "" : arrArgs[i]);
            if (sArg.length() > 0) {
                sFile.append('_').append(sArg);
            }
        }
        File f = new File(sFolder, sFile.append(".xml").toString());
        if (!f.isFile()) {
            return "";
        }
        return Files.readString(f.toPath()).replace(REFR_MARK, fsRefr);
    }
}
