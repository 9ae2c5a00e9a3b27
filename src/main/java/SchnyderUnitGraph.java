/*
 * Adds a Swing options panel and hexagon outlines to the inherited directional drawing. Each
 * control's listener only calls observable.notifyObservers. update then copies the radius, hexagon
 * display, deleted-edge visibility and mode buttons into the inherited fields before delegating to
 * the superclass. After the inherited generateEdges, parent edges failing inUHG are hidden unless
 * UHG mode is on. draw paints a hexagon around each vertex before the superclass drawing.
 */
import geom.CPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SchnyderUnitGraph extends SchnyderGraph
{private static final long serialVersionUID = 1L;
 /**
  * The default is overwritten on every update by the checkbox, which starts unselected.
  */
 protected boolean showHexa = true;
 /**
  * Six unit vectors at 60-degree steps from angle 0, used as hexagon corners.
  */
 protected List<Point3D> antiDirList;
 private UnitDiskOptionsPanel optionsPanel = new UnitDiskOptionsPanel();
 
 class UnitDiskOptionsPanel extends JPanel implements ActionListener, ChangeListener
 {private static final long serialVersionUID = 1L;
  JSpinner tfDMax;
  JCheckBox showDeleted;
  JCheckBox showHexa;
  JRadioButton graphH1Button;
  JRadioButton graphUHGButton;
  JRadioButton graphDeg12Button;
  JRadioButton graphH2Button;
  JRadioButton graphH3Button;
  JRadioButton graphH4Button;
  
  public UnitDiskOptionsPanel()
  {super();
	 // Ten grid cells for the ten components.
	 setLayout(new GridLayout(5, 2));
	 add(new JLabel("Hexagons radius:"));
   tfDMax = new JSpinner();
   // Range 5 to 2000 in steps of 10, starting at 1000 to match the inherited radius default.
   tfDMax.setModel(new SpinnerNumberModel(1000, 5, 2000, 10));
   tfDMax.setValue(1000);
   tfDMax.addChangeListener(this);
   add(tfDMax);
   tfDMax.setVisible(true);
   showDeleted = new JCheckBox("Show deleted edges");
   showDeleted.setSelected(false);
   showDeleted.addActionListener(this);
   add(showDeleted);
   showHexa = new JCheckBox("Show Hexagons");
   showHexa.setSelected(false);
   showHexa.addActionListener(this);
   add(showHexa);
   graphUHGButton = new JRadioButton("UHG");
   graphUHGButton.setSelected(false);
   graphUHGButton.addActionListener(this);
   add(graphUHGButton);
   graphH1Button = new JRadioButton("H1 (TD-Delaunay)");
   graphH1Button.setSelected(true);
   graphH1Button.addActionListener(this);
   add(graphH1Button);
   graphH2Button = new JRadioButton("H2");
   graphH2Button.setSelected(true);
   graphH2Button.addActionListener(this);
   add(graphH2Button);
   graphDeg12Button = new JRadioButton("H12");
   graphDeg12Button.addActionListener(this);
   add(graphDeg12Button);
   graphH3Button = new JRadioButton("H2 (deg <= 9)");
   graphH3Button.addActionListener(this);
   graphH4Button = new JRadioButton("H4 (deg <= 6)");
   graphH4Button.addActionListener(this);
   // A selected button added to a group that already has a selection is deselected, so H1 stays
   // selected and H2's earlier setSelected(true) is undone.
   ButtonGroup group = new ButtonGroup();
   group.add(graphUHGButton);
   group.add(graphH1Button);
   group.add(graphDeg12Button);
   group.add(graphH2Button);
   group.add(graphH3Button);
   group.add(graphH4Button);
   add(graphH3Button);
   add(graphH4Button);   
 	}

  /**
   * Controls are read back only in update, so these handlers carry no state.
   */
  public void actionPerformed(ActionEvent arg0)
  {observable.notifyObservers();}

  public void stateChanged(ChangeEvent evt)
  {observable.notifyObservers();}
  
 }

 
 public SchnyderUnitGraph(Nodes nodes) {
	 super(nodes);
	 // ptheta = 6 gives corner angles 0, 60, ..., 300 degrees.
	 int ptheta = 6;
 	 antiDirList = new ArrayList<Point3D>();
	 for (int i = 0; i < ptheta; i++)
    antiDirList.add(new Point3D(Math.cos(Math.PI * i * 2 / ptheta),
                                Math.sin(Math.PI * i * 2 / ptheta), 0));
	}
 

	public JPanel getOptionsPanel()
	{return optionsPanel;}

	@Override
	protected void generateEdges()
	{super.generateEdges();
	 if (!graphUHG)
   for (CPoint ptOrg : nodes)
    for (int i = 1; i <= 3; i++)
     if (!inUHG(ptOrg, i))
      parent(ptOrg, i).isVisible = false;
	}

  /**
   * Starts from the last corner so the final segment closes the outline; each corner lies at
   * distance dist from ptDest along an antiDirList vector.
   */
  void drawHexa(Graphics2D g2, CPoint ptDest, double dist)
  {Point3D oldDir = antiDirList.get(antiDirList.size() - 1);
 	 for(Point3D dir : antiDirList)
    {g2.drawLine((int) (ptDest.x + oldDir.x * dist), (int) (ptDest.y + oldDir.y * dist),
                 (int) (ptDest.x + dir.x * dist), (int) (ptDest.y + dir.y * dist));
     oldDir = dir;}
 	}
	
 	@Override
	public void draw(Graphics2D g)
	{g.setColor(Color.lightGray);
 	 if (showHexa)
 	  for(CPoint pt : nodes)
 	   drawHexa(g, pt, radius/Math.sqrt(3));
 	 // Called after the hexagons, so whatever super draws lands on top of them.
 	 super.draw(g);
	}	
	
	@Override
	public void update(Nodes nodes, int width, int height, Observable arg0, Object arg1)
	{if (optionsPanel != null)
	 {radius = ((SpinnerNumberModel)optionsPanel.tfDMax.getModel()).getNumber().intValue();
	  showHexa = optionsPanel.showHexa.isSelected();
	  lightColorVisible = optionsPanel.showDeleted.isSelected();
	  graphH1 = optionsPanel.graphH1Button.isSelected();
	  graphDeg12 = optionsPanel.graphDeg12Button.isSelected();
	  graphUHG = optionsPanel.graphUHGButton.isSelected(); 
	  graphH2 = optionsPanel.graphH2Button.isSelected();
	  graphH3 = optionsPanel.graphH3Button.isSelected();
	  graphH4 = optionsPanel.graphH4Button.isSelected();}
	 // Fields are refreshed first, so the superclass update sees the new mode.
	 super.update(nodes, width, height, arg0, arg1);
	}
}
