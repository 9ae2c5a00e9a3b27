/*
 * Starts the drawing interface either as an applet, whose init adds a DrawingPanel, or as a
 * desktop program. main schedules createAndShowGUI on the Swing event thread. With any
 * command-line argument, the panel's drawArea is moved into a separate undecorated frame, which
 * detaches it from its previous parent, so the main frame is packed again afterwards.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TriangulationRefinement extends Applet
{private static final long serialVersionUID = 1L;
 DrawPointSetArea drawArea;
 ButtonsPanel buttonsPanel;
 
  public void init()
  {DrawingPanel drawPanel = new DrawingPanel(null, null);
   add(drawPanel);}
  
  public static void createAndShowGUI(boolean extraFrame)
  {JFrame mainFrame = new JFrame();
   DrawingPanel drawPanel = new DrawingPanel(mainFrame, null);
   mainFrame.add(drawPanel);
   mainFrame.pack();
   mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   if (extraFrame) 
   {JFrame drawFrame = new JFrame();
    drawFrame.setUndecorated(true);
    drawFrame.setLayout(new BorderLayout());
    drawFrame.add(drawPanel.drawArea, BorderLayout.WEST);
    drawFrame.setBounds(400, 100, 405, 400);
    drawFrame.setVisible(true);}
   mainFrame.pack();
   mainFrame.setVisible(true);
  }

  public static void main(String[] args)
  {final boolean extraFrame = args.length > 0;
   SwingUtilities.invokeLater(
    new Runnable()
     {public void run()
      {createAndShowGUI(extraFrame);}
      });}
  }
