/*
 * Loads each of three latency datasets and reports how many nodes fall at each level of an
 * iterative pruning based on node heights. For each dataset, main builds an ExperimentData and
 * calls loadPoints to read unscaled coordinates and heights, then loadDist to read and complete
 * the ping matrix. computeTrivials then assigns levels and writes point lists to three files, and
 * levels summarises the counts per level. Dataset names and node counts are paired by index in two
 * parallel arrays.
 */
import geom.CPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class VivaldiVoronoi {
 static int width = 500;
 static ZOrderGraph g;

 public static class ExperimentData {
 /**
  * Bounds start at 0, so the tracked range always includes the origin.
  */
 int XMIN = 0, XMAX = 0, YMIN = 0, YMAX = 0;
 int nbNodes;
 int nbTrivials;
 String prefix;
 double[][] dist;
 CPoint[] points;
 boolean[] isHidden;
 int[] level;
 int[] outD;
 int[] inD;
 int maxLevel;
 double[] diamVivaldi;
 double[] diamReal;

 ExperimentData(int nbNodes, String prefix) {
 this.nbNodes = nbNodes;
 this.prefix = prefix;
 points = new CPoint[nbNodes];
 isHidden = new boolean[nbNodes];
 level = new int[nbNodes];
 outD = new int[nbNodes];
 inD = new int[nbNodes];
 diamVivaldi = new double[nbNodes];
 diamReal = new double[nbNodes];
 }

 private BufferedReader inBR;

 void loadPoints() {
 try {
 FileInputStream in = new FileInputStream(prefix + ".syscoord");

 InputStreamReader reader = new InputStreamReader(in);
 BufferedReader inBR = new BufferedReader(reader);

 String line = inBR.readLine();
 while (line != null && line.length() > 0) {
 StringTokenizer st = new StringTokenizer(line, " ");
 int label = Integer.parseInt(st.nextToken());
 // Coordinates and height keep the file's units, scaled by 1, and are truncated to int.
 double x = 1 * Double.parseDouble(st.nextToken());
 double y = 1 * Double.parseDouble(st.nextToken());

 XMIN = (int) Math.min(x, XMIN);
 XMAX = (int) Math.max(x, XMAX);
 YMIN = (int) Math.min(y, YMIN);
 YMAX = (int) Math.max(y, YMAX);
 st.nextToken();
 double h = 1 * Double.parseDouble(st.nextToken());
 CPoint pt = new CPoint((int) x, (int) y);
 pt.label = label;
 pt.height = (int) h;
 // Labels index the array directly, so they must cover 0 to nbNodes-1 or the shift loop meets a
 // null.
 points[label] = pt;

 line = inBR.readLine();
 }
 inBR.close();
 } catch (NumberFormatException e) {
 e.printStackTrace();
 } catch (IOException e) {
 e.printStackTrace();
 }
 for (CPoint pt : points) {
 // Moves the smallest x and y to 1: with YMIN = -12 every y grows by 13.
 pt.x = pt.x - (XMIN - 1);
 pt.y = pt.y - (YMIN - 1);
 }
 }

 void loadDist() {
 dist = new double[nbNodes][nbNodes];

 try {
 FileInputStream in = new FileInputStream(
 prefix + ".ping");
 InputStreamReader reader = new InputStreamReader(in);
 inBR = new BufferedReader(reader);

 String line = inBR.readLine();
 // The first line is a header and is skipped.
 line = inBR.readLine();
 while (line != null) {
 StringTokenizer st = new StringTokenizer(line, " ");
 int source = Integer.parseInt(st.nextToken());
 int target = Integer.parseInt(st.nextToken());
 double d = Double.parseDouble(st.nextToken());

 if (d < 0)
 throw new Error(" " + d);
 dist[source][target] = d;
 dist[target][source] = d;
 line = inBR.readLine();
 }
 inBR.close();
 } catch (NumberFormatException e) {
 e.printStackTrace();
 } catch (IOException e) {
 e.printStackTrace();
 }

 for (int i = 0; i < nbNodes; i++)
 for (int j = 0; j < nbNodes; j++) {
 // Missing or diagonal entries become the shortest known two-hop path; any pair with no such path
 // is fatal.
 if (dist[i][j] <= 0) {
 if (dist[i][j] < 0)
 throw new Error(i + " " + j + " " + dist[i][j]);
 double value = 10000;
 for (int k = 0; k < nbNodes; k++)
 if (dist[i][k] > 0 && dist[k][j] > 0) {
 value = Math.min(dist[i][k] + dist[k][j], value);
 }
 dist[i][j] = value;
 dist[j][i] = value;
 if (value == 10000 || value <= 0) {
 throw new Error(i + " " + j);
 }
 }

 }
 }

 /**
  * Repeats rounds in which a node still at the current level moves up one level if another node at
  * that level lies within twice its own height. Rounds continue until one round promotes nobody.
  */
 void computeTrivials() {
 int currentLevel = 0;
 for (int i = 0; i < nbNodes; i++) {
 level[i] = 0;
 outD[i] = 0;
 inD[i] = 0;
 }
 do {
 nbTrivials = 0;
 for (int i = 0; i < nbNodes; i++) {
 isHidden[i] = false;
 CPoint p1 = points[i];
 if (level[i] == currentLevel)
 for (int j = 0; j < nbNodes; j++) {
 CPoint p2 = points[j];
 if (j != i && level[j] == currentLevel)
 if (p2.distance(p1) - p1.height - p2.height - p1.height < -p2.height) {
 // A node promoted here stops counting as a neighbour for later i in the same round: for two nodes
 // close to each other, the one scanned first moves up and the other stays.
 level[i] = currentLevel + 1;
 // Counts qualifying pairs, not nodes, and is used only to decide whether another round is needed.
 nbTrivials++;
 }
 }
 }
 currentLevel++;
 } while (nbTrivials > 0);
 // maxLevel is the last round, which had no promotions. levels() reports levels 0 through maxLevel.
 maxLevel = currentLevel - 1;
 // Splits the points by isHidden and writes hidden, visible and full lists, each to its own file.
 Nodes hiddenNodes = new Nodes();
 Nodes visibleNodes = new Nodes();
 Nodes allNodes = new Nodes();
 for (int i = 0; i < nbNodes; i++) {
 allNodes.add(points[i]);
 if (isHidden[i])
 hiddenNodes.add(points[i]);
 else
 visibleNodes.add(points[i]);
 }
 try {
 hiddenNodes.save(new FileOutputStream("hidden.txt"));
 visibleNodes.save(new FileOutputStream("visible.txt"));
 allNodes.save(new FileOutputStream("all.txt"));
 } catch (FileNotFoundException e) {
 e.printStackTrace();
 }
 }

 /**
  * Builds one "[level,count]" pair per level from 0 to maxLevel: levels {0, 0, 1} with maxLevel 1
  * give "[0,2][1,1]".
  */
 String levels() {
 String result = "";
 for (int currentLevel = 0; currentLevel <= maxLevel; currentLevel++) {
 int nbNodesLevel = 0;
 for (int i = 0; i < nbNodes; i++)
 if (level[i] == currentLevel)
 nbNodesLevel++;
 result = result + "[" + currentLevel + "," + nbNodesLevel
 + "]";

 }
 return result;
 }
 }

 static String[] prefixes = {
 "median_harvard",
 "median_p2psim",
 "median_meridian",
 };

 static int[] prefixeNbNodes = {226, 1740, 2500};

 public static void main(String[] args) throws FileNotFoundException {
 for (int k = 0; k < prefixes.length; k++) {

 ExperimentData expeData = new ExperimentData(prefixeNbNodes[k],
 prefixes[k]);
 expeData.loadPoints();
 expeData.loadDist();
 expeData.computeTrivials();

 System.out.println(prefixes[k] + " Nb nodes : " + expeData.nbNodes
 + " " + " Nb trivials nodes " + expeData.levels());
 expeData = null;
 }

 }

}
