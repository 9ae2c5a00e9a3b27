/*
 * Builds a graph joining every ordered pair of vertices at distance at most radius with a blue
 * edge, drawn without arrows. A two-control options panel notifies observers on any change. update
 * copies the spinner radius and scale-bar checkbox into fields before the superclass update. draw
 * adds a thick black bar of length radius at the top left.
 */
import geom.CPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * Two heighboring vertices are connected when they are within radius.
 */
class UnitDiskGraph extends Graph
{private static final long serialVersionUID = 1L;
	
	protected int radius = 100;
	protected boolean showDMax = true;
	private UnitDiskOptionsPanel optionsPanel;

	class UnitDiskOptionsPanel extends JPanel implements ActionListener, ChangeListener
	{private static final long serialVersionUID = 1L;
	 JSpinner tfDMax;
	 JCheckBox showDMax;

	 public UnitDiskOptionsPanel()
	 {super();
	  setLayout(new GridLayout(2,1));
	  tfDMax = new JSpinner();
	  // Range 5 to 500 in steps of 10, starting at the field's default of 100.
	  tfDMax.setModel(new SpinnerNumberModel(100, 5, 500, 10));
	  tfDMax.setValue(100);
	  tfDMax.addChangeListener(this);
	  add(tfDMax);
	  showDMax = new JCheckBox("Show DMax");
	  showDMax.setSelected(true);
	  showDMax.addActionListener(this);
	  add(showDMax);
		}

	  public void actionPerformed(ActionEvent arg0)
	  {observable.notifyObservers();}

	  public void stateChanged(ChangeEvent evt)
	  {observable.notifyObservers();}
	  
	 }


	
	public UnitDiskGraph(Nodes nodes) {
		super(nodes);
		drawArrow = false;
		optionsPanel = new UnitDiskOptionsPanel();
	}

	
	public JPanel getOptionsPanel()
	{return optionsPanel;}
	

	/**
	 * Each vertex is also paired with itself, and its distance 0 passes for any non-negative
	 * radius.
	 */
	protected void generateEdges()
	{removeAllElements();
	 for (CPoint ptOrg : nodes) 
	  for (CPoint ptDest : nodes)
 	   if (ptOrg.distance(ptDest) <= radius)
 	 	  makeDEdge(Color.blue, ptOrg, ptDest);}
	
 	@Override
	public void draw(Graphics2D g)
	{super.draw(g);
	 if (showDMax)
	 {g.setColor(Color.black);
	  g.setStroke(new BasicStroke(4));
	  // The bar runs from x = 10 to 10 + radius at y = 10; the stroke set here stays on g
	  // afterwards.
	  g.drawLine(10, 10, 10 + radius, 10);
	 }
	}	
	
	@Override
	public void update(Nodes nodes, int width, int height, Observable arg0, Object arg1)
	{if (optionsPanel != null)
	 {radius = ((SpinnerNumberModel)optionsPanel.tfDMax.getModel()).getNumber().intValue();
	  showDMax = optionsPanel.showDMax.isSelected();}
	 super.update(nodes, width, height, arg0, arg1);
	}
}
