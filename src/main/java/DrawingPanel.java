/*
 * Builds a Swing panel that puts a DrawPointSetArea in the centre and, on the east side, a column
 * with a ButtonsPanel above an options panel. Both the constructor and init build this layout.
 * Each picks a graph through ButtonsPanel's chooser and registries, sets it on the drawing area
 * and adds that graph's own options panel when it has one. Both leave the grid hidden and snapping
 * off.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DrawingPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public DrawPointSetArea drawArea;
	ButtonsPanel buttonsPanel;
	JPanel optionPanel;
	JFrame parent;
	
	public void init(String name) {
		drawArea = new DrawPointSetArea();
		setLayout(new BorderLayout());
		
		buttonsPanel = new ButtonsPanel(this,  name);
		buttonsPanel.setBackground(getBackground());
		
		
		add(drawArea, BorderLayout.CENTER);
		drawArea.setBackground(Color.white);
		
		optionPanel = new JPanel();
		JPanel leftPanel = new JPanel(new GridLayout(2, 1));
		leftPanel.add(buttonsPanel);
		leftPanel.add(optionPanel);
		add(leftPanel, BorderLayout.EAST);
		buttonsPanel.chcGraphChooser.select("SchnyderUnitGraph");
		// Selecting index 0 right after the named item means the graph set below is the one for
		// the first entry.
		buttonsPanel.chcGraphChooser.select(0);
		drawArea.setGraph(ButtonsPanel.supportedGraphsMap.get(buttonsPanel.chcGraphChooser.getSelectedItem()));
		if( drawArea.getGraph().getOptionsPanel() != null )
			optionPanel.add(drawArea.getGraph().getOptionsPanel());
		buttonsPanel.cbShowGrid.setState(false);
		buttonsPanel.cbActiveGrid.setState(false);		
		drawArea.activeGrid = false;
		drawArea.showGrid = false;		
		
		buttonsPanel.optionsPanel = drawArea.getGraph().getOptionsPanel();
		
				
	}
	

	public DrawingPanel(JFrame parent, String name) {
		this.parent = parent;
		drawArea = new DrawPointSetArea();
		setLayout(new BorderLayout());		
		setBounds(0, 0, 800, 600);
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new GridLayout(2, 1));
		buttonsPanel = new ButtonsPanel(this, name);
		buttonsPanel.setBackground(getBackground());
		
		add(drawArea, BorderLayout.CENTER);
		add(leftPanel, BorderLayout.EAST);
		
		optionPanel = new JPanel();
		drawArea.setBackground(Color.white);
		leftPanel.add(buttonsPanel);
		leftPanel.add(optionPanel);
				
		if( name != null )
		{
			// With a name, the chooser entry is selected and the graph is looked up in
			// supportedGraphsMap by the selected item text; without one, the first supported graph
			// is used and its class name is selected.
			buttonsPanel.chcGraphChooser.select(name);
			drawArea.setGraph(ButtonsPanel.supportedGraphsMap.get(buttonsPanel.chcGraphChooser.getSelectedItem()));
			buttonsPanel.setOptionPanel();
		}
		else
		{
			drawArea.setGraph(ButtonsPanel.supportedGraphs[0]);
			buttonsPanel.chcGraphChooser.select(ButtonsPanel.supportedGraphs[0].getClass().getName());
			buttonsPanel.setOptionPanel();
			buttonsPanel.repaint();
			setSize(getPreferredSize());
		}
		
		// An options panel is added only for graphs that supply one.
		if( drawArea.getGraph().getOptionsPanel() != null )
			optionPanel.add(drawArea.getGraph().getOptionsPanel());
		
		drawArea.activeGrid = false;
		drawArea.showGrid = false;

	}
}
