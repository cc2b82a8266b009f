/*
Stand-in for the maker's report generator, which cannot be had. It speaks the socket protocol
of DataManager.SendRecvReportInfo: each string is one length byte and its bytes; per connection
"start", the command, the report name and two values (each answered "read"), then "done",
answered by the command's result. Commands: 1 start a report into a file, 2 set a parameter,
3 run it (an HTML page naming the report and its parameters, in the output folder), 4 poll
(the file name once written, "no" before), 5 release.
Usage: java repgen.ReportGenerator <port> <output folder>
 */

package repgen;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

public final class ReportGenerator {

    private static final class Task {
        String fsFile;
        StringBuilder fParams = new StringBuilder();
        boolean fbDone = false;
    }

    private final File fOutDir;
    private final HashMap<String, Task> fTasks = new HashMap<String, Task>();

    public ReportGenerator(File outDir) {
        fOutDir = outDir;
        fOutDir.mkdirs();
    }

    public static void main(String[] args) throws IOException {
        ReportGenerator gen = new ReportGenerator(new File(args[1]));
        gen.Serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    public void Serve(ServerSocket ss) throws IOException {
        while (true) {
            Socket s = ss.accept();
            try {
                Talk(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException e) {
                // the caller went away; wait for the next one
            } finally {
                s.close();
            }
        }
    }

    private void Talk(DataInputStream in, OutputStream out) throws IOException {
        String[] arrCmd = new String[5];
        for (int i = 0; i < 5; i++) {
            arrCmd[i] = ReadStr(in);
            SendStr(out, "read");
        }
        if (ReadStr(in).equals("done")) {
            SendStr(out, Answer(arrCmd[1], arrCmd[2], arrCmd[3], arrCmd[4]));
        }
    }

    private synchronized String Answer(String sWhat, String sName, String sVal, String sVal1) throws IOException {
        Task task = fTasks.get(sName);
        if (sWhat.equals("1")) {
            task = new Task();
            task.fsFile = sVal;
            fTasks.put(sName, task);
            return "done";
        }
        if (sWhat.equals("5")) {
            fTasks.remove(sName);
            return "done";
        }
        if (!sWhat.equals("2") && !sWhat.equals("3") && !sWhat.equals("4")) {
            return "ERR_UnknownCommand";
        }
        if (task == null) {
            return "ERR_RepWasNotFound";
        }
        if (sWhat.equals("2")) {
            task.fParams.append("<TR><TD>").append(sVal).append("</TD><TD>").append(sVal1).append("</TD></TR>\n");
            return "done";
        }
        if (sWhat.equals("3")) {
            Files.writeString(new File(fOutDir, task.fsFile).toPath(), "<HTML>\n<HEAD><TITLE>" + sName + "</TITLE></HEAD>\n<BODY>\n<H1>"
                    + sName + "</H1>\n<TABLE>\n" + task.fParams + "</TABLE>\n</BODY>\n</HTML>\n");
            task.fbDone = true;
            return "done";
        }
        return task.fbDone ? task.fsFile : "no";
    }

    private static String ReadStr(DataInputStream in) throws IOException {
        byte[] arrBuf = new byte[in.readUnsignedByte()];
        in.readFully(arrBuf);
        return new String(arrBuf, StandardCharsets.UTF_8);
    }

    private static void SendStr(OutputStream out, String s) throws IOException {
        byte[] arrText = s.getBytes(StandardCharsets.UTF_8);
        byte[] arrBuf = new byte[arrText.length + 1];
        arrBuf[0] = (byte) arrText.length;
        System.arraycopy(arrText, 0, arrBuf, 1, arrText.length);
        out.write(arrBuf);
        out.flush();
    }
}
