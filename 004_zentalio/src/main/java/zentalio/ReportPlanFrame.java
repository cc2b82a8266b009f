/*
 * Shows a hall plan image with its plan data in a PlanScroller inside an internal frame. The image
 * URL is the reports location string joined with the plan's image path; a malformed result leaves
 * the URL null, and PlanScroller receives it as is.
 */
package zentalio;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JInternalFrame;

public class ReportPlanFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	public ServerPane fServerPane = null;
	public ReportsData fReportData = null;
	public URL fPlanImageURL = null;

	private ReportsData.HallPlan fHallPlan = null;
	private PlanScroller planScroller = null;

	public void updateData() {
		// Reloads the plan's info by name for this server and repaints the plan label only when
		// the load reports success; it relies on planScroller having been built in the
		// constructor.
		if( fServerPane.fReportsData.LoadServerPlanInfo(fServerPane.fServerIndex, fHallPlan.fName))
			this.planScroller.fPlanLabel.repaint();
	}
	
	public ReportPlanFrame(ServerPane serverPane, ReportsData reportData, ReportsData.HallPlan hallPlan) {
		super(hallPlan.fName, true, true, true, true);
		fServerPane = serverPane;
		fReportData = reportData;
		fHallPlan = hallPlan;
		String sImgLocation = fServerPane.fReportsData.fsLocation + fHallPlan.fImage;
		try {
			fPlanImageURL = new URL(sImgLocation);
		} catch (MalformedURLException e) {
		}
		initialize();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getPlanScroller());
	}

	/**
	 * This method initializes planScroller	
	 * 	
	 * @return PlanScroller	
	 */
	private PlanScroller getPlanScroller() {
		if (planScroller == null) {
			planScroller = new PlanScroller(fPlanImageURL, fHallPlan);
		}
		return planScroller;
	}

}
