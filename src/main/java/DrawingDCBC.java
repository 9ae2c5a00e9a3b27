/*
 * Renders a point set read from a file into a PostScript file, with no window shown. It declares
 * options with commons-cli, prints the usage text and parses the arguments. It then configures one
 * of two graphs over a shared static point set: a DCBPGraph when -packing is given, otherwise a
 * ZOrderGraph. The chosen graph loads the input file, and an off-screen DrawPointSetArea of width
 * by width hosts it. The graph is then rebuilt, its edges are generated, and the area is printed
 * as a Printable through a stream print service that writes to the output file.
 */
import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class DrawingDCBC {
    /**
     * Point set handed to both graphs and to the drawing area.
     */
    static Nodes nodes = new Nodes();
    /**
     * Side of the square drawing area; -width replaces the default of 500.
     */
    static int width = 500;
	static ZOrderGraph g1; 
	static DCBPGraph g2;
	/**
	 * The graph that is actually rendered: g2 with -packing, g1 otherwise.
	 */
	static Graph g;
    
    public static void main(String[] args) throws FileNotFoundException {
        // create Options object
        Options options = new Options();
        
        // Flag options take no value; the [C] and [P] tags in their descriptions match the mode
        // branch that reads them, and [C|P] options are read in both.
        Option optHelp = new Option("help", "print this message");
        options.addOption(optHelp);

        // skip-list
        Option optSkipAsTree = new Option("tree", "skip-list presented as a tree [C]");
        options.addOption(optSkipAsTree);
        Option optInterEdges = new Option("inter", "show Inter-boxes edges [C]");
        options.addOption(optInterEdges);
        Option optInnerEdges = new Option("inner", "show Inner-boxes edges [C]");
        options.addOption(optInnerEdges);
        Option optBoxes = new Option("boxes", "show boxes [C]");
        options.addOption(optBoxes);
        
        // Bin Packing
        Option optPacking = new Option("packing", "Bin Packing [P]");
        options.addOption(optPacking);
        Option optDominating = new Option("dominating", "show dominating Edges [P]");
        options.addOption(optDominating);
        Option optCompatible = new Option("compatible", "show compatible Edges [P]");
        options.addOption(optCompatible);
        Option optBin = new Option("bin", "show Bin Edges [P]");
        options.addOption(optBin);
        
        // options with a value
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "order [C]");
        // create() builds the option from the static settings made by the preceding OptionBuilder
        // calls and then resets them, so each option's calls must come directly before its own
        // create.
        Option optOrder = OptionBuilder.create( "order" );
        options.addOption(optOrder);
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "width [C|P]");
        Option optWidth = OptionBuilder.create( "width" );
        options.addOption(optWidth);
        
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Level Min of the skip-list [C]");
        Option optLevelMin = OptionBuilder.create( "levelMin" );
        options.addOption(optLevelMin);

        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Level Max of the skip-list [C]");
        Option optLevelMax = OptionBuilder.create( "levelMax" );
        options.addOption(optLevelMax);

        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Phase Max of the algorithm [C]");
        Option  optMaxPhase = OptionBuilder.create( "maxPhase" );
        options.addOption(optMaxPhase);
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Number of rounds [C]");
        Option optComputeLevel = OptionBuilder.create( "ComputeLevel" );
        options.addOption(optComputeLevel);
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Node Radius [C|P]");
        Option optNodeRadius = OptionBuilder.create( "nodeRadius" );
        options.addOption(optNodeRadius);
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "Edge Stroke [C|P]");
        Option optEdgeStroke = OptionBuilder.create( "edgeStroke" );
        options.addOption(optEdgeStroke);
        
        OptionBuilder.withArgName("file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "input File (.syscoord) [C|P]");
        Option optInputFile = OptionBuilder.create( "inputFile" );
        // A missing required option makes parse throw a ParseException, which the outer catch
        // reports.
        optInputFile.setRequired(true);
        options.addOption(optInputFile);
        
        OptionBuilder.withArgName("file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "output File [C|P]");
        Option optOutputFile = OptionBuilder.create( "outputFile" );
        optOutputFile.setRequired(true);
        options.addOption(optOutputFile);
        
        OptionBuilder.withArgName("n");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription( "dmax value [P]");
        Option optDMax = OptionBuilder.create( "dMax" );
        options.addOption(optDMax);
        
        // automatically generate the help statement
        HelpFormatter formatter = new HelpFormatter();
        // The usage text is printed on every run, before and regardless of parsing.
        formatter.printHelp( "drawBCDC", options );



        
        CommandLineParser parser = new GnuParser();
        
        // Both graphs share the static nodes and have their optionsPanel cleared; only the one
        // picked below is drawn.
        g1 = new ZOrderGraph(nodes);
        g1.optionsPanel = null;
		g2 = new DCBPGraph(nodes);
		g2.optionsPanel = null;

        try {
            // parse the command line arguments
            CommandLine line = parser.parse( options, args );
            
            // get file names
            String inputFile = line.getOptionValue(optInputFile.getOpt());
            String outputFile = line.getOptionValue(optOutputFile.getOpt());

            // common options
            if (line.hasOption(optWidth.getOpt())) {
            	// Every numeric option is read with Integer.parseInt, so its value must be a
            	// decimal integer.
            	width = Integer.parseInt(line.getOptionValue(optWidth.getOpt()));
            }
            
            // options for bin-packing            
            if (line.hasOption(optPacking.getOpt())) {            	            	
            	// The three edge flags are presence tests, so any flag not given sets the field to
            	// false instead of keeping the graph's default.
            	g2.dominatingEdges = line.hasOption(optDominating.getOpt());
            	g2.compatibleEdges = line.hasOption(optCompatible.getOpt());
            	g2.binEdges = line.hasOption(optBin.getOpt());
            	
            	// Numeric options that are not given leave the graph's own defaults in place.
            	if( line.hasOption(optComputeLevel.getOpt()))
            		g2.computeLevel = Integer.parseInt(line.getOptionValue(optComputeLevel.getOpt()));
            	
            	if( line.hasOption(optDMax.getOpt()))
            		g2.dMax = Integer.parseInt(line.getOptionValue(optDMax.getOpt()));
            	
            	g = g2;
            }
            else
            // options for skip-list
            {            	
            	// As in the packing branch, each display flag is true only when present.
            	g1.boxes = line.hasOption(optBoxes.getOpt());
            	g1.innerEdges = line.hasOption(optInnerEdges.getOpt());
            	g1.interEdges = line.hasOption(optInterEdges.getOpt());
            	g1.skipAsTree = line.hasOption(optSkipAsTree.getOpt());
            	
            	if( line.hasOption(optOrder.getOpt()))
            		g1.order = Integer.parseInt(line.getOptionValue(optOrder.getOpt()));
            	
            	if( line.hasOption(optComputeLevel.getOpt()))
            		g1.computeLevel = Integer.parseInt(line.getOptionValue(optComputeLevel.getOpt()));
            	
            	if( line.hasOption(optMaxPhase.getOpt()))
            		g1.maxPhase = Integer.parseInt(line.getOptionValue(optMaxPhase.getOpt()));
            	
            	if( line.hasOption(optLevelMin.getOpt()))
            		g1.levelMin = Integer.parseInt(line.getOptionValue(optLevelMin.getOpt()));
            	
            	if( line.hasOption(optLevelMax.getOpt()))
            		g1.levelMax = Integer.parseInt(line.getOptionValue(optLevelMax.getOpt()));
            	
            	g = g1;
            }

            // common options for both
            if (line.hasOption(optNodeRadius.getOpt()))
            	g.nodeRadius = Integer.parseInt(line.getOptionValue(optNodeRadius.getOpt()));
            if (line.hasOption(optEdgeStroke.getOpt()))
            	g.edgeStroke = Integer.parseInt(line.getOptionValue(optEdgeStroke.getOpt()));


            // load input file
            FileInputStream input = new FileInputStream(inputFile);
            // The chosen graph reads the input stream.
            g.load(input);
            input.close();
        	
            
			// Prepare Print Job Data Source
			DrawPointSetArea drawArea = new DrawPointSetArea(nodes);
			// setGraph registers the area as an observer and runs a first rebuild at the area's
			// current size, which comes before the setSize below.
			drawArea.setGraph(g);
	    	drawArea.setVisible(true);

	    	// The size must be set before printing, because print clips to getWidth and getHeight
	    	// and flips by the clip height.
	    	drawArea.setSize(new Dimension(width, width));
			// An explicit rebuild at the intended width, followed by edge generation, makes the
			// graph match the area that will be printed.
			g.update(g.nodes, width, width, null, null);
			g.generateEdges();
			// Writes the chosen graph's size to standard output.
			System.out.println(g.size());
			
			// The Printable flavor makes the print service call drawArea.print, and the output is
			// requested as PostScript.
			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            String psMimeType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
            StreamPrintServiceFactory[] factories = 
               StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                  flavor, psMimeType);
            // When no PostScript stream service exists, the program exits with status 1 before
            // opening the output file.
            if (factories.length == 0) {
               System.err.println("No suitable factories");
               System.exit(1);
            }
            try {
               FileOutputStream fos = new FileOutputStream(outputFile);
               // The first matching factory's service writes into the opened output stream.
               StreamPrintService sps = factories[0].getPrintService(fos);               

               DocPrintJob pj = sps.createPrintJob();
 
               PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
               // Requests reverse-portrait orientation for the page.
               aset.add(OrientationRequested.REVERSE_PORTRAIT);

         		// Prepare Doc for Printing
      			SimpleDoc doc = new SimpleDoc(drawArea,flavor,null);
      			
      			System.out.println(g1.size());
      				
				// The job calls drawArea.print for page 0 and stops when page 1 returns
				// NO_SUCH_PAGE.
				pj.print(doc,aset);

               // Closing the stream after the job finishes leaves the PostScript in the file.
               fos.close();
            } catch (PrintException pe) {
               // Print and stream errors are written to stderr, and main then returns normally.
               System.err.println(pe);
            } catch (IOException ie) {
               System.err.println(ie);
            }
            

        }
        catch( ParseException exp ) {
            // Parse failures, including missing required options, print a reason after the usage
            // text, and main then returns normally.
            System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
        } catch (IOException e) {
			e.printStackTrace();
		}

    }
}
