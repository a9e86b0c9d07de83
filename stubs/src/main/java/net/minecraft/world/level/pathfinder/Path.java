// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path, not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

import java.util.List;

/** A list of nodes from the start cell, the target asked for, and whether the last node reaches it. */
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** getNode. */
    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    /** isDone: every node passed. */
    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    /** getNodeCount. */
    public int m_77398_() {
        return nodes.size();
    }

    /** getNextNodeIndex. */
    public int m_77399_() {
        return nextNodeIndex;
    }

    /** canReach: the last node reaches the target (within the accuracy asked). */
    public boolean m_77403_() {
        return reached;
    }

    /** getTarget. */
    public BlockPos m_77406_() {
        return target;
    }

    /** Host: move on to the next node. */
    public void advance() {
        nextNodeIndex++;
    }

    /** Host: the node to walk to next, null when done. */
    public Node getNextNode() {
        return m_77392_() ? null : nodes.get(nextNodeIndex);
    }

    @Override
    public String toString() {
        return "Path{" + nodes.size() + " nodes to " + target + (reached ? ", reaches" : ", stops short") + "}";
    }
}
