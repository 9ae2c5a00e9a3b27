package geom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * A node of the drawings: a point whose equality compares coordinates, with a weight, a velocity
 * for "Move vertices" and the marks the graphs set on it.
 */
public class CPoint extends Point2D.Double {
	private static final long serialVersionUID = 1L;

	public double weight = 0;
	// each point starts with a small random velocity: ceil gives -1, 0 or 1
	public double dx = Math.random() * 3 - 2;
	public double dy = Math.random() * 3 - 2;
	public boolean isInf = false;
	public boolean oval = true;
	public Color clr = null;
	public int label;
	public int height;
	public Edge oneEdge = null;
	public boolean inGraph = false;

	public CPoint() {
	}

	public CPoint(double x, double y) {
		super(x, y);
	}

	public CPoint(double x, double y, double weight) {
		super(x, y);
		this.weight = weight;
	}

	/**
	 * Reads one line written by save: x, y and, if present, the weight.
	 */
	public CPoint(StringTokenizer st) {
		this(java.lang.Double.parseDouble(st.nextToken()), java.lang.Double.parseDouble(st.nextToken()));
		if (st.hasMoreTokens())
			weight = java.lang.Double.parseDouble(st.nextToken());
	}

	public void save(PrintWriter out) {
		out.println(this);
	}

	public String toString() {
		return x + " " + y + " " + weight;
	}

	public double distanceL1(CPoint pt) {
		return Math.abs(x - pt.x) + Math.abs(y - pt.y);
	}

	public double distanceInfinity(CPoint pt) {
		return Math.max(Math.abs(x - pt.x), Math.abs(y - pt.y));
	}

	/**
	 * Filled with clr if set, else with c; a disc when oval, else a square.
	 */
	public void draw(Graphics2D g, Color c, int radius, int stroke) {
		int px = (int) Math.round(x) - radius, py = (int) Math.round(y) - radius;
		g.setColor(clr != null ? clr : c);
		if (oval)
			g.fillOval(px, py, 2 * radius, 2 * radius);
		else
			g.fillRect(px, py, 2 * radius, 2 * radius);
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(stroke));
		if (oval)
			g.drawOval(px, py, 2 * radius, 2 * radius);
		else
			g.drawRect(px, py, 2 * radius, 2 * radius);
	}

	public void drawText(Graphics2D g, int height, int offset) {
		drawText(g, height, offset, "(" + x + ", " + y + ")");
	}

	/**
	 * Writes text beside the point on an unflipped screen of the given height, one line under the
	 * other.
	 */
	public void drawText(Graphics2D g, int height, int offset, String text) {
		if (text == null)
			return;
		int lineHeight = g.getFontMetrics().getHeight();
		int ty = height - (int) y - offset;
		for (String line : text.split("\n")) {
			g.drawString(line, (int) x + offset, ty);
			ty += lineHeight;
		}
	}

	private double cross(CPoint a, CPoint b) {
		return (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
	}

	public boolean isRightOf(Edge e) {
		return cross(e.getOrg(), e.getDest()) < 0;
	}

	public boolean isOn(Edge e) {
		CPoint a = e.getOrg(), b = e.getDest();
		return cross(a, b) == 0 && (x - a.x) * (x - b.x) <= 0 && (y - a.y) * (y - b.y) <= 0;
	}

	/**
	 * True when this point lies strictly inside the circle through a, b, c taken
	 * counter-clockwise.
	 */
	public boolean isInCircle(CPoint a, CPoint b, CPoint c) {
		double ax = a.x - x, ay = a.y - y, bx = b.x - x, by = b.y - y, cx = c.x - x, cy = c.y - y;
		return (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
				+ (cx * cx + cy * cy) * (ax * by - bx * ay) > 0;
	}
}
