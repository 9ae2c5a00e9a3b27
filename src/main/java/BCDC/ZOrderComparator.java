/*
 * Maps points to z-order values in [0, 1) by interleaving coordinate bits, y before x, and
 * compares points by those values. zValue splits a square of side max into halves, quarters and so
 * on; getRelativePoint maps a z-value back into the unit square, which the box helpers cut into
 * grid cells of side 2^-order.
 */
package BCDC;

import geom.CPoint;

import java.awt.geom.Point2D;
import java.util.Comparator;

public class ZOrderComparator implements Comparator<CPoint>
{
	private int max;
	
	public ZOrderComparator(int max)
	{
		this.max = max;
	}
	
	// Z-Order cell's value, at least 0 and below 1
	public double zValue(final CPoint pt) 
	{
		// The first split is at half of max, and each pass halves it, adding a y weight 1/i and
		// then an x weight 1/(2i); with max 9 the point (9, 9) sums 1/2 + 1/4 + 1/8 + ..., just
		// below 1.
		double bound = max/2.0;
	    double limit = Math.pow(0.5, 16);
	    long i = 2;
	    double x_offset = 0;
	    double y_offset = 0;
	    double zValue = 0;

	    while (bound > limit) 
	    {
	    	if (pt.y - y_offset >= bound) 
	    	{
	    		zValue += 1/(double)i;
	    	      
	    	    y_offset += bound;
	    	}
	      
	    	i *= 2;
	    	
	    	if (pt.x - x_offset >= bound) 
	    	{
	    		zValue = 1/(double)i + zValue;
	    		
	    		x_offset += bound;
	    	}
	  	    	
	    	i *= 2;
	    	
	    	bound /= 2;
	    }
	    return zValue;
	}
	
	public static Point2D.Double getRelativePoint(double zValue)
	{
		double x = 0;
	    double y = 0;
	    double bound = 0.5;
	    long i = 2;
	    
	    // Reads the weights back greedily in the same y-then-x order, adding a half, a quarter and
	    // so on of the unit square per pass until the remainder is zero.
	    while (zValue > 0)
	    {
	      if (zValue >= 1/(double)i) 
	      {
	        y += bound;
	        zValue -=  1/(double)i;
	      }  
	      	      
	      i *= 2;
	      
	      if (zValue >= 1/(double)i) 
	      {
	        x += bound;
	        zValue -= 1/(double)i;
	      }
	      
	      i *= 2;
	      
	      bound /= 2;
	    }	
	    
	    return new Point2D.Double(x,y);
	}
		
	// get the box this point belongs to
	public static CPoint getBox(double zValue,int order)
	{
		Point2D.Double relativePoint = getRelativePoint(zValue);
		
		// Gives cell indices on a grid of 2^order cells per side; at order 1, (0.75, 0.25) becomes
		// (1, 0).
		return new CPoint(new Double(Math.floor(relativePoint.x/boxWidth(order))).intValue(),new Double(Math.floor(relativePoint.y/boxWidth(order))).intValue());
	}
	
	// get the z-value of the lowest corner of the box
	public static double getBoxZValue(CPoint box,int order)
	{
		Point2D.Double relativePoint = new Point2D.Double(boxWidth(order)*box.x,boxWidth(order)*box.y);
		return zValue(relativePoint);
	}
	
	@Override
	public int compare(CPoint pt1, CPoint pt2) 
	{
		
		return Double.compare(zValue(pt1),zValue(pt2));
	}

	public static double boxLength(int order)
	{
	  // Each order uses two interleaved bits, so a cell spans 4^-order of the z-range.
	  return Math.pow(0.5, 2*order);
	}
	
	public static double boxWidth(int order)
	{
	  return Math.pow(0.5, order);
	}

	public static double beginBox(double zValue,int order)
	{
		// Rounds down to the start of that span: z 0.8 at order 1 gives floor(3.2) * 0.25 = 0.75.
		return (Math.floor(zValue/boxLength(order))*boxLength(order));
	}
	
	public double beginBox(CPoint pt, int order)
	{
		return beginBox(zValue((pt)),order);
	}
	
	public boolean shortEdge(CPoint ptOrg,CPoint ptDest,int order)
	{	  
	  if((zValue(ptOrg) >= beginBox(ptDest,order) && zValue(ptOrg) <= zValue(ptDest)))
	  {
	    return true;
	  }
	  
	  return false;   
	}
		
	public static boolean shortEdge(double zOrg,double zDest,int order)
	{
		if (zDest < 0 || zDest > 1 || zOrg < 0 || zOrg > 1)
		{
			return false;
		}
		if (zOrg >= beginBox(zDest,order) && zOrg <= zDest)
		{
			return true;
		}
		return false;
	}

	// z-value of a point relative to the unit square
	private static double zValue(Point2D.Double pt)
	{
		double limit = Math.pow(0.5, 14);
		
		int i = 2;
		double x_offset = 0;
		double y_offset = 0;
		double zValue = 0;
		double bound = 0.5;
		
		while (bound > limit) 
		{
			if (pt.y - y_offset >= bound) 
			{
			    zValue += 1/(double)i;
			    
			    y_offset += bound;
			}
		      
			i *= 2;
			
			if (pt.x - x_offset >= bound) 
			{
			    zValue += 1/(double)i;
			    
			    x_offset += bound;
			}
			
			i *= 2;
		
			bound /= 2;	
			
		}
		return zValue;
	}
	
}
