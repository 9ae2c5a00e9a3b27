/*
 * Starts the point-set drawing program as an applet or as a desktop window, each holding a
 * DrawingPanel built with the name SchnyderUnitGraph.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Bounded extends Applet {
	private static final String NAME = "SchnyderUnitGraph";
	private static final long serialVersionUID = 1L;
	DrawPointSetArea drawArea;
	ButtonsPanel buttonsPanel;

	public void init() {
		DrawingPanel drawFrame = new DrawingPanel(null, NAME);
		this.add(drawFrame);
	}

	/**
	 * With extraFrame, drawArea moves into an undecorated frame at (400, 100); adding it there
	 * takes it out of drawFrame, since a component has one parent, and the second pack refits the
	 * main frame.
	 */
	public static void createAndShowGUI(final boolean extraFrame) {

		// Create and set up the window.
		JFrame mainFrame = new JFrame();
		DrawingPanel drawFrame = new DrawingPanel(mainFrame, NAME);
		mainFrame.add(drawFrame);
		mainFrame.pack();
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 

		if(extraFrame) {
			JFrame drawFrame2 = new JFrame();
			drawFrame2.setUndecorated(true);
			drawFrame2.setLayout(new BorderLayout());
			drawFrame2.add(drawFrame.drawArea, BorderLayout.WEST);
			drawFrame2.setBounds(400, 100, 405,400);

			drawFrame2.setVisible(true);
		} 

		mainFrame.pack();
		mainFrame.setVisible(true);

	}

	public static void main(String[] args) {
		// Any command-line argument turns the extra frame on; the GUI is built on the event
		// dispatch thread.
		final boolean extraFrame = args.length >0; 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI(extraFrame);
			}
		});
	}

}
