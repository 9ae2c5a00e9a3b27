/*
 * Keeps an ordered list of points and tells registered observers after each change made through
 * its mutating methods, passing the added or removed point when there is one. It also reflects,
 * turns and bounces the points in place, draws them, writes them one per line and builds them from
 * a one-line permutation, each transformation ending in one notification.
 */
import geom.CPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

public class Nodes extends Vector<CPoint> {
	private static final long serialVersionUID = 1L;

	public int nodeRadius = 6;
	public int nodeStroke = 1;

	/**
	 * Observable delivers only while its protected changed flag is set, so this subclass sets it
	 * before each notify.
	 */
	Observable observable = new Observable() {
		public void notifyObservers() {
			setChanged();
			super.notifyObservers();
		}

		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	public Observable getObservable() {
		return observable;
	}

	public void addObserver(Observer o) {
		observable.addObserver(o);
	}

	public void deleteObserver(Observer o) {
		observable.deleteObserver(o);
	}

	public void draw(Graphics2D g, Color clr) {

		g.setStroke(new BasicStroke(nodeStroke));
		g.setColor(Color.YELLOW);

		for (CPoint pt : this) {
			pt.draw(g, clr, nodeRadius, nodeStroke);
		}
	}

	/**
	 * Closing the writer also closes out.
	 */
	public void save(OutputStream out) {
		PrintWriter outPR = new PrintWriter(out);

		outPR.print(this);

		outPR.flush();
		outPR.close();
	}

	public String toString() {
		StringBuffer str = new StringBuffer();

		for (CPoint pt : this) {
			str.append(pt + "\n");
		}
		return str.toString();
	}

	/**
	 * Mirrors the set across y = x: (2, 7) becomes (7, 2).
	 */
	public void inverse() {
		for (CPoint pt : this) {
			double z = pt.x;
			pt.x = pt.y;
			pt.y = z;
		}
		observable.notifyObservers();
	}

	/**
	 * Builds a quarter turn as a mirror inside the bounding box followed by inverse's swap: with x
	 * spanning 0 to 10, (2, 3) turned clockwise becomes (8, 3), then (3, 8). An empty list fails
	 * at get(0).
	 */
	public void quaterTurn(boolean clockwise) {
		double minY = get(0).y;
		double minX = get(0).x;
		double maxY = minY;
		double maxX = minX;

		for (CPoint pt : this) {
			if (maxY < pt.y)
				maxY = pt.y;
			if (minY > pt.y)
				minY = pt.y;
			if (maxX < pt.x)
				maxX = pt.x;
			if (minX > pt.x)
				minX = pt.x;
		}
		for (CPoint pt : this) {
			if (clockwise)
				pt.x = maxX - pt.x + minX;
			else
				pt.y = maxY - pt.y + minY;

		}
		inverse();
	}

	public void loadPermutation(InputStream in, int gridStep) {
		// the permutation is of the form 4 1 5 3 2
		InputStreamReader reader = new InputStreamReader(in);
		loadPermutation(reader, gridStep);
	}

	/**
	 * Reads only the first line; the i-th number, from 1, becomes (i*gridStep, value*gridStep), so
	 * "4 1 5" with gridStep 10 gives (10, 40), (20, 10), (30, 50). Clearing through super sends no
	 * notification, while each add sends one.
	 */
	public void loadPermutation(Reader reader, int gridStep) {
		try {

			BufferedReader inBR = new BufferedReader(reader);

			super.removeAllElements();
			String line = inBR.readLine();
			StringTokenizer st = new StringTokenizer(line, " ");
			int i = 1;
			while (st.hasMoreElements()) {
				int pi = Integer.parseInt(st.nextToken());
				add(new CPoint(i * gridStep, pi * gridStep));
				i++;
			}

			inBR.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Les reecritures des fonctions de vecteur
	@Override
	public synchronized boolean add(CPoint e) {
		boolean result = super.add(e);

		observable.notifyObservers(e);
		return result;
	}

	public synchronized void move(CPoint e, int x, int y) {
		assert (contains(e));
		e.setLocation(x, y);
		observable.notifyObservers();
	}

	/**
	 * Each point steps by the ceiling of its velocity and bounces off the borders by mirroring its
	 * position and reversing that velocity component: at width 500, x = 498 with dx = 5 reaches
	 * 503, is reflected to 497, and dx becomes -5.
	 */
	public synchronized void moveAll(int width, int height) {
		for (CPoint pt : this) {
			pt.x += Math.ceil(pt.dx);
			pt.y += Math.ceil(pt.dy);
			if (pt.x < 0) {
				pt.x = -pt.x;
				pt.dx = -pt.dx;
			}
			if (pt.y < 0) {
				pt.y = -pt.y;
				pt.dy = -pt.dy;
			}
			if (pt.x >= width) {
				pt.x = pt.x - 2 * (pt.x - width);
				pt.dx = -pt.dx;
			}
			if (pt.y >= height) {
				pt.y = pt.y - 2 * (pt.y - height);
				pt.dy = -pt.dy;
			}
		}
		observable.notifyObservers();
	}

	////////////////////// REDEFINITION ///////
	@Override
	public void add(int index, CPoint element) {
		super.add(index, element);
		observable.notifyObservers(element);
	}

	@Override
	public synchronized boolean addAll(Collection<? extends CPoint> c) {
		boolean result = super.addAll(c);
		observable.notifyObservers();
		return result;

	}

	@Override
	public synchronized boolean addAll(int index, Collection<? extends CPoint> c) {
		boolean result = super.addAll(index, c);
		observable.notifyObservers();
		return result;

	}

	@Override
	public synchronized void addElement(CPoint obj) {
		super.addElement(obj);
		observable.notifyObservers(obj);
	}

	@Override
	public synchronized void removeAllElements() {
		super.removeAllElements();
		observable.notifyObservers();
	}

	@Override
	public synchronized boolean removeElement(Object obj) {
		boolean result = super.removeElement(obj);
		observable.notifyObservers(obj);
		return result;
	}

	@Override
	public synchronized void removeElementAt(int index) {
		// The point is fetched before removal so observers receive it.
		CPoint pt = super.get(index);
		super.removeElementAt(index);
		observable.notifyObservers(pt);
	}

}
