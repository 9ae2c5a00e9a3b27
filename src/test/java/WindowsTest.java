import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The windows and the controls every window shares, as a user drives them.
 */
public class WindowsTest {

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
				assertTrue(panel.buttonsPanel.action(new Event(target, Event.ACTION_EVENT, null), null));
			}
		});
	}

	/** Answers the next file dialog with the file f, as a user would. */
	static void answer(final File f) {
		new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof FileDialog && w.isShowing()) {
							FileDialog fd = (FileDialog) w;
							fd.setDirectory(f.getParent());
							fd.setFile(f.getName());
							fd.setVisible(false);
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
		BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 500, 500);
		panel.drawArea.draw(g);
		panel.drawArea.paint(g);
	}

	@Test(timeout = 120000)
	public void chooserSwitchesThroughEveryGraph() throws Exception {
		DrawingPanel panel = open(null);
		java.awt.Choice chooser = panel.buttonsPanel.chcGraphChooser;
		assertEquals(24, chooser.getItemCount());
		assertEquals(panel.drawArea.getGraph().getClass().getName(), chooser.getSelectedItem());
		for (int i = 0; i < chooser.getItemCount(); i++) {
			String name = chooser.getItem(i);
			chooser.select(name);
			act(panel, chooser);
			Graph graph = panel.drawArea.getGraph();
			assertEquals(name, graph.getClass().getName());
			panel.buttonsPanel.tfNbRandom.setText("30");
			act(panel, panel.buttonsPanel.btnRandom);
			paint(panel);
			System.out.println(name + " " + graph.size());
			assertTrue(name, graph.size() > 0 || graph instanceof EmptyGraph || graph instanceof ChristopherGraph);
		}
	}

	@Test
	public void gridGmlPermutationsAndTurns() throws Exception {
		DrawingPanel panel = open("PermutationGraph");
		ButtonsPanel buttons = panel.buttonsPanel;
		DrawPointSetArea area = panel.drawArea;
		buttons.cbShowGrid.setState(true);
		act(panel, buttons.cbShowGrid);
		buttons.cbActiveGrid.setState(true);
		act(panel, buttons.cbActiveGrid);
		assertTrue(area.showGrid && area.activeGrid);
		buttons.tfGridSize.setText("20");
		act(panel, buttons.tfGridSize);
		assertEquals(20, area.gridStep);
		assertEquals(40, area.newX(47));
		buttons.tfGridSize.setText("abc");
		act(panel, buttons.tfGridSize);
		assertEquals("10", buttons.tfGridSize.getText());
		assertEquals(20, area.gridStep);

		File perm = File.createTempFile("perm", ".txt");
		Files.write(perm.toPath(), "3 1 2\n".getBytes());
		answer(perm);
		act(panel, buttons.btnLoadPermutation);
		assertEquals(java.util.Arrays.asList(new geom.CPoint(20, 60), new geom.CPoint(40, 20), new geom.CPoint(60, 40)),
				area.getNodes());
		act(panel, buttons.btnCw);
		assertEquals(new geom.CPoint(60, 60), area.getNodes().get(0));
		act(panel, buttons.btnCcw);
		assertEquals(new geom.CPoint(20, 60), area.getNodes().get(0));

		act(panel, buttons.btnInit3);
		assertEquals(18, area.getNodes().size());
		assertEquals(20, area.gridStep);
		File gml = File.createTempFile("graph", ".gml");
		answer(gml);
		act(panel, buttons.btnSaveGML);
		String text = new String(Files.readAllBytes(gml.toPath()));
		assertTrue(text.contains("id 17") && text.contains("source 0"));
		act(panel, buttons.btnInit1);
		act(panel, buttons.btnInit2);
		assertEquals(2, area.getNodes().size());
		assertEquals(new geom.CPoint(70, 350), area.getNodes().get(1));
	}

	@Test(timeout = 60000)
	public void moveVerticesRunsWhileTheWindowPaints() throws Exception {
		final java.util.List<Throwable> thrown = new java.util.Vector<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				// the button stops the mover with Thread.stop
				if (!(e instanceof ThreadDeath))
					thrown.add(e);
			}
		});
		for (String name : new String[] { "ThetaGraph", "GeodesicGraph", "Ljubomir2Graph" }) {
			DrawingPanel panel = open(name);
			if (panel.drawArea.getGraph() instanceof ThetaGraph)
				// its directed path ends for cones of half-angle pi/4 and less
				((ThetaGraph) panel.drawArea.getGraph()).optionsPanel.jspEta.setValue(8);
			act(panel, panel.buttonsPanel.btnRandom);
			String before = panel.drawArea.getNodes().toString();
			java.awt.Button move = panel.buttonsPanel.btnMove;
			move.dispatchEvent(new java.awt.event.ActionEvent(move, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			Thread.sleep(3000);
			move.dispatchEvent(new java.awt.event.ActionEvent(move, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(panel.buttonsPanel.toto == null);
			assertFalse(before.equals(panel.drawArea.getNodes().toString()));
		}
		java.awt.EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		assertEquals("[]", thrown.toString());
	}
}
