/*
 * Displays a hall plan image inside a scroll pane and draws a two-band box over each seat listed
 * in the hall plan. The image is loaded from the URL in the constructor, and the overlay is drawn
 * again on each repaint of the label. The upper yellow band shows the seat's cover text and the
 * lower cyan band its sum text.
 */
package zentalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

//-----------------------------------------------------------------------------
public class PlanScroller extends JScrollPane {

	private static final long serialVersionUID = 1L;
	private JPanel jPanel = null;
	public JLabel fPlanLabel = null;
	/**
	 * Loaded once from the URL given to the constructor.
	 */
	private ImageIcon fPlanImage = null;
	private ReportsData.HallPlan fHallPlan = null;
	//-----------------------------------------------------------------------------
	public PlanScroller(URL url, ReportsData.HallPlan hallPlan) {
		super();
		fPlanImage = new ImageIcon(url);
		fHallPlan = hallPlan;
		initialize();
	}
	//-----------------------------------------------------------------------------
	private void initialize() {
		this.setSize(300, 200);
		this.setViewportView(getJPanel());
		// Each arrow click scrolls 10 pixels.
		this.getHorizontalScrollBar().setUnitIncrement(10);
		this.getVerticalScrollBar().setUnitIncrement(10);
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(Color.white);
			jPanel.setLayout(new BorderLayout());
			// The label paints the image first, then draws the seat boxes on top of it.
			fPlanLabel = new JLabel(fPlanImage){
				private static final long serialVersionUID = 1L;
			    public void paintComponent(Graphics g) {
			        super.paintComponent(g);
			        // draw cover and sum boxes over each seat of the plan image
			        if(fHallPlan.fSeats.size()>0){
			        	Graphics2D g2 = (Graphics2D) g;
			        	g2.setFont (new Font ("Serif", Font.PLAIN, 12));
			        	int iCount = fHallPlan.fSeats.size();
			        	for(int i=0;i<iCount;i++){
			        		ReportsData.HallPlanTable seat = fHallPlan.fSeats.get(i);
			        		g2.setPaint (Color.YELLOW);
			        		// Each box is 32 pixels high and as wide as the seat; the text
			        		// baseline sits 3 pixels above each band's bottom edge and 5 pixels in
			        		// from the left, so a seat at (100, 40) has cover text at (105, 53)
			        		// and sum text at (105, 69).
			        		g2.fillRect (seat.fX, seat.fY, seat.fW, 16);
			        		g2.setPaint (Color.CYAN);
			        		g2.fillRect (seat.fX, seat.fY+16, seat.fW, 16);
			        		g2.setPaint (Color.BLACK);
			        		g2.drawString (seat.fCover, seat.fX + 5, seat.fY + 16 - 3);
			        		g2.drawString (seat.fSumma, seat.fX + 5, seat.fY + 32 - 3);
			        	}
			        }
			    }
			};
			// Keeps the image at the label's top-left corner, the origin the seat coordinates are
			// drawn from.
			fPlanLabel.setVerticalAlignment(SwingConstants.TOP);
			fPlanLabel.setHorizontalAlignment(SwingConstants.LEFT);
			jPanel.add(fPlanLabel, BorderLayout.CENTER);
		}
		return jPanel;
	}
}
//-----------------------------------------------------------------------------
