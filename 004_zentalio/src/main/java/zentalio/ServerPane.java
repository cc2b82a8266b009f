/*
 * Builds the Swing panel for one server: a split pane with a report-menu tree on the left and a
 * desktop of internal frames on the right, which starts with a logon frame. A double click on a
 * tree leaf opens or reuses a frame: a message frame, a cube-call frame, a report frame, or, when
 * the menu path matches no report, a hall plan frame. Report and plan frames are found again by
 * title, and the other frame kinds are single instances kept in fields, so repeated clicks refresh
 * and raise a frame instead of adding one. The public methods arrange, refresh, hide or export the
 * frames, sizing them from the current desktop size.
 */
package zentalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ServerPane extends JPanel {


    private static final long serialVersionUID = 1L;
    /**
     * Shared data source; every lookup below goes through fReportsData.fServers at fServerIndex.
     */
    public ReportsData fReportsData = null;
    public int fServerIndex = 0;
    private JSplitPane fSplitPane = null;
    private JScrollPane fLeftScrollPane = null;
    private JTree fRepTree = null;
    private JDesktopPane fDesktopPane = null;
    /**
     * Created on the first ShowReportFrame call; holds top-level and sub-report frames, which are
     * matched by title.
     */
    private ArrayList<ReportFrame> fReportFrames = null;
    private ArrayList<ReportPlanFrame> fPlanFrames = null;
    /**
     * Each frame field from here down is a single instance, created on first use and afterwards
     * only refreshed, shown and raised.
     */
    private ReportOrderFrame fOrderFrame = null;
    private ReportCheckFrame fCheckFrame = null;
    private LogonFrame fLogonFrame = null;
    private SendMsgFrame fSendMsgFrame = null;
    private CubeCallFrame fCubeCallFrame = null;

    /**
     * Creates the pane for one server
     * @param RD - reports data to work with
     * @param iIndex - index of a server to get reports for
     */
    public ServerPane(ReportsData RD, int iIndex) {
        super();
        fReportsData = RD;
        fServerIndex = iIndex;
        initialize();
    }

    /**
     * Locates all frames in the cascade order to get maximal access
     */
    public void SetCascade() {
        // getFrameCount counts only the tracked report, plan, order, check and message frames, so
        // with only the logon or cube frames open nothing moves.
        if (getFrameCount() == 0)
            return;
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        int frameDistance = 20; //20 pixel gap each time
        int x=0, y=0;
        // Each frame gets two thirds of the desktop; e.g. a 900x600 desktop gives 600x400 frames.
        int iWidth = fDesktopPane.getWidth() * 2 / 3;
        int iHeight = fDesktopPane.getHeight() * 2 / 3;
        for (JInternalFrame frame : frames) {
            try {
                if (!frame.isVisible() || frame.isIcon())
                    continue;
                // setMaximum can throw a veto exception; the empty catch lets the remaining frames
                // still be placed.
                frame.setMaximum(false);
                frame.reshape(x, y, iWidth, iHeight);
                x += frameDistance;
                y += frameDistance;
                // With the 900-wide example, x runs 0, 20, ... 300 and wraps to 0 at 320, because
                // 320+600 exceeds 900; y wraps separately at 220.
                if ((x + iWidth) > fDesktopPane.getWidth()) {
                    x = 0;
                }
                if ((y + iHeight) > fDesktopPane.getHeight()) {
                    y = 0;
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Tiles every visible, non-iconified frame, the logon frame included, in a grid filled column
     * by column.
     */
    public void SetMozaic() {
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        int iFrameCount = 0;
        for (JInternalFrame frame : frames) {
            if (!frame.isVisible() || frame.isIcon())
                continue;
            iFrameCount++;
        }
        if (iFrameCount == 0)
            return;
        // Rows start at floor(sqrt(n)), so rows never exceed columns and iExtra is always smaller
        // than iCols; the last iExtra columns get one extra row. E.g. n=5 gives 2 rows, 2 columns
        // and 1 extra.
        int iRows = (int)Math.sqrt(iFrameCount);
        int iCols = iFrameCount/iRows;
        int iExtra = iFrameCount % iRows;
        int iWidth = fDesktopPane.getWidth() / iCols;
        int iHeight = fDesktopPane.getHeight() / iRows;
        // Trace for n=5: frames 0 and 1 fill column 0 at height H/2; when c reaches 1
        // (iCols-iExtra), rows grow to 3 and frames 2 to 4 fill column 1 at height H/3.
        int r = 0, c = 0;
        for (JInternalFrame frame : frames) {
            try {
                if (!frame.isVisible() || frame.isIcon())
                    continue;
                frame.setMaximum(false);
                frame.reshape(c*iWidth, r*iHeight, iWidth, iHeight);
                // When iExtra is 0, the row increase only happens after the last frame, so it has
                // no effect.
                if (++r == iRows) {
                    r = 0;
                    c++;
                    if (c == (iCols-iExtra)) {
                        iRows++;
                        iHeight = fDesktopPane.getHeight() / iRows;
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Updates data of the active frame (report or plan)
     * and hides the related order windows
     */
    public void UpdateActiveWindow() {
        // Acts only on the first visible frame that is selected, then returns, even when that
        // frame is neither a report nor a plan.
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        for (JInternalFrame frame : frames) {
            if (!frame.isVisible() || frame.isIcon())
                continue;
            if (!frame.isSelected())
                continue;
            if (frame instanceof ReportFrame) {
                ReportFrame rf = (ReportFrame)frame;
                rf.updateData();
                rf.updateUI();
                // The Orders report is matched by its resource display name or, when no such
                // resource exists, by the literal name.
                ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("Orders");
                if ((rs != null && rf.fReport.fsName.equals(rs.fShowName)) ||
                     (rs == null && rf.fReport.fsName.equals("Orders"))) {
                    // Refreshing the Orders report hides the order detail frame, which still shows
                    // rows built from the earlier parent table data.
                    for (JInternalFrame frm : frames) {
                        if (frm instanceof ReportOrderFrame)
                            frm.hide();
                    }
                }
                // In the same way, the order list report hides the check frame, which depends on
                // it.
                rs = fReportsData.fResStrings.getStringByName("OrderList");
                if ((rs != null && rf.fReport.fsName.equals(rs.fShowName)) ||
                     (rs == null && rf.fReport.fsName.equals("Order list"))) {
                    for (JInternalFrame frm : frames) {
                        if (frm instanceof ReportCheckFrame)
                            frm.hide();
                    }
                }
            }
            if (frame instanceof ReportPlanFrame) {
                ((ReportPlanFrame)frame).updateData();
                ((ReportPlanFrame)frame).updateUI();
            }
            updateUI();
            return;
        }
    }

    /**
     * Updates data for all opened report and plan frames and hides the order windows
     */
    public void UpdateAll() {
        // Iconified and hidden frames are skipped and keep their old data.
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        for (JInternalFrame frame : frames) {
            if (!frame.isVisible() || frame.isIcon())
                continue;
            if (frame instanceof ReportFrame) {
                ((ReportFrame)frame).updateData();
                ((ReportFrame)frame).updateUI();
            }
            if (frame instanceof ReportPlanFrame) {
                ((ReportPlanFrame)frame).updateData();
                ((ReportPlanFrame)frame).updateUI();
            }
            // Order and check frames are hidden rather than refreshed, because they were filled
            // from a parent report's TableData that has just been reloaded.
            if (frame instanceof ReportOrderFrame) {
                frame.hide();
                frame.updateUI();
            }
            if (frame instanceof ReportCheckFrame) {
                frame.hide();
                frame.updateUI();
            }
        }
        updateUI();
    }

    /**
     * Hides every visible frame except the logon frame. Frames stay on the desktop and in the
     * lists, so the Show methods can bring them back.
     */
    public void CloseAll() {
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        for (JInternalFrame frame : frames) {
            if (!frame.isVisible() || frame.isIcon())
                continue;
            if (frame instanceof LogonFrame)
                continue;
            frame.hide();
        }
        updateUI();
    }
    
    /**
     * Exports only the selected report frame: its text goes to the clipboard, and a save dialog
     * that starts in sPath may also write it to a file.
     */
    public String Export(String sPath) {
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        // Returns sPath unless the user approves the dialog, in which case the chosen file's
        // directory is returned.
        String sRetPath = new String(sPath);
        for (JInternalFrame frame : frames) {
            if (!frame.isVisible() || frame.isIcon())
                continue;
            if (!frame.isSelected())
                continue;
            if (frame instanceof ReportFrame) {
                ReportFrame rframe = (ReportFrame)frame;
                rframe.setTitle("Clipboard");
                String sText = rframe.makeExportText();
                rframe.ExportToClipboard(sText);

                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(new File(sPath));
                int ires = fc.showSaveDialog(fDesktopPane);
                if (ires == JFileChooser.APPROVE_OPTION) {
                    rframe.ExportToFile(fc.getSelectedFile().getPath(), sText);
                    sRetPath = new String(fc.getCurrentDirectory().getPath()); 
                } 
            }
            // Returns after the first visible selected frame, whatever its type.
            return sRetPath;
         }
        return sRetPath;
    }
    
    /**
     * ReportsData.LoadServerPlans must succeed first; on failure the tree is left untouched.
     */
    public void LoadServerPlans() {
        if (!fReportsData.LoadServerPlans(fServerIndex))
            return;
        ReportsData.Server srv = fReportsData.fServers.get(fServerIndex);
        TreeModel tm = fRepTree.getModel();
        TreeNode root = (TreeNode)tm.getRoot();
        // Expects the plans node to be the last child of the root's first child; its children are
        // replaced by one leaf per loaded plan name.
        TreeNode show = root.getChildAt(0);
        DefaultMutableTreeNode plans = (DefaultMutableTreeNode)show.getChildAt(show.getChildCount()-1);
        plans.removeAllChildren();
        int iCount = srv.fHallPlans.size();
        for (int i=0; i<iCount; i++) {
            DefaultMutableTreeNode plan = new DefaultMutableTreeNode(srv.fHallPlans.get(i).fName); 
            plans.add(plan);
        }
        return;
    }
    
    public void LoadReportList() {
        // The tree is rebuilt from the report menu only when cube reports were loaded; clearing
        // fRepTree makes getFRepTree create a new tree with its own click handler.
        ReportsData.Server srv = fReportsData.fServers.get(fServerIndex);
        fReportsData.LoadCubeReports(srv);
        if (srv.fCubeReports.size() > 0) {
            fRepTree = null;
            fLeftScrollPane.setViewportView(getFRepTree());
        }
    }
    
    /**
     * Counts visible tracked frames to spread new frames out; the logon, cube-call and cube frames
     * are not counted.
     */
    private int getFrameCount() {
        int iCount = 0;
        if (fReportFrames != null)
            for (int i=0; i<fReportFrames.size(); i++)
                iCount +=fReportFrames.get(i).isVisible() ? 1 : 0;
        if (fPlanFrames != null)
            for (int i=0; i<fPlanFrames.size(); i++)
                iCount +=fPlanFrames.get(i).isVisible() ? 1 : 0;
        iCount += fOrderFrame != null && fOrderFrame.isVisible() ? 1 : 0;
        iCount += fCheckFrame != null && fCheckFrame.isVisible() ? 1 : 0;
        iCount += fSendMsgFrame != null && fSendMsgFrame.isVisible() ? 1 : 0;
        return iCount;
    }
    
    /**
     * A plan frame is found again when its title equals the plan name; an existing frame is
     * reloaded instead of created.
     */
    private void ShowHallPlan(String sPlanName) {
        if (fPlanFrames == null)
            fPlanFrames = new ArrayList<ReportPlanFrame>();
        ReportsData.Server srv = fReportsData.fServers.get(fServerIndex);
        ReportsData.HallPlan plan = srv.getHallPlan(sPlanName);
        for (ReportPlanFrame i : fPlanFrames) {
            if (i.getTitle().compareTo(sPlanName) != 0)
                continue;
            i.updateData();
            i.updateUI();
            if (!i.isVisible())
                i.show();
            i.toFront();
            return;
        }
        // A new frame is created only after the plan details load; otherwise the click is ignored.
        if (!fReportsData.LoadServerPlanInfo(fServerIndex, sPlanName))
            return;
        ReportPlanFrame frame = new ReportPlanFrame(this, fReportsData, plan);
        fPlanFrames.add(frame);
        fDesktopPane.add(frame, null);
        // The offset steps 20 pixels per counted frame and repeats every 10, e.g. 3 visible frames
        // place it at (60, 60). The new frame is not yet shown, so it is not counted.
        frame.setBounds(20*(getFrameCount()%10), 20*(getFrameCount()%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        frame.show();
        frame.toFront();
    }
    
    private void ShowReportFrame(ReportsData.Report rpt) {
        if (fReportFrames == null)
            fReportFrames = new ArrayList<ReportFrame>();
        // Reuse is keyed on the frame title equal to the report name.
        for (ReportFrame i : fReportFrames) {
            if (i.getTitle().compareTo(rpt.fsName) != 0)
                continue;
            i.updateData();
            i.updateUI();
            if (!i.isVisible())
                i.show();
            i.toFront();
            return;
        }
        ReportFrame frame = new ReportFrame(rpt, fReportsData, this);
        // fReport and fReportData are set again after the constructor, because later code
        // (UpdateActiveWindow, ShowSubReportFrame) reads these fields directly.
        frame.fReport = rpt;
        frame.fReportData = fReportsData;
        fReportFrames.add(frame);
        fDesktopPane.add(frame, null);
        frame.setBounds(20*(getFrameCount()%10), 20*(getFrameCount()%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        frame.show();
        frame.toFront();
    }
    
    /**
     * Reuses a frame with the same title only if its fSubIndex is not negative, then points it at
     * the new row index and reloads it from the parent table data.
     */
    public void ShowSubReportFrame(TableData PrntTD, ReportsData.Report rpt, int iIndex) {
        for (ReportFrame i : fReportFrames) {
            if (i.getTitle().compareTo(rpt.fsName) != 0 || i.fSubIndex < 0)
                continue;
            i.fSubIndex = iIndex;
            i.updateData(PrntTD);
            i.updateUI();
            if (!i.isVisible())
                i.show();
            i.toFront();
            return;
        }
        ReportFrame frame = new ReportFrame(PrntTD, rpt, fReportsData, this, iIndex);
        frame.fSubIndex = iIndex;
        frame.fReport = rpt;
        frame.fReportData = fReportsData;
        fReportFrames.add(frame);
        fDesktopPane.add(frame, null);
        frame.setBounds(20*(getFrameCount()%10), 20*(getFrameCount()%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        frame.show();
        frame.toFront();
    }
    
    /**
     * Only one order frame exists; later calls move it to the new row and sub-row indices and
     * reload it from PrntTD.
     */
    public void ShowSubReportOrderFrame(TableData PrntTD, ReportsData.Report rpt, int iIndex, int iSubIndex) {
        if (fOrderFrame != null) {
            fOrderFrame.fIndex = iIndex;
            fOrderFrame.fSubIndex = iSubIndex;
            fOrderFrame.updateData(PrntTD);
            fOrderFrame.updateUI();
            if (!fOrderFrame.isVisible())
                fOrderFrame.show();
            fOrderFrame.toFront();
            return;
        }
        fOrderFrame = new ReportOrderFrame(PrntTD, rpt, fReportsData, this, iIndex, iSubIndex);
        fDesktopPane.add(fOrderFrame, null);
        fOrderFrame.setBounds(20*(getFrameCount()%10), 20*(getFrameCount()%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        fOrderFrame.show();
        fOrderFrame.toFront();
    }
    
    /**
     * Only one check frame exists; later calls change only its row index and reload it from
     * PrntTD.
     */
    public void ShowSubReportCheckFrame(TableData PrntTD, ReportsData.Report rpt, int iIndex) {
        if (fCheckFrame != null) {
            fCheckFrame.fIndex = iIndex;
            fCheckFrame.updateData(PrntTD);
            fCheckFrame.updateUI();
            if (!fCheckFrame.isVisible())
                fCheckFrame.show();
            fCheckFrame.toFront();
            return;
        }
        fCheckFrame = new ReportCheckFrame(PrntTD, rpt, fReportsData, this, iIndex);
        fDesktopPane.add(fCheckFrame, null);
        int iFrameCount = getFrameCount();
        fCheckFrame.setBounds(20*(iFrameCount%10), 20*(iFrameCount%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        fCheckFrame.show();
        fCheckFrame.toFront();
    }

    /**
     * Always creates a new cube frame with no reuse; its offset counts every visible desktop
     * frame, the logon frame included, unlike getFrameCount.
     */
    public void ShowCube(URL url, String sTitle) {
        ReportCubeFrame frame = new ReportCubeFrame(sTitle, url);
        JInternalFrame[] frames = fDesktopPane.getAllFrames();
        int iCount = 0;
        for (int i=0; i<frames.length; i++)
            if (frames[i].isVisible())
                iCount++;
        fDesktopPane.add(frame, null);
        frame.setBounds(20*(iCount%10), 20*(iCount%10), 
                fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
        frame.show();
        frame.toFront();
    }
    
    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // Fill BOTH with weights of 1.0 makes the split pane take the whole panel as it resizes.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridwidth = 2;  
        gridBagConstraints.gridx = 0;
        this.setSize(300, 200);
        this.setLayout(new GridBagLayout());  
        this.add(getFSplitPane(), gridBagConstraints);
    }

    /**
     * This method initializes FSplitPane	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getFSplitPane() {
        // The right side is set before the left, so the desktop and the logon frame exist before
        // the tree and its click handler are built.
        if (fSplitPane == null) {
            fSplitPane = new JSplitPane();
            fSplitPane.setOneTouchExpandable(true);
            fSplitPane.setSize(new Dimension(340, 405));
            fSplitPane.setRightComponent(getJDesktopPane());
            fSplitPane.setLeftComponent(getFLeftScrollPane());
        }
        return fSplitPane;
    }

    /**
     * This method initializes FLeftScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getFLeftScrollPane() {
        if (fLeftScrollPane == null) {
            fLeftScrollPane = new JScrollPane();
            fLeftScrollPane.setViewportView(getFRepTree());
        }
        return fLeftScrollPane;
    }

    /**
     * Inside the anonymous mouse listener, this refers to the listener, so this accessor gives the
     * handler the enclosing pane.
     */
    private final ServerPane getServerPane() { return this; }
    
    /**
     * This method initializes FRepTree	
     * 	
     * @return javax.swing.JTree	
     */
    private JTree getFRepTree() {
        // The tree reflects the server's report menu at the moment it is built; LoadReportList
        // clears the field to rebuild it.
        if (fRepTree == null) {
            ReportsData.Server srv = fReportsData.fServers.get(fServerIndex);
            DefaultMutableTreeNode root = srv.fReportMenu.getMenuTree();
            fRepTree = new JTree(root);
            fRepTree.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only double clicks are handled, and none while the logon frame is visible,
                    // so nothing opens before logon.
                    if (e.getClickCount() != 2 || fLogonFrame.isVisible())
                        return;
                    TreePath selPath = fRepTree.getSelectionPath();
                    if (selPath == null)
                        return;
                    DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                    // Folder nodes are ignored; only leaves open anything.
                    if (!selNode.isLeaf())
                        return;
                    String sSelNode = new String(selNode.toString());

                    Object userObj = selNode.getUserObject();
                    if (userObj instanceof ReportsData.Report) {
                        ReportsData.Report rep = (ReportsData.Report)selNode.getUserObject();
                        // A report whose fsR is "11111" opens the message frame instead of a
                        // report frame.
                        if (rep.fsR.compareTo("11111") == 0) {
                            if (fSendMsgFrame == null) {
                                fSendMsgFrame = new SendMsgFrame(fReportsData, getServerPane());
                                fDesktopPane.add(fSendMsgFrame, null);
                                // The message frame is placed only when it is created; later
                                // clicks keep its current position.
                                int iFrameCount = getFrameCount();
                                fSendMsgFrame.setBounds(20*(iFrameCount%10), 20*(iFrameCount%10),
                                    fDesktopPane.getWidth()*2/3, fDesktopPane.getHeight()*2/3);
                            }
                             fSendMsgFrame.updateData();
                             fSendMsgFrame.updateUI();
                             if (!fSendMsgFrame.isVisible())
                                 fSendMsgFrame.show();
                             fSendMsgFrame.toFront();
                             return;
                        }
                    }
                    // A leaf whose parent's text equals the "CallReports" display name opens the
                    // cube-call dialog. With no such resource, this branch is skipped.
                    ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("CallReports");
                    DefaultMutableTreeNode theParentNode = (DefaultMutableTreeNode)selNode.getParent();
                    String sParNode = new String(theParentNode.toString());
                    if (rs != null && sParNode.equals(rs.fShowName)) {
                        if (fCubeCallFrame == null) {
                            fCubeCallFrame = new CubeCallFrame(getServerPane());
                            fDesktopPane.add(fCubeCallFrame, null);
                            // Centers a 300x200 dialog and falls back to 20 when the desktop is
                            // smaller; e.g. a width of 200 gives -50, so the left edge becomes 20.
                            int iLeft = (fDesktopPane.getWidth()-300)/2;
                            int iTop = (fDesktopPane.getHeight()-200)/2;
                            fCubeCallFrame.setBounds(iLeft < 0 ? 20 : iLeft, iTop < 0 ? 20 : iTop, 300, 200);
                            fCubeCallFrame.show();
                        }
                        else
                        if (!fCubeCallFrame.isVisible()) {
                            int iLeft = (fDesktopPane.getWidth()-300)/2;
                            int iTop = (fDesktopPane.getHeight()-200)/2;
                            fCubeCallFrame.setBounds(iLeft < 0 ? 20 : iLeft, iTop < 0 ? 20 : iTop, 300, 200);
                            fCubeCallFrame.show();
                        }
                        // The leaf text is the title, and the server maps it to a cube name for
                        // the dialog.
                        String sTitle = new String(selNode.toString());
                        ServerPane sp = getServerPane();
                        String sName = sp.fReportsData.fServers.get(sp.fServerIndex).
                                getCubeName(sTitle);
                        fCubeCallFrame.setReportInfo(sName, sTitle);
                        fCubeCallFrame.toFront();
                        return;
                    }
                    
                    // Collects the node texts from the leaf up to and including the root, so sl
                    // runs leaf-first; getReport resolves the report from that path.
                    ArrayList<String> sl = new ArrayList<String>();
                    sl.add(sSelNode);
                    DefaultMutableTreeNode theNode = selNode;
                    while (!theNode.isRoot()) {
                        theNode = (DefaultMutableTreeNode)theNode.getParent();
                        sl.add(new String(theNode.toString()));
                    }
                    ReportsData.Report rp = fReportsData.
                        fServers.get(fServerIndex).fReportMenu.getReport(sl);
                    if (rp != null) {
                        ShowReportFrame(rp);
                        return;
                    }
                    // A leaf that resolves to no report is treated as a hall plan name.
                    ShowHallPlan(selNode.toString());
                    return;                    
                }
            });
        }
        return fRepTree;
    }

    /**
     * This method initializes jDesktopPane	
     * 	
     * @return javax.swing.JDesktopPane	
     */
    private JDesktopPane getJDesktopPane() {
        if (fDesktopPane == null) {
            fDesktopPane = new JDesktopPane();
            // The logon frame is the desktop's first frame and is present before any report frame.
            fDesktopPane.add(getFLogonFrame(), null);
        }
        return fDesktopPane;
    }

    /**
     * This method initializes FLogonFrame	
     * 	
     * @return zentalio.LogonFrame	
     */
    private LogonFrame getFLogonFrame() {
        if (fLogonFrame == null) {
            fLogonFrame = new LogonFrame(this, fReportsData);
            // Fixed bounds, and it cannot be closed, maximized or resized; CloseAll also skips it,
            // so the logon frame stays visible until its own code hides it.
            fLogonFrame.setBounds(new Rectangle(50, 30, 320, 240));
            fLogonFrame.setClosable(false);
            fLogonFrame.setMaximizable(false);
            fLogonFrame.setResizable(false);
            fLogonFrame.show();
        }
        return fLogonFrame;
    }
}
