package app.tree;

/**
 * A node that records its parent through setParent and returns it from getParent.
 */
public interface TreeNode
{
    void setParent(TreeNode parent);
    TreeNode getParent();
}
