/*
 * Builds the control strip of the drawing program and turns its AWT events into changes on the
 * DrawingPanel's drawArea: its graph, its nodes, grid settings, saving, loading and printing.
 * Graph types come from a static map holding one shared instance per class, keyed by class name,
 * so the chooser's text maps straight back to an instance. Clicks are dispatched in action by the
 * identity of the event target, while the Move button has its own listener and background thread.
 * Each graph switch goes through setOptionPanel, which swaps that graph's options panel into the
 * DrawingPanel and lays the window out again.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JPanel;

public class ButtonsPanel extends JPanel {
	Label emptyL, emptyL2, emptyL3, emptyL4;
	Button btnRestart, btnPrint, btnCw, btnCcw, btnMove, btnSave, btnLoad,
    btnLoadPermutation, btnSaveGML,
    btnInit1, btnInit2, btnInit3;
	Checkbox cbShowGrid, cbActiveGrid;
	
	TextField tfGridSize, tfNbRandom;
	Button btnRandom, btnRandom2, btnRandom3;
	
	Choice chcGraphChooser;

	DrawingPanel drawingPanel;
	JPanel optionsPanel;
	
    Thread moveThread = null;
	
	
	/**
	 * One instance of each graph type, made with null nodes; since the array is static, every
	 * ButtonsPanel selects from these same instances.
	 */
	static Graph[] supportedGraphs = new Graph[] {new Ljubomir2Graph(null), new Schnyder2Graph(null),
										  new Fusy2Graph(null), new SchnyderUnitGraph(null), new GeodesicGraph(null),
										  new BipolarGraph(null), new ChristopherGraph(null), new CyrilGraph(null),
										  new DCBPGraph(null), new DelaunayGraph(null), new EmptyGraph(null),
										  new FusyGraph(null), new HasseGraph(null), new HexaGraph(null),
										  new LjubomirGraph(null), new NearestNeighborGraph(null),
										  new PermutationGraph(null), new SchnyderGraph(null), new ThetaGraph(null),
										  new ThetaOldGraph(null), new TreeGraph(null), new UnitDiskGraph(null),
										  new YaoGraph(null), new ZOrderGraph(null)};
	
	/**
	 * Keys are getClass().getName(); the chooser lists them in the map's iteration order, not the
	 * array's, and action looks the selected item up here again.
	 */
	public static Map<String, Graph> supportedGraphsMap = new HashMap<String, Graph>();
	
	static {
		for(Graph graph : supportedGraphs)
			supportedGraphsMap.put(graph.getClass().getName(), graph);
	}
	
	private static final long serialVersionUID = 1L;
	public ButtonsPanel(DrawingPanel drawingFrame, String name) {
		// With 5 rows fixed, GridLayout adds columns as needed. The 18 or 19 components added here
		// give 4 columns.
		super(new GridLayout(5,1));

		this.drawingPanel = drawingFrame;
		
		btnRestart = new Button("Restart");
		add(btnRestart);
		
		btnPrint = new Button("Print");
		add(btnPrint);
		
		btnMove = new Button("Move vertices");
		// The first press starts a thread that moves every node each 20 ms until a second press
		// stops it. Clearing moveThread lets the next press start a fresh thread.
		btnMove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if(moveThread == null) {
				    moveThread = new Thread() {
				    	public void run () {
							while(true) {
								drawingPanel.drawArea.getNodes().moveAll(drawingPanel.drawArea.getWidth(),
										drawingPanel.drawArea.getHeight());
								// An interrupt that arrives during moveAll leaves the flag set, so
								// the next sleep throws at once and the thread still ends.
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									return;
								}
							}
				    	}
				    };
				    moveThread.start();
	            }
	            else {
	            	moveThread.interrupt();
	            	moveThread = null;
	            }
	        }
		});
		
		add(btnMove);
		
		chcGraphChooser = new Choice();
		for(Graph graph : supportedGraphsMap.values())
			chcGraphChooser.add(graph.getClass().getName());
		// The chooser is only shown when no name is given, yet it is filled either way, since the
		// load branches call select on it.
		if(name == null) {
			add(chcGraphChooser);
			chcGraphChooser.setVisible(true);
		}
		
		btnSave = new Button("Save as...");
		add(btnSave);
		
		btnLoad = new Button("Load ...");
		add(btnLoad);

		JPanel randomPan = new JPanel(new GridLayout(1,2));		
		btnRandom = new Button("Random Points");
		randomPan.add(btnRandom);
		tfNbRandom = new TextField();
		tfNbRandom.setText("50");
		randomPan.add(tfNbRandom);
		add(randomPan);
		
		btnRandom2 = new Button("Random Points 2");
		add(btnRandom2);
		
		btnRandom3 = new Button("Random Points 3");
		add(btnRandom3);

		cbShowGrid = new Checkbox("Show grid");
		add(cbShowGrid);

		cbActiveGrid = new Checkbox("Snap to grid");
		add(cbActiveGrid);

		tfGridSize = new TextField();
		// The draw area must already exist here, as its gridStep seeds this field.
		tfGridSize.setText(Integer.toString(drawingPanel.drawArea.gridStep));
		add(tfGridSize);

		btnSaveGML = new Button("Save GML");
		add(btnSaveGML);

		btnLoadPermutation = new Button("Load permutation");
		add(btnLoadPermutation);

		btnInit1 = new Button("Permutation 1");
		add(btnInit1);

		btnInit2 = new Button("Permutation 2");
		add(btnInit2);

		btnInit3 = new Button("Permutation 3");
		add(btnInit3);

		btnCw = new Button("Turn cw");
		add(btnCw);

		btnCcw = new Button("Turn ccw");
		add(btnCcw);
		
		setOptionPanel();
	}
	
	/**
	 * Removes the previous options panel, adds the current graph's one, then packs the parent
	 * frame if there is one and revalidates and repaints so the new controls appear.
	 */
	void setOptionPanel() {
		if (optionsPanel != null)
			drawingPanel.optionPanel.remove(optionsPanel);
		
		if (drawingPanel.drawArea != null & drawingPanel.drawArea.getGraph() != null)
			optionsPanel = drawingPanel.drawArea.getGraph().getOptionsPanel();

		if(optionsPanel != null) {
			drawingPanel.optionPanel.add(optionsPanel);
			drawingPanel.setSize(drawingPanel.getSize());			
		}
		if (drawingPanel.parent != null) drawingPanel.parent.pack();
		drawingPanel.validate();
		drawingPanel.repaint();

	}

	/**
	 * AWT 1.0 event hook: returning true marks the event handled, and false lets it pass on;
	 * events from any target not matched below return false.
	 */
	public boolean action(Event evt, Object arg) {
		if (evt.target == btnRestart) {
			// Clears both the graph's own elements and the point set.
			drawingPanel.drawArea.getGraph().removeAllElements();
			drawingPanel.drawArea.getNodes().removeAllElements();
			return true;
		} else if (evt.target == btnPrint) {
			// Printing writes a PostScript file rather than driving a printer: the draw area is
			// sent as a Printable document to a stream print service on the chosen file. With no
			// factory for that conversion the whole program exits.
			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			String psMimeType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
			StreamPrintServiceFactory[] factories  = 
				StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, psMimeType);

			if (factories.length == 0) {
				System.err.println("No suitable factories");
				System.exit(0);
			}
			try {
				Frame aFrame = new Frame();
		        FileDialog fd = new FileDialog(aFrame, "Print pointset",FileDialog.SAVE);
		        fd.setVisible(true);
		        if(fd.getFile() != null) {
					FileOutputStream fos = new FileOutputStream(fd.getDirectory()+File.separator+fd.getFile());
					StreamPrintService sps = factories[0].getPrintService(fos);
					DocPrintJob pj = sps.createPrintJob();
					PrintRequestAttributeSet aset =
				        new HashPrintRequestAttributeSet();
					aset.add(OrientationRequested.REVERSE_PORTRAIT);
					SimpleDoc doc = new SimpleDoc(drawingPanel.drawArea, flavor,null);
					pj.print(doc, aset);
					fos.close();
		        }
			} catch (Exception pe) {
				System.out.println(pe);
			}

			return true;
		} else if (evt.target == chcGraphChooser) {
			// The selected text is a class name, so the map returns the shared instance;
			// setOptionPanel must follow so the options panel matches the new graph.
			drawingPanel.drawArea.setGraph(supportedGraphsMap.get(chcGraphChooser.getSelectedItem()));
			setOptionPanel();
			repaint();
			drawingPanel.setSize(drawingPanel.getPreferredSize());
			return true;
		} else if (evt.target == cbShowGrid) {
			drawingPanel.drawArea.showGrid = cbShowGrid.getState();
			drawingPanel.drawArea.repaint();
			return true;
		} else if (evt.target == cbActiveGrid) {
			drawingPanel.drawArea.activeGrid = cbActiveGrid.getState();
			return true;
		} else if (evt.target == tfGridSize) {
			// A non-integer entry resets the field to 10 but leaves gridStep unchanged and skips
			// the repaint.
			try {
				drawingPanel.drawArea.gridStep = Integer.parseInt(tfGridSize.getText());
			} catch (NumberFormatException ex) {
				tfGridSize.setText("10");
				return true;
			}
			drawingPanel.drawArea.repaint();
			return true;
		} else if (evt.target == btnSaveGML || evt.target == btnSave) {
	        Frame aFrame = new Frame();
	        FileDialog fd = new FileDialog(aFrame, "Save pointset",FileDialog.SAVE);
	        fd.setVisible(true);
	        try {
		        if(fd.getFile() != null) {
					FileOutputStream out = new FileOutputStream(fd.getDirectory()+File.separator+fd.getFile());
			        // Both save buttons share one dialog; the target chooses between saveGML and
			        // save.
			        if(evt.target == btnSaveGML)
			        	drawingPanel.drawArea.getGraph().saveGML(out);
			        else
			        	drawingPanel.drawArea.getGraph().save(out);
					out.close();
		        }
	        } catch(IOException e) {
	        	e.printStackTrace();
	        }

			return true;
		} else if (evt.target == btnLoad) {
	        Frame aFrame = new Frame();
	        FileDialog fd = new FileDialog(aFrame, "Load pointset",FileDialog.LOAD);
	        fd.setVisible(true);
	        try {
		        if(fd.getFile() != null) {
					drawingPanel.drawArea.getGraph().load(new FileInputStream(fd.getDirectory()+File.separator+fd.getFile()));
					// Re-selects the current graph's class name in the chooser after loading.
					chcGraphChooser.select(drawingPanel.drawArea.getGraph().getClass().getName());
		        }
	        } catch(FileNotFoundException e) {
	        	e.printStackTrace();
	        }
			return true;
		} else if (evt.target == btnRandom) {
			drawingPanel.drawArea.random(Integer.parseInt(tfNbRandom.getText()));
			return true;
		} else if (evt.target == btnRandom2) {
			drawingPanel.drawArea.random2(Integer.parseInt(tfNbRandom.getText()));
			return true;
		} else if (evt.target == btnRandom3) {
			drawingPanel.drawArea.random3(Integer.parseInt(tfNbRandom.getText()));
			return true;
		} else if(evt.target == btnInit1) {
			// Each preset first stores its own gridStep, then hands that step to loadPermutation
			// with a fixed sequence, here five values at step 35.
			drawingPanel.drawArea.gridStep = 35;
			drawingPanel.drawArea.getNodes().loadPermutation(new
					StringReader("1 7 10 3 2"), drawingPanel.drawArea.gridStep);
			return true;
		} else if(evt.target == btnInit2) {
			drawingPanel.drawArea.gridStep = 35;
			drawingPanel.drawArea.getNodes().loadPermutation(new
					StringReader("1 10"), drawingPanel.drawArea.gridStep);
			return true;
		} else if(evt.target == btnInit3) {
			drawingPanel.drawArea.gridStep = 20;
			drawingPanel.drawArea.getNodes().loadPermutation(new
					StringReader("5 7 6 15 13 14 9 11 10 12 8 17 16 18 1 3 2 4"), drawingPanel.drawArea.gridStep);
			return true;
		} else if (evt.target == btnCw || evt.target == btnCcw) {
			// The flag is true only for the Turn cw button.
			drawingPanel.drawArea.getNodes().quaterTurn(evt.target == btnCw);
			return true;
		} else if (evt.target == btnLoadPermutation) {
	        Frame aFrame = new Frame();
	        FileDialog fd = new FileDialog(aFrame, "Load pointset from permutation",FileDialog.LOAD);
	        fd.setVisible(true);
	        try {
		        if(fd.getFile() != null) {
					// Uses the current gridStep, not one of the preset steps.
					drawingPanel.drawArea.getNodes().loadPermutation(new
							FileInputStream(fd.getDirectory()+File.separator+fd.getFile()), drawingPanel.drawArea.gridStep);
					chcGraphChooser.select(drawingPanel.drawArea.getGraph().getClass().getName());
		        }
	        } catch(FileNotFoundException e) {
	        	e.printStackTrace();
	        }
			return true;
		} else
			 return false;
	}

}
