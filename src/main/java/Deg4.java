/*
 * Starts the drawing interface for the graph named by GRAPH_NAME, either as an applet through init
 * or as a standalone window through main. The standalone path builds the window on the Swing event
 * thread, and given any command-line argument it moves the drawing area into a separate
 * undecorated frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Deg4 extends Applet
{
	private static final long serialVersionUID = 1L;
	private static String GRAPH_NAME = "Ljubomir2Graph";

	DrawPointSetArea drawArea;  
	ButtonsPanel buttonsPanel;

	public void init()
	{
	     DrawingPanel drawPanel = new DrawingPanel( null,GRAPH_NAME );

	     add(drawPanel);
	}

    public static void createAndShowGUI(final boolean extraFrame)
    {

        JFrame mainFrame = new JFrame();
        DrawingPanel drawPanel = new DrawingPanel(mainFrame,GRAPH_NAME);

        mainFrame.add(drawPanel);
        mainFrame.pack();
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


        if (extraFrame)
        {
        	JFrame drawFrame = new JFrame();
        	drawFrame.setUndecorated(true);
        	drawFrame.setLayout(new BorderLayout());
        	// Adding drawArea here takes it out of drawPanel, since an AWT component can have only
        	// one parent.
        	drawFrame.add( drawPanel.drawArea,BorderLayout.WEST);
             drawFrame.setBounds(400,100,405,400);

             drawFrame.setVisible(true);
        }
        // Packed again so the main frame resizes after the drawing area may have been moved out.
        mainFrame.pack();
        mainFrame.setVisible(true);

    }

    public static void main(String[] args) 
    {

    	final boolean extraFrame = args.length > 0;
      // run the GUI
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              createAndShowGUI(extraFrame);
          }
      });
    }
}
