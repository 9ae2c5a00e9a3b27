/*
 * Builds a hand-placed set of points, maps them into drawing coordinates, writes them to
 * counter.txt and then hands them to a graph builder. Each coordinate is a small integer shifted
 * by multiples of a small value eps. main reads eps from the first argument, scales it by 1.5,
 * derives eps2 as ten times that, and fills one Nodes collection through example2. The same scaled
 * points are used by the file write and then by the graph step, which generates edges and then
 * calls its output method.
 */
import geom.CPoint;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class GenLowerBound {
    /**
     * Appends twenty points, with coordinates between about -2 and 3. Several neighbouring points
     * differ only in whether one term is eps/4 or eps2. With eps = 0.015 and eps2 = 0.15, the
     * fifth point has x = 1 - 0.045 - 0.00375 = 0.95125 and the sixth has x = 0.955 - 0.15 =
     * 0.805.
     */
    private static void example1(double eps, double eps2, Nodes points) {
        points.add(new CPoint(0, 0));
        points.add(new CPoint(eps, 1));
        points.add(new CPoint(1 - 2 * eps, eps));
        points.add(new CPoint(1 - 3 * eps, 1 - eps));
        points.add(new CPoint(1 - 3 * eps - eps / 4, 2 - 5 * eps + eps / 4));
        points.add(new CPoint(1 - 3 * eps - eps2, 2 - 5 * eps + eps / 2));
        points.add(new CPoint(2 - 5 * eps + eps / 4, 1 - eps - eps / 4));
        points.add(new CPoint(2 - 5 * eps + eps / 4 + eps / 16, 1 - eps - eps2));
        points.add(new CPoint(2 - 5 * eps + eps / 8, 2 - 3 * eps + eps / 32));
        points.add(new CPoint(2 - 5 * eps - eps2, 2 - 3 * eps + eps / 16));
        points.add(new CPoint(2 - 5 * eps - eps2 - eps, 3 - 7 * eps - eps2));
        points.add(new CPoint(1 - 3.5 * eps, -1 + 4 * eps));
        points.add(new CPoint(0.5 * eps, -1 + 5 * eps));
        points.add(new CPoint(-1 + 5 * eps + eps / 2 - eps / 8, -1 + 5 * eps + eps / 8));
        points.add(new CPoint(-1 + 5 * eps + eps / 2 - eps / 4, -1 + 5 * eps + eps2));
        points.add(new CPoint(eps / 2 + eps / 4, -2 + 9 * eps - eps / 4));
        points.add(new CPoint(eps / 2 + eps2, -2 + 9 * eps - eps / 2));
        points.add(new CPoint(-1 + 4.5 * eps - eps / 16, -2 + 9 * eps - eps / 4 + eps / 16));
        points.add(new CPoint(-1 + 4.5 * eps - eps / 8, -2 + 9 * eps - eps / 4 + eps2));
        points.add(new CPoint(-2 + eps2 + 10 * eps, -2 + 9 * eps - eps / 4 + eps2 + eps));
    }

    /**
     * Appends twenty-eight points written with fractions of eps such as 43*eps/4. With eps =
     * 0.015, the sixth point is (2 - 0.16125, 3 - 0.18) = (1.83875, 2.82). The last two, (eps/2,
     * 10) and (-11, 2*eps), lie about ten units away from the rest.
     */
    private static void example2(double eps, double eps2, Nodes points) {
        points.add(new CPoint(0, 0));
        points.add(new CPoint(2 * eps, 1 + 3 * eps));
        points.add(new CPoint(1 - 10 * eps, 2 - eps / 2));
        points.add(new CPoint(1 - 5 * eps / 4, 2 - 3 * eps / 4));
        points.add(new CPoint(1 - eps, 1 + 2 * eps));
        points.add(new CPoint(2 - 43 * eps / 4, 3 - 12 * eps));
        points.add(new CPoint(2 - 10 * eps, 2 + 49 * eps / 16));
        points.add(new CPoint(2 + 8 * eps / 32 - eps / 32, 2 + 97 * eps / 32));
        points.add(new CPoint(2 + eps / 4, 1 + 7 * eps / 4));
        points.add(new CPoint(2 + eps / 2, 1 - 8 * eps));
        points.add(new CPoint(1 + eps, eps));
        points.add(new CPoint(1, -eps));
        points.add(new CPoint(3, eps / 2));
        points.add(new CPoint(2 - 9 * eps / 2, -1 + 13 * eps));
        points.add(new CPoint(2 - 19 * eps / 4, -1 + 13 * eps / 4));
        points.add(new CPoint(1 - eps, -1 + 3 * eps));
        points.add(new CPoint(3 - 17 * eps, -2 + 16 * eps));
        points.add(new CPoint(2 - 47 * eps / 16, -2 + 15 * eps));
        points.add(new CPoint(2 - 95 * eps / 32, -2 + 39 * eps / 8));
        points.add(new CPoint(1 - 5 * eps / 4, -2 + 19 * eps / 4));
        points.add(new CPoint(1 - 11 * eps, -2 + 75 * eps / 16));
        points.add(new CPoint(eps, -1 + 2 * eps));
        points.add(new CPoint(-1 + 4 * eps, -1 + 7 * eps / 2));
        points.add(new CPoint(-2 + 35 * eps / 4, -3 * eps / 4));
        points.add(new CPoint(-2 + 17 * eps / 2, -21 * eps / 2));
        points.add(new CPoint(-1 + 5 * eps, -eps / 2));
        points.add(new CPoint(eps / 2, 10));
        points.add(new CPoint(-11, 2 * eps));
    }

    /**
     * Appends twenty-eight points whose y values are written as negated expressions, so -(-1 -
     * 3*eps) yields 1 + 3*eps. With eps2 = 10*eps from main, some points differ from example2: the
     * third has x = 1 - 11*eps here but 1 - 10*eps there.
     */
    private static void example2Old(double eps, double eps2, Nodes points) {
        points.add(new CPoint(0, 0));
        points.add(new CPoint(2 * eps, -(-1 - 3 * eps)));
        points.add(new CPoint(1 - eps - eps2, -(-2 + eps - eps / 2)));
        points.add(new CPoint(1 - eps - eps / 4, -(-2 + eps - eps / 4)));
        points.add(new CPoint(1 - eps, -(-1 - 2 * eps)));
        points.add(new CPoint(2 + eps / 4 - eps2 - eps, -(-3 - 3*eps + eps2 + 5 * eps)));
        points.add(new CPoint(2 + eps / 4 - eps2, -(-2 - 3 * eps - eps / 16)));
        points.add(new CPoint(2 + eps / 4 - eps / 32, -(-2 - 3 * eps - eps / 32)));
        points.add(new CPoint(2 + eps / 4, -(-1 - 2 * eps + eps / 4)));
        points.add(new CPoint(2 + eps / 2, -(-1 - 2 * eps + eps2)));
        points.add(new CPoint(1 + eps, -(-eps)));
        points.add(new CPoint(1, -eps));
        points.add(new CPoint(3, -(0 - eps / 2)));
        points.add(new CPoint(2 - 5 * eps + eps / 2, - (1 - 3 * eps - eps2)));
        points.add(new CPoint(2 - 5 * eps + eps / 4, - (1 - 3 * eps - eps / 4)));
        points.add(new CPoint(1 - eps, -(1 - 3 * eps)));
        points.add(new CPoint(3 - 7 * eps - eps2, -(2 - 5 * eps - eps2 - eps)));
        points.add(new CPoint(2 - 3 * eps + eps / 16, -(2 - 5 * eps - eps2)));
        points.add(new CPoint(2 - 3 * eps + eps / 32, -(2 - 5 * eps + eps / 8)));
        points.add(new CPoint(1 - eps - eps / 4, -(2 - 5 * eps + eps / 4)));
        points.add(new CPoint(1 - eps - eps2, -(2 - 5 * eps + eps / 4 + eps / 16)));
        points.add(new CPoint(eps, -(1 - 2 * eps)));
        points.add(new CPoint(-1 + 4 * eps, -(1 - 3.5 * eps)));
        points.add(new CPoint(-2 + 9 * eps - eps / 4, -(eps / 2 + eps / 4)));
        points.add(new CPoint(-2 + 9 * eps - eps / 2, -(eps / 2 + eps2)));
        points.add(new CPoint(-1 + 5 * eps, -(0.5 * eps)));
        // K sets how far the last two points lie from the rest, at (eps/2, K) and (-K - 1, 2*eps).
        double K = 10;
        points.add(new CPoint(eps / 2, -(-K)));
        points.add((new CPoint(-K-1, -(-2 * eps))));
    }
    /**
     * Appends twenty-eight points. The first thirteen equal the first thirteen of example1, and
     * two far points at distance about K follow. The rest form a group on the negative x side,
     * built from the same eps and eps2 offsets.
     */
    private static void example3(double eps, double eps2, Nodes points) {
        points.add(new CPoint(0, 0));
        points.add(new CPoint(eps, 1));
        points.add(new CPoint(1 - 2 * eps, eps));
        points.add(new CPoint(1 - 3 * eps, 1 - eps));
        points.add(new CPoint(1 - 3 * eps - eps / 4, 2 - 5 * eps + eps / 4));
        points.add(new CPoint(1 - 3 * eps - eps2, 2 - 5 * eps + eps / 2));
        points.add(new CPoint(2 - 5 * eps + eps / 4, 1 - eps - eps / 4));
        points.add(new CPoint(2 - 5 * eps + eps / 4 + eps / 16, 1 - eps - eps2));
        points.add(new CPoint(2 - 5 * eps + eps / 8, 2 - 3 * eps + eps / 32));
        points.add(new CPoint(2 - 5 * eps - eps2, 2 - 3 * eps + eps / 16));
        points.add(new CPoint(2 - 5 * eps - eps2 - eps, 3 - 7 * eps - eps2));
        points.add(new CPoint(1 - 3.5 * eps, -1 + 4 * eps));
        points.add(new CPoint(0.5 * eps, -1 + 5 * eps));
        points.add(new CPoint(eps / 2 + eps / 4, -2 + 9 * eps - eps / 4));
        points.add(new CPoint(eps / 2 + eps2, -2 + 9 * eps - eps / 2));
        // With K = 10, the points (-10, eps/2) and (-2*eps, -11) sit roughly ten units from the
        // others.
        double K = 10;
        points.add(new CPoint(-K, eps / 2));
        points.add(new CPoint(-2 * eps, -K-1));
        points.add(new CPoint(-eps, 1 + eps));
        points.add(new CPoint(-1 - 3 * eps, 2 * eps));
        points.add(new CPoint(-1 - 2 * eps, 1 - eps));
        points.add(new CPoint(-1 - 2 * eps + eps / 4, 2 + eps / 4));
        points.add(new CPoint(-1 - 2 * eps + eps2, 2 + eps / 2));
        points.add(new CPoint(0 - eps / 2, 3));
        points.add(new CPoint(-2 + eps - eps / 4, 1 - eps - eps / 4));
        points.add(new CPoint(-2 + eps - eps / 2, 1 - eps - eps2));
        points.add(new CPoint(-2 - 3 * eps - eps / 32, 2 + eps / 4 - eps / 32));
        points.add(new CPoint(-2 - 3 * eps - eps / 16, 2 + eps / 4 - eps2));
        points.add(new CPoint(-3 - 3 * eps + eps2 + 5 * eps, 2 + eps / 4 - eps2 - eps));
    }

    public static void main(String[] args) {
        // A missing first argument throws ArrayIndexOutOfBoundsException, and a non-numeric one
        // throws NumberFormatException, before anything is written.
        double eps = Double.parseDouble(args[0]);
        eps *= 1.5;
        // An argument of 0.01 gives eps = 0.015 and eps2 = 0.15, and every offset in the chosen
        // example is then a multiple of one of these.
        double eps2 = 10 * eps;
        Nodes points = new Nodes();
        // Only this point set reaches the file and the graph step.
        example2(eps, eps2, points);
        // scale and shift the points into drawing coordinates
        for (CPoint pt: points) {
            // The scaled values are written back into each point's x and y fields. The origin
            // lands at (35, 30), and with eps = 0.015 the point (0.03, 1.045) lands at (35.3,
            // 40.45).
            pt.x = pt.x * 10 + 35;
            pt.y = pt.y * 10 + 30;
        }
        try {
            // Creates or truncates counter.txt in the working directory. If it cannot be opened,
            // the trace is printed and execution still reaches the graph step.
            OutputStream out = new FileOutputStream("counter.txt");
            PrintWriter outPR = new PrintWriter(out);
            outPR.println("Milorad");
            // PrintWriter buffers its text, so without this flush the header would not come before
            // the bytes that save writes straight to the stream. Since outPR is never closed, the
            // header might then not be written at all.
            outPR.flush();
            // save gets the raw stream rather than the writer, so its output follows the header
            // line in the same file.
            points.save(out);
            try {
                // A failed close only prints a trace; the points are already written at this
                // point, and the method carries on.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The graph is built from the points after scaling, so its edges and output use drawing
        // coordinates, not the raw eps-based ones.
        Ljubomir2Graph lg = new Ljubomir2Graph(points);
        lg.generateEdges();
        lg.tikzOutput();
    }
}
