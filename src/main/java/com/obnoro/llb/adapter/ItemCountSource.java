/*
 * Reports a total item count plus a separate count for each position.
 */
package com.obnoro.llb.adapter;

public interface ItemCountSource {

	int getCount();
	
	int countAt(int position);
	
}
