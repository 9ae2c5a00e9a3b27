/*
 * Shows a point set and a graph built on it, and lets the user edit both with the mouse. The
 * canvas observes its Nodes and its Graph; every notification rebuilds the graph at the current
 * size, then repaints. Painting happens in y-up coordinates: draw clears the buffer, adds the grid
 * and has the graph draw itself under the nodes lock, and paint copies the buffer flipped onto the
 * screen before adding labels. Mouse presses pick or create the anchor point prev, which a left
 * drag moves and a middle-button release links to a second point. The Printable path reuses draw
 * with its own flip.
 */
import geom.BiasedRandomPoints;
import geom.CPoint;
import geom.ConstantRandom;
import geom.Edge;
import geom.UniformRandomPoints;
import geom.UniformRandomPointsTriangle;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Observable;
import java.util.Observer;

public class DrawPointSetArea extends Canvas implements  MouseListener, MouseMotionListener, Observer, Printable{
	private static final long serialVersionUID = 1L;
/**
 * Graph rebuilt from nodes on each notification and drawn over the grid; it is null until
 * setGraph, and paint and print(Graphics2D) read it without a check, so it must be set before the
 * canvas is shown or printed.
 */
private Graph graph = null;

	private Nodes nodes;

	/**
	 * Point picked by the last press: the anchor that a drag moves and the tail of the edge a
	 * middle-button release creates; it is cleared on every release.
	 */
	CPoint prev;

	boolean showGrid = false;
	boolean activeGrid = false;
	/**
	 * Grid spacing in pixels, used both for drawing grid lines and for snapping when activeGrid is
	 * set; a value of 1 or less hides the grid.
	 */
	int gridStep = 35;
	boolean setPt;
	boolean more;

	/**
	 * Off-screen buffer matching the component size; it is recreated on every resize, and lazily
	 * in paint while still null.
	 */
	Image bufImage = null;

	public DrawPointSetArea() {
		this(new Nodes());		
		// Overrides the 400x400 preferred size set by the delegated constructor.
		setPreferredSize(new Dimension(500,500));
		setBackground(Color.WHITE);
		setForeground(Color.BLUE);
	}

	public void setNodes(Nodes nodes) {
		// Detaching from the old set first means only the current set can trigger graph rebuilds.
		if( this.nodes != null )
			this.nodes.deleteObserver(this);
		this.nodes = nodes;
		this.nodes.addObserver(this);
	}


	public Nodes getNodes() {
		return nodes;
	}

	public void setGraph(Graph graph) {
		if( this.graph != null )
			this.graph.deleteObserver(this);
		this.graph = graph;
		this.graph.addObserver(this);
		// Rebuilds the new graph from the current nodes and size right away, instead of waiting
		// for the next change.
		update(null, null);
		repaint();
	}
	
	public Graph getGraph() {
		return graph;
	}



	@Override
	public int print(Graphics g, PageFormat pf, int page)
			throws PrinterException {
		// Only page 0 exists, so a print job ends after one page.
		if (page > 0) {
			return NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) g;		
		g2.setClip(0, 0, getWidth(), getHeight());
		
		// flip vertically so that y grows upwards
		AffineTransform af = new AffineTransform();
		// Scale then translate maps (x, y) to (x, h - y) for clip height h, so y = 0 lands on the
		// bottom edge.
		af.scale(1.0, -1.0);
        af.translate(0, -g.getClipBounds().getHeight());
        g2.transform(af);
		
		draw(g2);
		return PAGE_EXISTS;
	}

	public void print(Graphics2D g2) {
		
		AffineTransform af = new AffineTransform();
		af.scale(1.0, -1.0);
        af.translate(50, -g2.getClipBounds().getHeight());
        g2.transform(af);
		
		draw(g2);
		
		// Applying af a second time and shifting back by 50 gives a net mapping of (x, y) to (x +
		// 50, y): the labels are drawn without the flip but keep the 50-unit margin.
		g2.transform(af);
		g2.translate(-50, 0);
		for( CPoint pt : graph.nodes )
		    pt.drawText(g2, (int)g2.getClipBounds().getHeight(),10);		
	}


	
	public  DrawPointSetArea(Nodes nodes) {
		super();
		setNodes(nodes);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The buffer must match the new size, because paint copies it stretched over the
				// whole component.
				bufImage = createImage(getWidth(), getHeight());				
			}			
		});
		addMouseListener(this);
		addMouseMotionListener(this);
		setPreferredSize(new Dimension(400, 400));
	}

	void random(int nbNodes) {
		nodes.removeAllElements();
		UniformRandomPoints generator = new UniformRandomPoints();
		// Replaces the whole point set with nbNodes generated points over the current width and
		// height; random2 and random3 differ only in the generator class.
		nodes.addAll(generator.randomPoints(getWidth(), getHeight(), nbNodes, new ConstantRandom(0.1)));
	}

	void random2(int nbNodes) {
		nodes.removeAllElements();
		BiasedRandomPoints generator = new BiasedRandomPoints();
		nodes.addAll(generator.randomPoints(getWidth(), getHeight(), nbNodes, new ConstantRandom(0.1)));
	}

	void random3(int nbNodes) {
		nodes.removeAllElements();
		UniformRandomPointsTriangle generator = new UniformRandomPointsTriangle();
		nodes.addAll(generator.randomPoints(getWidth(), getHeight(), nbNodes, new ConstantRandom(0.1)));
	}


	public int newX(int x) {
		if( activeGrid )
		    x = (int) Math.round(1.*x/gridStep)*gridStep;
		return x;
	}

	public int newY(int y) {
		// Mouse y grows downward, so height - y moves the point into the graph's upward-growing
		// space before snapping.
		y = getHeight() - y;
		if( activeGrid )
			y =  (int) Math.round(1.*y/gridStep)*gridStep;
		return y;
	}

	public void update(Graphics g) {
		// Calls paint directly, skipping AWT's default background clear; draw already clears the
		// whole buffer.
		paint(g);
	}

	protected void drawGrid(Graphics g) {
		if( !showGrid ||  gridStep <= 1) return;

		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(Color.lightGray);
		// Lines fall on each multiple of gridStep up to the size: a width of 500 with a step of 35
		// gives 15 vertical lines, the last at 490.
		for( int i = 0; i <= getWidth()/gridStep; ++i )
			g.drawLine(i*gridStep, 0, i*gridStep, getHeight());
		for( int i = 0; i <= getHeight()/gridStep; ++i )
			g.drawLine(0, i*gridStep, getWidth(), i*gridStep);		
	}

	public void paint(Graphics g) {
		if( bufImage == null ) 
			bufImage = createImage(getWidth(), getHeight());		
		Graphics2D bufG = (Graphics2D) bufImage.getGraphics();
		// The buffer holds y-up drawing; swapping the source y bounds in the copy below turns it
		// the right way up on screen.
		draw(bufG);
		bufG.dispose();

		// copy the buffer flipped vertically
		g.drawImage(bufImage, 0, 0, getWidth(), getHeight(), 
				0, getHeight(), getWidth(), 0, this);

		// Under the nodes lock, like the graph's rebuild, so a moving point set is not read mid-change.
		if( graph.showLabels ) synchronized (nodes) {
			g.setColor(Color.black);
			
			// Labels go straight onto the screen after the flipped copy; drawText receives the
			// component height, plus the graph's label for the point when a label map exists.
			for(CPoint pt : graph.nodes) 
				if( graph.labels != null )
					pt.drawText((Graphics2D) g, getHeight(), 10, graph.labels.get(pt));
				else 
					pt.drawText((Graphics2D) g, getHeight(), 10);
		}			
	}

	public void draw(Graphics2D bufG) {
		// Clearing to white first means every repaint starts from a blank buffer, so removed
		// points and edges do not linger.
		bufG.setColor(Color.WHITE);
		bufG.fillRect(0, 0, getWidth(), getHeight());
		bufG.setColor(getForeground());

		drawGrid(bufG);

		// The rebuild runs under the nodes lock (Graph.update), so drawing takes it too.
		if( graph != null ) synchronized (nodes) {
		    graph.draw(bufG);
		}
	}

	public void mouseClicked(MouseEvent e) {	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public CPoint getPoint(int x, int y) {
		for( CPoint pt: nodes )
			if( pt.distance(x, y) < nodes.nodeRadius + nodes.nodeStroke )
				return pt;
		return null;
	}

	public Edge getEdge(int x, int y) {
		for( Edge e: getGraph() ) {
			// The hit tolerance is a fixed 3 units from the edge, and the first such edge wins.
			if(e.distance(x, y) < 3) return e;
		}
		return null;
	}

	public void mousePressed(MouseEvent e) {		
		int y = getHeight() - e.getY();
		int x = e.getX();

		y = newY(e.getY());
		x = newX(e.getX());

		CPoint pt = getPoint(x, y);		
			
		// Shift-press deletes, and a point under the cursor takes precedence over an edge there.
		if( (e.getModifiers() & InputEvent.SHIFT_MASK) != 0 ) {
			Edge ed = this.getEdge(x, y);
			if( pt != null ) {
				nodes.removeElement(pt);				
			} else if( ed != null ) {
				graph.remove(ed);
				repaint();
			}
		}  else {			
			// A plain press on empty space creates a point there; in both cases that point becomes
			// prev for the following drag or release.
			if( pt == null ) {
				CPoint pnt = new CPoint(x, y);
				nodes.add(pnt);
				prev = pnt;
			} else			
				prev = pt;				
		}	
	}


	public void mouseReleased(MouseEvent e) {	
		// Only the middle button makes an edge, from prev to the point under the release, creating
		// that point first if none is hit.
		if( e.getButton() == MouseEvent.BUTTON2 && prev != null ) {
			int y = getHeight() - e.getY();
			int x = e.getX();

			y = newY(e.getY());
			x = newX(e.getX());

			CPoint pt = getPoint(x, y);		

			if (pt == null) {
				CPoint pnt = new CPoint(x, y);
				nodes.add(pnt);
				pt = pnt;
			}
			// An edge made with Alt held is red; otherwise it is blue.
			if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0)
				graph.makeDEdge(Color.red, prev, pt);
			else graph.makeDEdge(Color.blue, prev, pt);
			repaint();
		}
		// Clearing prev ends any drag and stops a later release from reusing an old anchor.
		prev = null;
	}

	public void mouseDragged(MouseEvent e) {
		int x, y;

		y = newY(e.getY());
		x = newX(e.getX());

		// Only a left-button drag with an anchor moves it, to the snapped position; plain motion
		// does nothing.
		if( (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK && prev != null ) {
			nodes.move(prev, x, y);
			return;
		}		

	}


	public void mouseMoved(MouseEvent e) {	}


	@Override
	public void update(Observable observable, Object arg) {
		// Observer callback for both the nodes and the graph: it passes the observable and arg to
		// the graph rebuild at the current size, then repaints even when there is no graph.
		if( graph !=  null )
		    graph.update(nodes, getWidth(), getHeight(),  observable, arg);
	    repaint();
	}
}
