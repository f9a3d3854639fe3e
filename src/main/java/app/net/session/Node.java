/*
 * Singly linked list cell with a fixed value and a changeable successor.
 */
package app.net.session;

final class Node {
	public final Object value;
	public Node next;

	public Node(Object val) {
		this.value = val;
	}
}
