/*
 * Starts the point-drawing interface built around a DrawingPanel, either as an applet through init
 * or as a standalone window through main.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class YaoDelaunay extends Applet {
	private static final long serialVersionUID = 1L;
	DrawPointSetArea drawArea;
	ButtonsPanel buttonsPanel;

	@Override
	public void init() {
		DrawingPanel drawPanel = new DrawingPanel(null, null);
		add(drawPanel);
	}

	public static void createAndShowGUI(boolean extraFrame) {
		// Create main frame
		JFrame mainFrame = new JFrame();
		DrawingPanel drawPanel = new DrawingPanel(mainFrame, null);
		mainFrame.add(drawPanel);

		// tell the JVM to exit when the main window gets closed
		mainFrame.pack();
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// main asks for this frame when given any command-line argument. Adding drawArea to it
		// takes the area out of drawPanel, since an AWT component has only one parent.
		if (extraFrame) {
			// Create Drawing Frame use only for the focus
			JFrame drawFrame = new JFrame();
			drawFrame.setUndecorated(true);
			drawFrame.setLayout(new BorderLayout());
			drawFrame.add(drawPanel.drawArea, BorderLayout.WEST);
			drawFrame.setBounds(400, 100, 405, 400);
			drawFrame.setVisible(true);
		}
		// Packed again so the main frame is resized after drawArea may have moved out of it.
		mainFrame.pack();
		mainFrame.setVisible(true);
	}

	public static void main(String[] args) {
		final boolean extraFrame = args.length > 0;
		// Builds the interface on the Swing event dispatch thread, where Swing components are
		// meant to be created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI(extraFrame);
			}
		});
	}
}
