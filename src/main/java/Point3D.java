/**
 * Immutable 3D vector; each operation returns a new instance, and normalizing a zero vector gives
 * NaN components.
 */
public class Point3D {

	public final double x, y, z;
	
	//constructors
	public Point3D(){this(0,0,0);}
	public Point3D(double xval, double yval, double zval){
		x=xval;
		y=yval;
		z=zval;
	}
	
	double scalarProduct(Point3D pt){
		return x*pt.x + y*pt.y + z*pt.z;
	}
	Point3D add(Point3D pt){
		return new Point3D(x+pt.x,y+pt.y,z+pt.z);
	}
	Point3D normalized(){
		final double norm =norm();
		return new Point3D(x/norm,y/norm,z/norm);
	}
	double norm(){
		return Math.sqrt(scalarProduct(this));
	}
	
	/**
	 * Turns a quarter about the z axis: (1, 0, z) gives (0, 1, z).
	 */
	Point3D directRotation() {
		return  new Point3D(-y,x,z);
	}
	
	public String toString(){
		return  " [" + x + ", " + y + ", " + z + "]";
	}
	};
