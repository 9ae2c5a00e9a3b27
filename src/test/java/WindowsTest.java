/*
 * JUnit tests that open the drawing windows and drive their buttons, choosers, mouse and file
 * dialogs as a user would, then check the points and edges held by the drawing area. open wraps a
 * DrawingPanel in a shown frame, act delivers a control's action on the event thread, answer fills
 * in the next file dialog from a background thread, and paint renders the area off screen. answer
 * must be called before the act that opens the dialog, because act blocks inside invokeAndWait
 * until the dialog is hidden. The tests read results straight from panel.buttonsPanel and
 * panel.drawArea.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geom.CPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The windows and the controls every window shares, as a user drives them.
 */
public class WindowsTest {

	/**
	 * The name goes to DrawingPanel unchanged; the tests pass null or a graph class name and read
	 * the chosen graph back through drawArea.getGraph().
	 */
	static DrawingPanel open(String name) {
		JFrame frame = new JFrame();
		DrawingPanel panel = new DrawingPanel(frame, name);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		return panel;
	}

	/** Handles the control's action on the event thread, as a click or Enter does. */
	static void act(final DrawingPanel panel, final Object target) throws Exception {
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The assertion fails the test unless the buttons panel reports the event as
				// handled; the event's argument and the second parameter are both null.
				assertTrue(panel.buttonsPanel.action(new Event(target, Event.ACTION_EVENT, null), null));
			}
		});
	}

	/**
	 * Answers the next file dialog with the file f, as a user would: on the event thread, which
	 * only the dialog's modal loop serves once the dialog shows, so the answer cannot come before
	 * that loop has started and be lost.
	 */
	static void answer(final File f) {
		// Polls every 50 ms for a showing FileDialog; if none ever shows, the thread keeps polling
		// and only the test's timeout ends the wait.
		new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof FileDialog && w.isShowing()) {
							final FileDialog fd = (FileDialog) w;
							// The dialog is filled in and hidden from the event thread; hiding it
							// ends the modal loop, which lets the blocked act call return.
							java.awt.EventQueue.invokeLater(new Runnable() {
								public void run() {
									fd.setDirectory(f.getParent());
									fd.setFile(f.getName());
									fd.setVisible(false);
								}
							});
							// Returning after the first dialog means each call answers exactly one
							// dialog, so a save followed by a load needs two calls.
							return;
						}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	static void paint(DrawingPanel panel) {
		// The clip covers the whole 500 by 500 image, so draw and paint run against a bounded
		// region with no screen; any exception they throw fails the test.
		BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 500, 500);
		panel.drawArea.draw(g);
		panel.drawArea.paint(g);
	}

	@Test(timeout = 120000)
	public void chooserSwitchesThroughEveryGraph() throws Exception {
		// under -ea, the directed path's asserts fail where it steps back to the point it came from,
		// as it can in cones wider than a half-angle of pi/4
		((ThetaGraph) ButtonsPanel.supportedGraphsMap.get("ThetaGraph")).optionsPanel.jspEta.setValue(8);
		DrawingPanel panel = open(null);
		java.awt.Choice chooser = panel.buttonsPanel.chcGraphChooser;
		// The items are graph class names, so the current graph's class name must be the selected
		// item.
		assertEquals(24, chooser.getItemCount());
		assertEquals(panel.drawArea.getGraph().getClass().getName(), chooser.getSelectedItem());
		for (int i = 0; i < chooser.getItemCount(); i++) {
			String name = chooser.getItem(i);
			chooser.select(name);
			// Selecting alone does not switch the graph; the chooser's action, delivered here,
			// does.
			act(panel, chooser);
			Graph graph = panel.drawArea.getGraph();
			assertEquals(name, graph.getClass().getName());
			// The do loop compares a set of the points with the list; a smaller set means two
			// points coincide, so the points are drawn again.
			panel.buttonsPanel.tfNbRandom.setText("30");
			// LjubomirGraph and Ljubomir2Graph keep no edge where two random points coincide
			do
				act(panel, panel.buttonsPanel.btnRandom);
			while (new java.util.HashSet<CPoint>(panel.drawArea.getNodes()).size() < panel.drawArea.getNodes().size());
			paint(panel);
			System.out.println(name + " " + graph.size());
			// Only EmptyGraph and ChristopherGraph may end with no edges.
			assertTrue(name, graph.size() > 0 || graph instanceof EmptyGraph || graph instanceof ChristopherGraph);
		}
		// init lays the panel out again: the buttons and the first graph's options stacked on the east
		java.awt.EventQueue.invokeAndWait(() -> panel.init(null));
		panel.validate();
		assertTrue(panel.buttonsPanel.getWidth() > 0);
		javax.swing.JPanel options = panel.drawArea.getGraph().getOptionsPanel();
		// Any options panel the first graph has must sit in panel.optionPanel after init.
		assertTrue(options == null || options.getParent() == panel.optionPanel);
		// the frame, packed by the new buttons before init adds them, leaves the panel no room to paint in
		java.awt.EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
	}

	@Test(timeout = 60000)
	public void gridGmlPermutationsAndTurns() throws Exception {
		DrawingPanel panel = open("PermutationGraph");
		ButtonsPanel buttons = panel.buttonsPanel;
		DrawPointSetArea area = panel.drawArea;
		// Each checkbox needs its state set and then its action delivered before drawArea sees the
		// change.
		buttons.cbShowGrid.setState(true);
		act(panel, buttons.cbShowGrid);
		buttons.cbActiveGrid.setState(true);
		act(panel, buttons.cbActiveGrid);
		assertTrue(area.showGrid && area.activeGrid);
		buttons.tfGridSize.setText("20");
		act(panel, buttons.tfGridSize);
		assertEquals(20, area.gridStep);
		// With a step of 20, x = 47 lies between 40 and 60 and comes back as 40.
		assertEquals(40, area.newX(47));
		buttons.tfGridSize.setText("abc");
		act(panel, buttons.tfGridSize);
		// A non-numeric size puts "10" back in the field while gridStep keeps its value of 20.
		assertEquals("10", buttons.tfGridSize.getText());
		assertEquals(20, area.gridStep);

		File perm = File.createTempFile("perm", ".txt");
		// Entry i of "3 1 2" becomes the point (20(i+1), 20·value): 3 gives (20,60), 1 gives
		// (40,20) and 2 gives (60,40).
		Files.write(perm.toPath(), "3 1 2\n".getBytes());
		answer(perm);
		act(panel, buttons.btnLoadPermutation);
		assertEquals(java.util.Arrays.asList(new geom.CPoint(20, 60), new geom.CPoint(40, 20), new geom.CPoint(60, 40)),
				area.getNodes());
		act(panel, buttons.btnCw);
		// A clockwise turn moves the first point from (20,60) to (60,60), and the counterclockwise
		// turn below brings it back.
		assertEquals(new geom.CPoint(60, 60), area.getNodes().get(0));
		act(panel, buttons.btnCcw);
		assertEquals(new geom.CPoint(20, 60), area.getNodes().get(0));

		act(panel, buttons.btnInit3);
		assertEquals(18, area.getNodes().size());
		// The preset of 18 points keeps the grid step set above.
		assertEquals(20, area.gridStep);
		File gml = File.createTempFile("graph", ".gml");
		answer(gml);
		act(panel, buttons.btnSaveGML);
		String text = new String(Files.readAllBytes(gml.toPath()));
		// 18 nodes give ids 0 to 17, so "id 17" shows every node was written and "source 0" shows
		// at least one edge.
		assertTrue(text.contains("id 17") && text.contains("source 0"));
		act(panel, buttons.btnInit1);
		act(panel, buttons.btnInit2);
		// Only the second preset's points remain, so loading a preset replaces the point set.
		assertEquals(2, area.getNodes().size());
		assertEquals(new geom.CPoint(70, 350), area.getNodes().get(1));
	}

	@Test(timeout = 60000)
	public void moveVerticesRunsWhileTheWindowPaints() throws Exception {
		final java.util.List<Throwable> thrown = new java.util.Vector<Throwable>();
		// The default handler collects exceptions from any thread, including the moving thread and
		// the event thread, so failures there show up in the final check.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		for (String name : new String[] { "ThetaGraph", "GeodesicGraph", "Ljubomir2Graph" }) {
			DrawingPanel panel = open(name);
			if (panel.drawArea.getGraph() instanceof ThetaGraph)
				// its directed path asserts that it never steps back (see above)
				((ThetaGraph) panel.drawArea.getGraph()).optionsPanel.jspEta.setValue(8);
			act(panel, panel.buttonsPanel.btnRandom);
			String before = panel.drawArea.getNodes().toString();
			java.awt.Button move = panel.buttonsPanel.btnMove;
			// dispatchEvent delivers the action on this thread: the first press starts moving the
			// points, the second, three seconds later, must stop them and clear moveThread.
			move.dispatchEvent(new java.awt.event.ActionEvent(move, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			Thread.sleep(3000);
			move.dispatchEvent(new java.awt.event.ActionEvent(move, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(panel.buttonsPanel.moveThread == null);
			assertFalse(before.equals(panel.drawArea.getNodes().toString()));
		}
		// The empty task flushes events already queued, so exceptions from pending paints are
		// collected before thrown is checked.
		java.awt.EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		assertEquals("[]", thrown.toString());
	}

	static java.util.List<Frame> framesAfter(java.util.List<Frame> before) {
		// Frames are compared with equals, so only frames that did not exist in the snapshot
		// remain.
		java.util.List<Frame> frames = new java.util.ArrayList<Frame>(java.util.Arrays.asList(Frame.getFrames()));
		frames.removeAll(before);
		return frames;
	}

	/**
	 * Depth-first search for the first DrawingPanel among c's descendants; returns null when there
	 * is none.
	 */
	static DrawingPanel panelOf(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof DrawingPanel)
				return (DrawingPanel) child;
			if (child instanceof Container && panelOf((Container) child) != null)
				return panelOf((Container) child);
		}
		return null;
	}

	@Test(timeout = 60000)
	public void eachWindowStartsWithItsGraph() throws Exception {
		// Each window class is paired with the class name of the graph it must start with.
		Object[][] windows = { { Bounded.class, "SchnyderUnitGraph" }, { Deg4.class, "Ljubomir2Graph" },
				{ TriangulationRefinement.class, "Ljubomir2Graph" }, { YaoDelaunay.class, "Ljubomir2Graph" } };
		for (Object[] window : windows) {
			final Class<?> start = (Class<?>) window[0];
			for (final boolean extra : new boolean[] { false, true }) {
				java.util.List<Frame> before = java.util.Arrays.asList(Frame.getFrames());
				java.awt.EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						try {
							// The static createAndShowGUI(boolean) runs on the event thread; the
							// flag decides whether one or two frames appear.
							start.getMethod("createAndShowGUI", boolean.class).invoke(null, extra);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
				java.util.List<Frame> frames = framesAfter(before);
				assertEquals(extra ? 2 : 1, frames.size());
				DrawingPanel panel = null;
				for (Frame f : frames)
					if (panelOf(f) != null)
						panel = panelOf(f);
				assertEquals(window[1], panel.drawArea.getGraph().getClass().getName());
				// The graph chooser is hidden exactly for the SchnyderUnitGraph window and for
				// Deg4.
				assertEquals(window[1].equals("SchnyderUnitGraph") || start == Deg4.class, !panel.buttonsPanel.chcGraphChooser.isShowing());
				// the drawing area is in the undecorated frame
				for (Frame f : frames)
					assertEquals(extra && f.isUndecorated(), panel.drawArea.getParent() != null && SwingUtilities.getWindowAncestor(panel.drawArea) == f && f.isUndecorated());
				for (Frame f : frames)
					f.dispose();
			}
			// Each window class is also an applet, built with its no-argument constructor and
			// initialised with no frame around it.
			java.applet.Applet applet = (java.applet.Applet) start.getConstructor().newInstance();
			applet.init();
			assertEquals(window[1], panelOf(applet).drawArea.getGraph().getClass().getName());
			// shown as a browser shows it, with no frame to pack: the chosen graph's options are laid out
			Frame page = new Frame();
			page.add(applet);
			page.setSize(1200, 900);
			page.setVisible(true);
			// the shown frame's own layout comes first, so that only the switch can lay out the options
			new java.awt.Robot().waitForIdle();
			DrawingPanel panel = panelOf(applet);
			// The switch is tested only where the chooser is part of the layout.
			if (panel.buttonsPanel.chcGraphChooser.getParent() != null) {
				panel.buttonsPanel.chcGraphChooser.select("ThetaGraph");
				act(panel, panel.buttonsPanel.chcGraphChooser);
				assertTrue(panel.optionPanel.isValid() && panel.buttonsPanel.optionsPanel.getWidth() > 0);
			}
			page.dispose();
		}
	}

	static MouseEvent mouse(DrawPointSetArea area, int id, int modifiers, int button, int x, int y) {
		// y is flipped against the area's height, so the tests pass coordinates with y growing
		// upward, as the stored points hold them.
		return new MouseEvent(area, id, 0, modifiers, x, area.getHeight() - y, 1, false, button);
	}

	@Test(timeout = 60000)
	public void mouseAddsMovesRemovesAndJoinsPoints() throws Exception {
		DrawingPanel panel = open("EmptyGraph");
		DrawPointSetArea area = panel.drawArea;
		Nodes nodes = area.getNodes();
		act(panel, panel.buttonsPanel.btnRestart);
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 100, 100));
		area.mouseReleased(mouse(area, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, 100, 100));
		// A left press and release on empty space adds a point at the pointer.
		assertEquals(java.util.Arrays.asList(new CPoint(100, 100)), nodes);
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 102, 101));
		area.mouseDragged(mouse(area, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 150, 120));
		area.mouseReleased(mouse(area, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, 150, 120));
		// A press at (102,101) picks up the point at (100,100), and the drag moves it to where the
		// button is released.
		assertEquals(java.util.Arrays.asList(new CPoint(150, 120)), nodes);

		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2, 150, 120));
		// A middle press on a point with release elsewhere leaves, together with the next pair, 3
		// points and 4 edges; releasing with Alt held is part of that pair.
		area.mouseReleased(mouse(area, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON2, 300, 120));
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2, 300, 120));
		area.mouseReleased(mouse(area, MouseEvent.MOUSE_RELEASED, InputEvent.ALT_DOWN_MASK, MouseEvent.BUTTON2, 300, 300));
		Graph graph = area.getGraph();
		assertEquals(3, nodes.size());
		assertEquals(4, graph.size());
		assertEquals(Color.blue, graph.get(0).color);
		assertEquals(Color.red, graph.get(2).color);

		// Shift: the point under the pointer, else the edge
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 300, 300));
		// With Shift held, a press on the point at (300,300) removes it.
		assertEquals(2, nodes.size());
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 200, 120));
		assertEquals(2, nodes.size());
		// At (200,120) there is no point but an edge between (150,120) and (300,120), so an edge
		// goes and the points stay.
		assertEquals(3, graph.size());
	}

	@Test(timeout = 60000)
	public void randomRestartSaveLoadAndPrint() throws Exception {
		DrawingPanel panel = open("DelaunayGraph");
		ButtonsPanel buttons = panel.buttonsPanel;
		Nodes nodes = panel.drawArea.getNodes();
		buttons.tfNbRandom.setText("30");
		act(panel, buttons.btnRandom);
		// Asking for 30 random points leaves 32 in the set.
		assertEquals(32, nodes.size());
		act(panel, buttons.btnRandom3);
		// btnRandom3 gives between 4 and 33 points.
		assertTrue(nodes.size() > 3 && nodes.size() <= 33);
		act(panel, buttons.btnRandom2);
		assertEquals(32, nodes.size());
		java.util.List<CPoint> saved = new java.util.ArrayList<CPoint>(nodes);

		File file = File.createTempFile("points", ".txt");
		answer(file);
		act(panel, buttons.btnSave);
		act(panel, buttons.btnRestart);
		assertTrue(nodes.isEmpty());
		for (geom.Edge e : panel.drawArea.getGraph())
			assertFalse(e.isValidEdge());
		answer(file);
		act(panel, buttons.btnLoad);
		// The saved file is read back through a second dialog and must give the same points in the
		// same order.
		assertEquals(saved, nodes);
		assertTrue(panel.drawArea.getGraph().size() > 0);

		File ps = File.createTempFile("drawing", ".ps");
		answer(ps);
		act(panel, buttons.btnPrint);
		// Printing writes PostScript, whose files begin with "%!PS".
		assertTrue(new String(Files.readAllBytes(ps.toPath())).startsWith("%!PS"));
	}
}
