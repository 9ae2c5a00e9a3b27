/**
 * Graph over the given nodes whose edge generation adds nothing.
 */
class EmptyGraph extends Graph {
	private static final long serialVersionUID = 1L;

	public EmptyGraph(Nodes nodes) {
		super(nodes);
	}

	@Override
	public void generateEdges() {}
}
