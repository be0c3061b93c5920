/*
 * Contract for a grid adapter that supports dragging: move an item, hide one.
 */
package com.quabevik.Tool;

public interface DragGridBaseAdapter
{
	public void reorderItems(int oldPosition, int newPosition);
	public void setHideItem(int hidePosition);
	
}
