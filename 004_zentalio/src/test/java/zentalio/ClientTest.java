/*
 * Starts the Swing client through its main method against a WebMonServer, finds the frame titled
 * Monitor, and logs on the first server tab before any test. Helpers walk the component tree to
 * find fields, buttons, menus and dialogs, and user actions run on the event dispatch thread. The
 * server records each request, and tests read the record back as text. All tests share one client
 * and one session, so state carries over: the first tab stays logged on and opened report frames
 * stay.
 */
package zentalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

// the client as main starts it (under a display: xvfb-run), driven through its components
public class ClientTest {

    private static WebMonServer fServer;
    private static JFrame fFrame;

    @BeforeClass
    public static void Start() throws Exception {
        fServer = new WebMonServer();
        // The server's location is the client's only argument.
        WEBMonClient.main(new String[] { fServer.fsLocation });
        for (Frame f : Frame.getFrames()) {
            if ("Monitor".equals(f.getTitle())) {
                fFrame = (JFrame) f;
            }
        }
        LogOn(Pane(0), "secret");
    }

    private static void OnEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * A depth-first search that keeps component order. A matching container is searched too, so
     * nested matches follow their parent.
     */
    private static <T> List<T> Find(Container c, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (cls.isInstance(child)) {
                list.add(cls.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(Find((Container) child, cls));
            }
        }
        return list;
    }

    /**
     * Returns null when no button's text matches exactly.
     */
    private static JButton Button(Container c, String sText) {
        for (JButton b : Find(c, JButton.class)) {
            if (sText.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    private static ServerPane Pane(int iIndex) {
        // Tabs are taken by index from the first tabbed pane found in the frame.
        return (ServerPane) Find(fFrame, JTabbedPane.class).get(0).getComponentAt(iIndex);
    }

    private static LogonFrame LogOn(ServerPane pane, String sPWD) throws Exception {
        // Takes the pane's first logon frame. The first text field gets the user and the second
        // the password. The click runs inside invokeAndWait, so the logon's effect shows once
        // LogOn returns.
        LogonFrame lf = Find(pane, LogonFrame.class).get(0);
        OnEDT(() -> {
            List<JTextField> fields = Find(lf.getContentPane(), JTextField.class);
            fields.get(0).setText("manager");
            fields.get(1).setText(sPWD);
            Button(lf.getContentPane(), "Log on").doClick();
        });
        return lf;
    }

    // a double click on the tree's node of that path, as the user opens a report
    private static void Open(ServerPane pane, String... arrPath) throws Exception {
        OnEDT(() -> {
            JTree tree = Find(pane, JTree.class).get(0);
            Object[] arrNodes = new Object[arrPath.length];
            TreeNode node = (TreeNode) tree.getModel().getRoot();
            // The first path entry stands for the root and is not compared; each later name picks
            // the first child whose text equals it.
            arrNodes[0] = node;
            for (int i = 1; i < arrPath.length; i++) {
                for (int k = 0; k < node.getChildCount(); k++) {
                    if (node.getChildAt(k).toString().equals(arrPath[i])) {
                        arrNodes[i] = node = node.getChildAt(k);
                        break;
                    }
                }
            }
            tree.setSelectionPath(new TreePath(arrNodes));
            // The event has click count 2 at (1, 1) and goes straight to the tree's listeners on
            // the event thread.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
        });
    }

    private static JMenuItem MenuItem(String sText) {
        // getMenuComponents returns a menu's items even while the menu is closed.
        for (JMenu menu : Find(fFrame.getRootPane(), JMenu.class)) {
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(sText)) {
                    return (JMenuItem) c;
                }
            }
        }
        return null;
    }

    // the modal dialog the EDT shows now; runs on the EDT inside the dialog's event loop
    private static JDialog ShownDialog() {
        // Returns the first visible JDialog among all windows, or null when none shows.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    // the message of the modal dialog the EDT shows now, which is then closed
    private static String ShownMessage() throws Exception {
        String[] arrShown = new String[1];
        // This task runs inside the modal dialog's own event loop. Disposing the dialog lets the
        // action that opened it go on.
        OnEDT(() -> {
            JDialog dlg = ShownDialog();
            arrShown[0] = String.valueOf(Find(dlg, JOptionPane.class).get(0).getMessage());
            dlg.dispose();
        });
        return arrShown[0];
    }

    @Test
    public void logonWrongStaysRightHidesAndFillsHallPlans() throws Exception {
        ServerPane pane = Pane(1);
        // A wrong password keeps the logon frame visible. The & in it must reach the server
        // encoded as %26.
        assertTrue(LogOn(pane, "fish&chips").isVisible());
        // The second tab's request carries the same session cookie, s1, as the first.
        assertTrue(fServer.Requests(), fServer.Requests().contains("What=1002a | JSESSIONID=s1 | USER=manager&PWD=fish%26chips"));
        assertFalse(LogOn(pane, "secret").isVisible());
        TreeNode root = (TreeNode) Find(pane, JTree.class).get(0).getModel().getRoot();
        // Hall plans are the last child of the root's first child.
        TreeNode plans = root.getChildAt(0).getChildAt(root.getChildAt(0).getChildCount() - 1);
        assertEquals("Cafe hall", plans.getChildAt(0).toString());
    }

    @Test
    public void exportWritesTheTableToHtmFileAndClipboard() throws Exception {
        Open(Pane(0), "Server", "Statistics", "Balance");
        ReportFrame frame = null;
        for (ReportFrame rf : Find(Pane(0), ReportFrame.class)) {
            if (rf.fReport.fsName.equals("Balance")) {
                frame = rf;
            }
        }
        // the user drags the Sum column to the left
        JTable table = Find(frame, JTable.class).get(0);
        // Moving a column changes only the view, and the export must follow view order, as the
        // Sum-before-Item check shows.
        OnEDT(() -> table.moveColumn(1, 0));
        File f = new File("target/balance");
        // invokeLater, because the file chooser is modal and would block an invokeAndWait until it
        // closes.
        SwingUtilities.invokeLater(() -> MenuItem("Export").doClick());
        OnEDT(() -> {
            JFileChooser fc = Find(ShownDialog(), JFileChooser.class).get(0);
            fc.setSelectedFile(f.getAbsoluteFile());
            fc.approveSelection();
        });
        // An empty task queued after the export. When it returns, the export's event has finished
        // and the file is written.
        OnEDT(() -> { });
        String s = Files.readString(Paths.get("target/balance.htm"));
        assertTrue(s, s.contains("<H2>Balance</H2>") && s.contains("<TD>Sum</TD>\r\n<TD>Item</TD>")
                && s.contains("font-Weight: bold; \">51.25</TD>\r\n<TD style=\" color: ; align: ; font-Weight: ; \">Revenue</TD>"));
        // The clipboard holds the same text as the file.
        assertEquals(s, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // a large report, with a character beyond the 16-bit range
        String sLarge = "<P>Soup \uD83C\uDF72</P>\r\n".repeat(6000);
        // ExportToFile appends .htm to the given base name.
        frame.ExportToFile("target/large", sLarge);
        assertEquals(sLarge, Files.readString(Paths.get("target/large.htm")));
    }

    @Test
    public void sendMessagePostsTheText() throws Exception {
        Open(Pane(0), "Server", "Send message");
        SendMsgFrame frame = Find(Pane(0), SendMsgFrame.class).get(0);
        // invokeLater, because the result appears in a modal dialog; ShownMessage reads and closes
        // it.
        SwingUtilities.invokeLater(() -> {
            // Index 1 is the waiter sent as Waiter=12. The text goes as the body, and ServNo=1
            // marks the first tab.
            Find(frame.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
            Find(frame.getContentPane(), JTextArea.class).get(0).setText("Table 5 waits");
            Button(frame.getContentPane(), "Send").doClick();
        });
        assertEquals("The message was sent.", ShownMessage());
        assertTrue(fServer.Requests(), fServer.Requests().contains("What=2003a&Waiter=12&ServNo=1 | JSESSIONID=s1 | Table 5 waits"));
        // no waiter chosen: the message is not sent, and the user is told
        SwingUtilities.invokeLater(() -> {
            // Index -1 clears the choice of waiter.
            Find(frame.getContentPane(), JComboBox.class).get(0).setSelectedIndex(-1);
            Button(frame.getContentPane(), "Send").doClick();
        });
        assertEquals("The message was not sent.", ShownMessage());
    }

    @Test
    public void cubeCallFrameRefusesBadDateAndRunsTheReport() throws Exception {
        ServerPane pane = Pane(0);
        // Loads the report list first, so the Cube reports node has children to open.
        OnEDT(() -> pane.LoadReportList());
        Open(pane, "Server", "Cube reports", "Sales of a period");
        CubeCallFrame frame = Find(pane, CubeCallFrame.class).get(0);
        List<JTextField> fields = Find(frame.getContentPane(), JTextField.class);
        JButton call = Button(frame.getContentPane(), "Run");
        OnEDT(() -> {
            // A date in the form 2026-12-01 is refused before any request, as the next check
            // proves.
            fields.get(0).setText("2026-12-01");
            call.doClick();
        });
        assertFalse(fServer.Requests().contains("What=111a"));
        OnEDT(() -> {
            // Dates in day.month.year form are accepted and sent without dots as startdata and
            // enddata.
            fields.get(0).setText("01.12.2026");
            fields.get(1).setText("10.12.2026");
            call.doClick();
        });
        assertTrue(fServer.Requests().contains("What=111a&rn=SalesPeriod&startdata=01122026&enddata=10122026"));
        JTextPane page = Find(Find(pane, ReportCubeFrame.class).get(0), JTextPane.class).get(0);
        // The cube frame's text pane shows the generated file under the server's location.
        assertEquals(fServer.fsLocation + "SalesPeriod1796930654992.html", page.getPage().toString());
    }

    @Test
    public void closeConnectionsOnTheOneSession() throws Exception {
        // Closing connections sends What=3333 with the shared session cookie and an empty body.
        OnEDT(() -> MenuItem("Close connection(s)").doClick());
        assertTrue(fServer.Requests(), fServer.Requests().contains("What=3333 | JSESSIONID=s1 |"));
    }
}
