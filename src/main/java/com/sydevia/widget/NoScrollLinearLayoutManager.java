/*
 * A LinearLayoutManager that refuses vertical scrolling, so its RecyclerView never scrolls
 * vertically by itself.
 */
package com.sydevia.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * canScrollVertically() always returns false.
 */
public final class NoScrollLinearLayoutManager extends LinearLayoutManager {

	@Override
	public boolean canScrollVertically() {
		return false;
	}

	protected NoScrollLinearLayoutManager() {
		super(null);
	}
	
}
