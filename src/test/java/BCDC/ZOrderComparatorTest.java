/*
 * Checks z-values for two equal points and three corners of a square of side 9: each value must
 * lie strictly between 0 and 1, and mapping it back must give the original coordinates.
 */
package BCDC;

import geom.CPoint;

import java.awt.geom.Point2D;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ZOrderComparatorTest {

	private CPoint[] pts;
	private final static int max = 9;
	private ZOrderComparator zOrder;
	
	@Before
	public void setUp() throws Exception {
		zOrder = new ZOrderComparator(max);
		
		pts = new CPoint[5];
		pts[0] = new CPoint(1,1);
		pts[1] = new CPoint(1,1);
		pts[2] = new CPoint(max,0);
		pts[3] = new CPoint(0,max);
		pts[4] = new CPoint(max,max);
	}

	@Test
	public void testZOrderComparator() {
	}

	@Test
	public void testZValue() {
		for(CPoint pt : pts)
		{
			// Every point has a nonzero coordinate, so some weight is added; (max, 0) collects
			// only x weights 1/4, 1/16 and so on.
			Assert.assertTrue(zOrder.zValue(pt) > 0);
			Assert.assertTrue(zOrder.zValue(pt) < 1);
		}
	}

	@Test
	public void testGetRelativePoint() {
		for(CPoint pt : pts)
		{
			Point2D.Double pt2 = ZOrderComparator.getRelativePoint(zOrder.zValue(pt));
			
			// Relative coordinates are fractions of the unit square, so scaling by max recovers
			// the grid coordinates, and the tolerance absorbs the cut-off of the finest splits.
			Assert.assertEquals(pt2.x * max, pt.x * 1.0, 0.001);
			Assert.assertEquals(pt2.y * max, pt.y * 1.0, 0.001);
		}
	}

	@Test
	public void testGetBox() {
	}

	@Test
	public void testGetBoxZValue() {
	}

	@Test
	public void testBoxLength() {
	}

	@Test
	public void testBoxWidth() {
	}

	@Test
	public void testBeginBoxDoubleInt() {
	}

	@Test
	public void testBeginBoxPointInt() {
	}

	@Test
	public void testShortEdgePointPointInt() {
	}

	@Test
	public void testShortEdgeDoubleDoubleInt() {
	}

}
